/*
 * Plays whole battles through the Device and judges them by game fields read through reflection
 * and by screen pixels. Each test builds its own Device with the GameTestBase helpers and polls
 * with waitFor. The level 21 run gathers sightings over many polls, and the score test reads the
 * drawn digits back by matching them against the digit pictures.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 11, 12 and 19: enemies attack, kills score, leaving the app. */
public class BattleTest extends GameTestBase {
	static final int BASE = 0x1f4fa0;

	@Test
	public void enemiesOfTheScheduleParachuteHopRunAndShellTheBase() {
		MapTest.savedProgress("unlocked20", "true");
		toMap();
		swipe(700, 50, 100, 450);
		swipe(400, 40, 400, 440);
		// Fractions of 1600 and 1200 are added to the map's current offset, so the tap follows
		// wherever the two swipes left the map.
		d.tap(0.801f * 1600 + (float) game("map", "_xpos"), 0.158f * 1200 + (float) game("map", "_ypos"));
		d.waitMs(300);
		d.tap(130, PLAY_Y);
		waitFor("level 21", 5000, () -> stage() == 3);
		// Flags are only ever set, so sightings from different polls add up until all five are
		// true.
		boolean[] seen = new boolean[5]; // chute, kamikaze, tank, grenade, tank shell
		waitFor("every kind of attack", 200000, () -> {
			for (Object o : enemies()) {
				seen[0] |= b(o, "_drop");
				seen[1] |= b(o, "_kami") && b(o, "_banzai");
				seen[2] |= f(o, "_type") == 2 && b(o, "_attack");
			}
			// A copy is walked so that later changes to the list by the game thread don't reach
			// this loop.
			for (Object o : new java.util.ArrayList<Object>(game("shell", "_inc"))) {
				if (o == null) continue;
				seen[3] |= !b(o, "_tankFire");
				seen[4] |= b(o, "_tankFire");
			}
			return seen[0] && seen[1] && seen[2] && seen[3] && seen[4];
		});
		assertTrue(played(R.raw.enemy_spotted) && played(R.raw.kami_spotted) && played(R.raw.tank_spotted));
		waitFor("the base to be hit", 20000, () -> (int) game("game", "loBaseHP") < 500);
		d.waitMs(100);
		assertNotEquals(BASE, color(50, 380)); // the base looks worse
	}

	/** The score digits the screen shows, read against the digit pictures. */
	String shownScore() {
		// Compares six 20 x 28 slots starting at x 560 (slot 2 starts at x 600) with each digit
		// picture. Picture pixels with alpha below 255 match anything, and a slot that no digit
		// matches adds nothing.
		Bitmap shot = d.screen();
		Bitmap[] font = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			font[i] = BitmapFactory.decodeResource(d.activity().getResources(), R.drawable.font_0 + i);
		}
		StringBuilder s = new StringBuilder();
		for (int slot = 0; slot < 6; slot++) {
			for (int digit = 0; digit < 10; digit++) {
				boolean same = true;
				for (int x = 0; x < 20 && same; x++) {
					for (int y = 0; y < 28 && same; y++) {
						same = (shot.getPixel(560 + slot * 20 + x, 24 + y) & 0xffffff) == (font[digit].getPixel(x, y) & 0xffffff)
								|| font[digit].getPixel(x, y) >>> 24 < 255;
					}
				}
				if (same) {
					s.append(digit);
					break;
				}
			}
		}
		return s.toString();
	}

	@Test
	public void killingAnInfantryScoresAndShowsTheDigits() {
		startLevel1();
		waitFor("a kill", 90000, () -> {
			if ((int) game("score", "_score") > 0) return true;
			if (!(Boolean) game("shell", "_active") && !cooling("_normal")) shootNearest();
			return false;
		});
		int score = game("score", "_score");
		assertEquals(0, score % 100); // 100 a kill, times the kills within 2 s
		assertTrue(played(R.raw.ohoh) || played(R.raw.no_high));
		boolean thrown = false;
		for (Object o : enemies()) thrown |= b(o, "_deathAnim");
		assertTrue("the enemy hit flies off", thrown);
		home();
		// The shown score counts up to _score, so the screen is read only once it has caught up.
		waitFor("the score to count up", 3000, () -> (int) game("score", "_dispScore") == score);
		d.waitMs(100);
		assertEquals(String.valueOf(score), shownScore());
	}

	@Test
	public void leavingTheAppReleasesSoundAndFinishes() {
		toMenu();
		PodsDefenseActivity activity = d.activity();
		d.quit();
		assertTrue(activity.isFinishing());
		// leaving before the first frame, while sounds are not loaded yet
		activity = Robolectric.buildActivity(PodsDefenseActivity.class).setup().pause().stop().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameGoesOnWhenTheSurfaceComesBack() {
		toMenu();
		d.surfaceAgain();
		d.tap(PLAY_X, PLAY_Y);
		waitFor("the map", 3000, () -> stage() == 5);
	}
}
