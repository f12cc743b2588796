// The start: runs the game on the device stand-in from a text file of commands, one a line
// (down X Y, move X Y, up X Y, tap X Y, back, wait MS, shot FILE.png, relaunch), then quits.
// mvn test -Dtest=PlayScript -Dscript=FILE
package uk.co.altenia.podsdefense;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenStub.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScript {
	@Test
	public void play() throws Exception {
		Device d = new Device();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
					case "down": d.down(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "move": d.move(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "up": d.up(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "tap": d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "back": d.back(); break;
					case "wait": d.waitMs(Long.parseLong(w[1])); break;
					case "shot": d.shot(w[1]); System.out.println("saved " + w[1]); break;
					case "relaunch": d.relaunch(); break;
					case "": break;
					default: throw new IllegalArgumentException("unknown command: " + line);
				}
			}
		} finally {
			d.quit();
		}
	}
}
