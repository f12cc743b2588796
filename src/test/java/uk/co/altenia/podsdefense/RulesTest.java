/*
 * Checks single rules of the game. Some run on an activity built by Robolectric without the
 * Device, calling its methods and inner classes directly. The cannon and cooldown tests drag and
 * fire like a player. The preference and schedule tests load, save and rebuild levels against
 * expected values.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.SoundPool;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on. */
public class RulesTest extends GameTestBase {

	@Test
	public void overlapCountsTouchingBoxesAndRejectsSeparatedOnes() {
		PodsDefenseActivity a = Robolectric.buildActivity(PodsDefenseActivity.class).get();
		// The boxes behave as centre x, centre y, width and height: two 10-wide boxes 10 apart
		// touch and count, while 10.5 apart they do not, in every direction.
		assertTrue(a.RectX(0, 0, 10, 10, 3, 3, 10, 10));
		assertTrue(a.RectX(0, 0, 10, 10, 10, 0, 10, 10)); // edges touch at x = 5
		assertTrue(a.RectX(0, 0, 10, 10, 0, -10, 10, 10));
		assertFalse(a.RectX(0, 0, 10, 10, 10.5f, 0, 10, 10));
		assertFalse(a.RectX(0, 0, 10, 10, -10.5f, 0, 10, 10));
		assertFalse(a.RectX(0, 0, 10, 10, 0, 10.5f, 10, 10));
		assertFalse(a.RectX(0, 0, 10, 10, 0, -10.5f, 10, 10));
	}

	@Test
	public void buttonTakesTouchesOnItAndCountsThePressAfter600ms() throws InterruptedException {
		PodsDefenseActivity a = Robolectric.buildActivity(PodsDefenseActivity.class).create().get();
		PodsDefenseActivity.cButton button = a.new cButton(1, 100, 100); // 160 x 60
		// The hit area reaches a little past the 160 x 60 button: 183, 133 hits, while 185 and 135
		// miss.
		assertFalse(button.Click(185, 100));
		assertFalse(button.Click(100, 135));
		assertFalse(button.Detect());
		assertTrue(button.Click(183, 133));
		assertFalse(button.Detect());
		// A click counts only once 600 ms have passed: it is false at 400 ms, true at 700 ms, and
		// still true when asked again.
		Thread.sleep(400);
		assertFalse(button.Detect());
		Thread.sleep(300);
		assertTrue(button.Detect());
		assertTrue(button.Detect());
	}

	Bitmap barrel(String name) {
		return game("loGun", name);
	}

	void dragCannonTo(float x, float y) {
		d.move(x, y);
		d.waitMs(50);
	}

	@Test
	public void cannonPowerGoesUpInLevelsAndAngleStaysWithinLimits() {
		startLevel1();
		float px = game("loGun", "_xPivot"), py = game("loGun", "_yPivot");
		d.down(CANNON_X, CANNON_Y);
		d.waitMs(450);
		// A pull up and to the left, about 39 degrees from level, ends at 10 degrees, and a pull
		// almost straight down ends at -75.
		dragCannonTo(px - 66, py - 54);
		assertEquals(10f, (float) game("loGun", "_angle"), 0.01);
		dragCannonTo(px - 6, py + 216);
		assertEquals(-75f, (float) game("loGun", "_angle"), 0.01);
		dragCannonTo(px + 40, py + 40); // right of the pivot: no change
		assertEquals(-75f, (float) game("loGun", "_angle"), 0.01);
		// Each length times 0.15, less 15, gives 0.9, 1.1, 5.7 and 9.5, and the barrel shows
		// pictures 1, 2, 6 and 10, the next whole number up. fire's level + 0.5 therefore lands in
		// the middle of a step.
		float[] lengths = {15.9f / 0.15f, 16.1f / 0.15f, 20.7f / 0.15f, 24.5f / 0.15f};
		String[] pictures = {"_bmp1", "_bmp2", "_bmp6", "_bmp10"};
		for (int i = 0; i < 4; i++) {
			dragCannonTo(px - lengths[i] * 0.5f, py + lengths[i] * 0.866f);
			assertSame(pictures[i], barrel(pictures[i]), barrel("_bmp"));
		}
		// too weak a pull does not fire, and the power goes back to nothing
		dragCannonTo(px - lengths[0] * 0.5f, py + lengths[0] * 0.866f);
		d.waitMs(100);
		d.up(px - lengths[0] * 0.5f, py + lengths[0] * 0.866f);
		assertFalse(game("shell", "_active"));
		assertEquals(0f, (float) game("loGun", "_power"), 0.01);
		assertSame(barrel("_bmp1"), barrel("_bmp"));
	}

	int shots() {
		SoundPool pool = Device.read(d.read("sound"), "_SoundPool");
		return shadowOf(pool).getResourcePlaybacks(R.raw.cannon_fire_1).size();
	}

	@Test
	public void normalShellsCoolDownForTwoSeconds() {
		startLevel1();
		fire(-75, 1);
		assertEquals(1, shots());
		long cdStart = Device.read(game("ammo", "_normal"), "_cdStart");
		fire(-75, 1);
		// The second shot inside the cooldown is refused: there is no new firing sound, and
		// _cdStart is left as it was.
		assertEquals(1, shots());
		assertTrue(played(R.raw.notready));
		assertEquals(cdStart, (long) Device.read(game("ammo", "_normal"), "_cdStart"));
		waitFor("the cooldown", 6000, () -> !cooling("_normal"));
		assertTrue(System.currentTimeMillis() - cdStart >= 2000);
		fire(-75, 1);
		assertEquals(2, shots());
	}

