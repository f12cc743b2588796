/*
 * Plays level 1 through the Device and checks the field, firing, ammo, panning and pause. It does
 * this by pixel colours at fixed screen points, by the sounds heard and by game fields. Each test
 * starts its own level with startLevel1. In the ammo test the order matters, since the second
 * cluster shot is refused only because the first one left that ammo cooling.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

/** Jobs 8, 9, 10, 13 and 14: a level starts, the cannon fires, ammo, looking around, pause. */
public class LevelTest extends GameTestBase {
	static final int SKY = 0x87cfee, BASE = 0x1f4fa0, GRASS = 0x3c8c32, BANNER = 0x1a2440;
	static final int AMMO_UP = 0x406080, AMMO_DOWN = 0xe0a020, CANNON = 0x6e6e6e;

	@Test
	public void levelStartsWithItsFieldBaseCannonPodBannerAndAmmo() {
		startLevel1();
		d.waitMs(200);
		assertTrue(played(R.raw.dumdum));
		assertEquals(BASE, color(50, 380));
		assertEquals(CANNON, color(60, 252));
		assertNotEquals(SKY, color(140, 290)); // the pod
		assertEquals(GRASS, color(400, 450));
		assertEquals(BANNER, color(400, 100));
		// At the start the first ammo button is down and the other two are up.
		assertEquals(AMMO_DOWN, color(60, 30));
		assertEquals(AMMO_UP, color(175, 30));
		assertEquals(AMMO_UP, color(290, 30));
		waitFor("the banner to go", 6000, () -> color(400, 100) != BANNER);
		// no enemy has come yet, so the level is not won while its schedule waits
		assertFalse(game("game", "_gameWon"));
	}

	@Test
	public void holdDragAndReleaseFiresAShellThatExplodesWhereItLands() {
		startLevel1();
		double expected = landing(-60, 5)[0];
		float px = game("loGun", "_xPivot"), py = game("loGun", "_yPivot");
		// This is the same pull as fire, written out step by step so the grab sound, the angle and
		// the barrel can be checked between the steps.
		double len = (15 + 5 + 0.5) / 0.15;
		float x = (float) (px - len * Math.cos(Math.toRadians(-60))), y = (float) (py - len * Math.sin(Math.toRadians(-60)));
		d.down(CANNON_X, CANNON_Y);
		d.waitMs(450);
		assertTrue(played(R.raw.gungrab));
		d.drag(CANNON_X, CANNON_Y, x, y, 200);
		d.waitMs(150);
		assertEquals(-60f, (float) game("loGun", "_angle"), 1);
		assertNotEquals(CANNON, color(90, 240)); // the barrel shows the power
		d.move(x, y);
		d.waitMs(100);
		d.up(x, y);
		assertTrue(played(R.raw.cannon_fire_1));
		assertTrue(game("shell", "_active"));
		waitFor("the shell to land", 6000, () -> !(Boolean) game("shell", "_active"));
		List<Object> holes = game("craters", "_holes");
		assertEquals(1, holes.size());
		// The crater lies 40 px left of the simulated landing x, within 30 px.
		assertEquals(expected - 40, f(holes.get(0), "_xpos"), 30);
		assertTrue(played(R.raw.explosion_1));
	}

	@Test
	public void ammoButtonsSelectAndCooldownsHoldBackShots() {
		startLevel1();
		// Picks the second ammo button, whose colour then turns to AMMO_DOWN.
		d.tap(205, 49);
		d.waitMs(100);
		assertEquals(AMMO_DOWN, color(175, 30));
		assertEquals(AMMO_UP, color(60, 30));
		fire(-60, 5);
		waitFor("the cluster to split", 5000, () -> played(R.raw.cluster_pop));
		assertEquals(4, ((List<?>) game("shell", "_bomblets")).size());
		d.back(); // a pause that outlasts the cluster puff's frames
		d.waitMs(600);
		d.tap(400, 240);
		waitFor("the cluster puff to end", 1000, () -> !(Boolean) game("shell", "_clusterPuff"));
		// After the cluster shot the selection is back on normal ammo.
		assertTrue(game("ammo", "_normal") != null && b(game("ammo", "_normal"), "_selected"));
		waitFor("the bomblets to land", 6000, () -> !(Boolean) game("shell", "_bombs") && !(Boolean) game("shell", "_active"));
		home();
		d.waitMs(100);
		int shaded = color(175, 65);
		assertNotEquals(AMMO_UP, shaded); // the cooling cluster button is shaded
		// Choosing the cooling cluster again and firing only plays notready and leaves no shell in
		// flight.
		d.tap(205, 49);
		fire(-60, 5);
		assertTrue(played(R.raw.notready));
		assertFalse(game("shell", "_active"));
		d.tap(320, 49);
		fire(-60, 3);
		assertTrue(played(R.raw.cannon_airstrike));
		waitFor("the bomber", 9000, () -> played(R.raw.bomber_run));
		waitFor("the airstrike", 5000, () -> (int) game("shell", "_AirStrikeCount") == 9);
		assertTrue(played(R.raw.explosion_1));
	}

	@Test
	public void dragLooksAroundAndFlingPansToTheEnd() {
		startLevel1();
		d.down(600, 200);
		// 600 ms gives thirty 10 px moves, slow enough for the view to follow the finger by about
		// 300 px. paraX then follows at 0.225 of that, about 67.5, and deltaY stays at 0.
		d.drag(600, 200, 300, 200, 600);
		d.waitMs(100);
		d.up(300, 200);
		assertEquals(300f, deltaX(), 15);
		assertEquals(0.225f * deltaX(), (float) game("delta", "paraX"), 2);
		assertEquals(0f, (float) game("delta", "deltaY"), 0.01);
		d.down(600, 200);
		// The same 300 px in 60 ms is a fling that carries the view on to its end at 1200.
		d.drag(600, 200, 300, 200, 60);
		d.up(300, 200);
		waitFor("the fling to reach the end", 3000, () -> deltaX() == 1200);
		d.waitMs(100);
		assertNotEquals(BASE, color(50, 380));
		home();
		d.waitMs(100);
		assertEquals(BASE, color(50, 380));
	}

	@Test
	public void backPausesTapResumesAndBackTwiceQuitsToTheMap() {
		startLevel1();
		// The map position kept at level start must come back after quitting.
		float mapX = d.read("lastMapX"), mapY = d.read("lastMapY");
		fire(-60, 9);
		d.waitMs(300);
		d.back();
		assertTrue(d.read("pause"));
		float x = game("shell", "_xpos");
		long pST = d.read("pST");
		d.waitMs(1000);
		// While the game is paused, the shell stays where it was for a whole second.
		assertEquals(x, (float) game("shell", "_xpos"), 0.01);
		assertTrue("Paused drawn", count(0xffffff, 250, 180, 550, 250) > 200);
		d.tap(400, 240);
		assertFalse(d.read("pause"));
		// pST moves on by the time spent paused: 1000 ms, within 200.
		assertEquals(1000, (long) d.read("pST") - pST, 200);
		d.waitMs(200);
		assertNotEquals(x, (float) game("shell", "_xpos"), 0.01);
		// The first Back pauses the game and the second quits to the map.
		d.back();
		d.back();
		waitFor("the map", 3000, () -> stage() == 5);
		assertEquals(mapX, (float) game("map", "_xpos"), 0.01);
		assertEquals(mapY, (float) game("map", "_ypos"), 0.01);
	}
}
