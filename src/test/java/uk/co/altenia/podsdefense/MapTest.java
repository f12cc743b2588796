/*
 * Checks the level map through the Device: where it starts, how far it pans, choosing locked and
 * open levels, which side the banner takes, and progress written to the preferences. savedProgress
 * must run before a Device is built, because the activity loads the preferences when it is
 * created.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6, 7 and 18: the level map, choosing a level, progress kept between launches. */
public class MapTest extends GameTestBase {
	static final int MAP = 0x6f9f5f, LOCK = 0x505050, FOREST = 0x2f6f2f, PRESSED = 0xfff080, BANNER = 0x1a2440;

	/**
	 * Takes key, value pairs. Keys starting with hi are stored as ints and all others as booleans.
	 * commit writes them before it returns, so a Device built next sees them.
	 */
	static void savedProgress(String... keysAndValues) {
		SharedPreferences.Editor ed = RuntimeEnvironment.getApplication()
				.getSharedPreferences(PodsDefenseActivity.PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String k = keysAndValues[i], v = keysAndValues[i + 1];
			if (k.startsWith("hi")) ed.putInt(k, Integer.parseInt(v));
			else ed.putBoolean(k, Boolean.parseBoolean(v));
		}
		ed.commit();
	}

	float mapX() {
		return game("map", "_xpos");
	}

	float mapY() {
		return game("map", "_ypos");
	}

	@Test
	public void mapStartsAtBottomShowsLocksAndPansWithinItsEdges() {
		toMap();
		d.waitMs(100);
		// The map opens at its bottom edge.
		assertEquals(-720f, mapY(), 0.01);
		assertEquals(FOREST, color((int) LEVEL1_X - 30, (int) LEVEL1_Y));
		assertEquals(LOCK, color(546 - 30, 256)); // level 2
		swipe(400, 200, 300, 300);
		d.waitMs(100);
		// A swipe of -100, +100 moves the map by the same amount: x becomes -100 and y becomes
		// -720 + 100 = -620.
		assertEquals(-100f, mapX(), 12);
		assertEquals(-620f, mapY(), 12);
		// Longer swipes stop at the edges: 0, 0 one way and -800, -720 the other, which are 800 -
		// 1600 and 480 - 1200.
		for (int i = 0; i < 2; i++) swipe(100, 50, 700, 450);
		assertEquals(0f, mapX(), 0.01);
		assertEquals(0f, mapY(), 0.01);
		for (int i = 0; i < 3; i++) swipe(700, 450, 100, 50);
		assertEquals(-800f, mapX(), 0.01);
		assertEquals(-720f, mapY(), 0.01);
	}

	@Test
	public void choosingALevelPressesItGlidesAndShowsBannerOnTheRight() {
		toMap();
		d.tap(546, 256); // level 2 is locked
		d.waitMs(200);
		// A locked level leaves nothing chosen and no Play button.
		assertEquals(0, (int) game("map", "_selected"));
		assertFalse(game("btnPlay", "_visible"));
		d.tap(LEVEL1_X, LEVEL1_Y);
		d.waitMs(1500);
		assertEquals(1, (int) game("map", "_selected"));
		assertEquals(-325f, mapX(), 15); // level 1 glided to a quarter of the screen width
		assertEquals(PRESSED, color(205, (int) LEVEL1_Y));
		assertEquals(BANNER, color(790, 20));
		assertEquals(0xf08cc0, color(670, 100)); // Mo's tag
		assertEquals(0x2060c0, color((int) BANNER_PLAY_X - 70, (int) PLAY_Y));
		assertTrue("high score line drawn", count(0xffffff, 560, 290, 780, 305) > 30);
		assertTrue(played(R.raw.click));
	}

	@Test
	public void levelAbove13PutsBannerOnTheLeft() {
		savedProgress("unlocked13", "true");
		toMap();
		swipe(400, 40, 400, 440);
		swipe(400, 40, 400, 340);
		// The level 14 point is given in map fractions plus the map offset.
		float x = 0.486f * 1600 + mapX(), y = 0.331f * 1200 + mapY();
		d.tap(x, y);
		d.waitMs(1500);
		assertEquals(14, (int) game("map", "_selected"));
		assertEquals(BANNER, color(10, 20));
		assertEquals(130f, (float) game("btnPlay", "_centreX"), 0.5);
	}

	@Test
	public void savedProgressShowsOnTheMapAfterRelaunch() {
		// 1500 + 700 gives the expected total of 2200. unlocked1 opens level 2 while level 3 stays
		// locked, and the relaunch shows this survives a quit and a new launch.
		savedProgress("hi0", "1500", "unlocked1", "true", "hi1", "700");
		toMap();
		d.relaunch();
		waitFor("the intro", 5000, () -> stage() == 6);
		d.tap(SKIP_X, SKIP_Y);
		waitFor("the menu", 3000, () -> stage() == 2);
		d.tap(PLAY_X, PLAY_Y);
		waitFor("the map", 3000, () -> stage() == 5);
		d.waitMs(100);
		assertEquals(FOREST, color(546 - 30, 256)); // level 2 now open
		// Level 3 lies at map y 889, which is 889 - 720 on screen.
		assertEquals(LOCK, color(485 - 30, 889 - 720)); // level 3 still locked
		d.tap(546, 256);
		d.waitMs(300);
		assertEquals(2, (int) game("map", "_selected"));
		assertEquals(700, ((int[]) d.read("hiScores"))[1]);
		assertEquals(2200, (int) d.<Integer>read("totalScore"));
	}
}