	@Test
	public void scoreSplitsIntoSixDigits() throws Exception {
		PodsDefenseActivity a = Robolectric.buildActivity(PodsDefenseActivity.class).create().get();
		PodsDefenseActivity.cScore score = a.new cScore();
		// _dispScore is set by reflection; ParseScore splits it into six digits in _list, most
		// significant first.
		Field shown = score.getClass().getDeclaredField("_dispScore");
		shown.setAccessible(true);
		shown.setInt(score, 123456);
		score.ParseScore();
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, Device.read(score, "_list"));
	}

	@Test
	public void progressLoadsWithLevelOneOpenAndSavesEveryLevel() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(PodsDefenseActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// Level one loads as open even though it is saved closed, and hi3 250 plus hi7 50 give the
		// total of 300.
		prefs.edit().putBoolean("unlocked0", false).putInt("hi3", 250).putInt("hi7", 50)
				.putBoolean("unlocked4", true).commit();
		PodsDefenseActivity a = Robolectric.buildActivity(PodsDefenseActivity.class).create().get();
		boolean[] unlocked = Device.read(a, "unlocked");
		int[] hi = Device.read(a, "hiScores");
		assertTrue(unlocked[0]);
		assertTrue(unlocked[4]);
		assertFalse(unlocked[1]);
		assertEquals(250, hi[3]);
		assertEquals(0, hi[0]);
		assertEquals(300, (int) Device.<Integer>read(a, "totalScore"));
		// SavePrefs writes every level, even those never saved: hi20 reads back 0 rather than the
		// default -1, and unlocked20 reads false rather than true.
		a.SavePrefs();
		assertEquals(300, (int) Device.<Integer>read(a, "totalScore"));
		assertTrue(prefs.getBoolean("unlocked0", false));
		assertEquals(50, prefs.getInt("hi7", -1));
		assertEquals(0, prefs.getInt("hi20", -1));
		assertFalse(prefs.getBoolean("unlocked20", true));
	}

	@Test
	public void everyLevelBuildsItsOwnSchedule() {
		// level: sky, ground, infantry, kamikazes, tanks, and the spread of each
		int[][] levels = {
			{1, 1, 14, 0, 0, 120, 0}, {1, 1, 20, 0, 0, 120, 0}, {1, 1, 30, 2, 0, 120, 100},
			{2, 2, 32, 4, 0, 180, 160}, {2, 2, 42, 6, 0, 180, 160}, {2, 2, 42, 5, 2, 210, 190},
			{3, 1, 42, 10, 0, 240, 220}, {3, 1, 52, 12, 0, 240, 220}, {3, 1, 52, 0, 8, 240, 220},
			{4, 3, 22, 15, 2, 240, 220}, {4, 3, 32, 18, 2, 240, 220}, {4, 3, 32, 22, 4, 240, 220},
			{5, 4, 50, 0, 10, 300, 280}, {5, 4, 60, 0, 16, 300, 280}, {3, 1, 20, 20, 0, 120, 100},
			{3, 1, 25, 25, 0, 120, 100}, {1, 1, 65, 8, 0, 300, 280}, {1, 1, 85, 10, 0, 300, 280},
			{6, 5, 50, 16, 8, 360, 340}, {6, 5, 70, 16, 12, 360, 340}, {6, 5, 100, 32, 20, 360, 340}};
		int[] skies = {0, R.drawable.sky_blue_1, R.drawable.beach_sky_1, R.drawable.town_sky_1,
			R.drawable.desert_sky_1, R.drawable.bridge_sky_1, R.drawable.city_sky_1};
		int[] grounds = {0, R.drawable.lower_grass, R.drawable.lower_sand, R.drawable.lower_desert,
			R.drawable.lower_bridge, R.drawable.lower_city};
		toMap();
		d.tap(LEVEL1_X, LEVEL1_Y); // InitLevel takes the pod of the chosen level
		PodsDefenseActivity a = d.activity();
		for (int lvl = 1; lvl <= 21; lvl++) {
			int[] want = levels[lvl - 1];
			// Each level is built straight through InitLevel and cleared with ResetGameObjects, so
			// each schedule is checked on its own.
			a.InitLevel(lvl, "Level " + lvl, 1);
			float endX = d.read("endX");
			int[] count = new int[4];
			for (Object ev : (List<?>) game("e", "_sched")) {
				int type = Device.read(ev, "_type");
				long time = Device.read(ev, "_time");
				float x = Device.read(ev, "_xpos");
				count[type]++;
				// Type 1 times fall from 6 up to 6 + want[5], and others from 20 up to 20 +
				// want[6]. For level 1, type 1 times lie between 6 and 125.
				int spread = type == 1 ? want[5] : want[6];
				int offset = type == 1 ? 6 : 20;
				assertTrue("level " + lvl + " time " + time, time >= offset && time < offset + spread);
				// Type 2 events start exactly at endX, and the others between 60% and 98% of it.
				if (type == 2) assertEquals(endX, x, 0.01);
				else assertTrue("level " + lvl + " x " + x, x >= endX * 0.6f && x < endX * 0.98f);
			}
			// Counts by type: none of type 0, one more of type 1 than the infantry column, then
			// tanks, then kamikazes. Level 3 expects 0, 31, 0, 2.
			assertArrayEquals("level " + lvl, new int[] {0, want[2] + 1, want[4], want[3]}, count);
			List<?> tiles = game("sky", "_tiles");
			assertTrue("level " + lvl + " sky", Device.<Bitmap>read(tiles.get(0), "_bmp")
					.sameAs(android.graphics.BitmapFactory.decodeResource(a.getResources(), skies[want[0]])));
			assertTrue("level " + lvl + " ground", Device.<Bitmap>read(d.read("lower"), "_bmp")
					.sameAs(android.graphics.BitmapFactory.decodeResource(a.getResources(), grounds[want[1]])));
			a.ResetGameObjects();
		}
	}
}
