/*
 * Plays level 1 to both ends through the Device. One test shoots until the level is won, then
 * checks the saved progress and Replay. The other never shoots, waits for the base to fall and
 * goes Back to the map. Both allow up to 300 s of play.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15, 16 and 17 on level 1: win, lose, then Replay or Back. */
public class OutcomeTest extends GameTestBase {
	static final float REPLAY_X = 280, BACK_X = 520, END_Y = 365;

	@Test
	public void winningSavesProgressAndReplayReloadsTheLevel() {
		startLevel1();
		// Waits while a shell or flare is out. When an enemy with health and not in _drop is
		// within x 280, it uses the airstrike, or failing that the cluster, fired steeply at level
		// 1; otherwise it aims normal shells with shootNearest.
		waitFor("the win", 300000, () -> {
			if ((Boolean) game("game", "_gameWon")) return true;
			// A fallen base fails the test at once.
			assertFalse("the base fell", game("game", "_gameOverPhase"));
			if ((Boolean) game("shell", "_active") || (Boolean) game("shell", "_showFlare")) return false;
			boolean atBase = false;
			for (Object o : enemies()) atBase |= f(o, "_health") > 0 && !b(o, "_drop") && f(o, "_xpos") < 280;
			if (atBase && !cooling("_airstrike")) {
				home();
				d.tap(320, 49);
				fire(-75, 1);
			} else if (atBase && !cooling("_cluster")) {
				home();
				d.tap(205, 49);
				fire(-75, 1);
			} else if (!cooling("_normal")) {
				shootNearest();
			}
			return false;
		});
		assertTrue(played(R.raw.victory));
		waitFor("the victory picture", 3000, () -> color(210, 190) == 0xe0b020);
		waitFor("the joy jump", 4000, () -> game("game", "_joyJump"));
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(PodsDefenseActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// The score of the won level is saved as hi0.
		assertEquals((int) game("score", "_score"), prefs.getInt("hi0", 0));
		assertTrue(prefs.getBoolean("unlocked1", false));
		d.tap(REPLAY_X, END_Y);
		waitFor("the level again", 3000, () -> stage() == 3 && !(Boolean) game("game", "_gameWon"));
		// Replay restores the base's 500 HP.
		assertEquals(500, (int) game("game", "loBaseHP"));
	}

	@Test
	public void losingBlowsUpThePodAndBackReturnsToTheMap() {
		startLevel1();
		float mapX = d.read("lastMapX"), mapY = d.read("lastMapY");
		waitFor("the base to fall", 300000, () -> game("game", "_gameOverPhase"));
		waitFor("the pod to fly off", 4000, () -> game("pod", "_deathAnim"));
		assertTrue(played(R.raw.ohoh) || played(R.raw.no_high));
		waitFor("game over", 6000, () -> game("game", "_gameOver"));
		waitFor("the game over picture", 3000, () -> color(210, 190) == 0x801010);
		assertTrue(game("btnRePlay", "_visible"));
		d.tap(BACK_X, END_Y);
		waitFor("the map", 3000, () -> stage() == 5);
		// The map comes back where it was left.
		assertEquals(mapX, (float) game("map", "_xpos"), 0.01);
		assertEquals(mapY, (float) game("map", "_ypos"), 0.01);
	}
}
