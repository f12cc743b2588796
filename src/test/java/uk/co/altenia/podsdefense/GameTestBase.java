/*
 * Drives the game as a player would and reads its state back. toMenu builds the Device and waits
 * through the intro, toMap and startLevel1 build on it, and quit releases the Device after each
 * test. waitFor polls every 50 ms and fails the test at its limit. fire turns an angle and power
 * level into a drag, and landing steps a shell's flight so shootNearest can choose the shot that
 * lands nearest a target.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Plays the game through the device stand-in, as a player would, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenStub.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	// where the game puts things on the 800x480 screen
	static final float SKIP_X = 680, SKIP_Y = 72, PLAY_X = 680, PLAY_Y = 408, HELP_Y = 336;
	static final float LEVEL1_X = 525, LEVEL1_Y = 334, BANNER_PLAY_X = 670;
	static final float CANNON_X = 51, CANNON_Y = 254;

	protected Device d;

	@After
	public void quit() {
		if (d != null) d.quit();
	}

	int stage() {
		// Stages seen in the tests are 6 intro, 2 menu, 7 help, 5 map and 3 level.
		return d.<Integer>read("gameStage");
	}

	<T> T game(String object, String field) {
		return Device.read(d.read(object), field);
	}

	void waitFor(String what, long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		// The condition is always tried at least once, and the deadline is checked only after a
		// failed try, so a condition that is already true passes even with a limit of 0.
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			d.waitMs(50);
		}
	}

	boolean played(int rawId) {
		SoundPool pool = Device.read(d.read("sound"), "_SoundPool");
		// Up to five tries, 10 ms apart, are made when reading the pool's play record throws
		// ConcurrentModificationException; after five such clashes the answer is false.
		for (int i = 0; i < 5; i++) {
			try {
				return shadowOf(pool).wasResourcePlayed(rawId);
			} catch (java.util.ConcurrentModificationException e) {
				d.waitMs(10);
			}
		}
		return false;
	}

	void toMenu() {
		d = new Device();
		waitFor("the intro", 5000, () -> stage() == 6);
		d.tap(SKIP_X, SKIP_Y);
		waitFor("the menu", 3000, () -> stage() == 2);
	}

	void toMap() {
		toMenu();
		d.tap(PLAY_X, PLAY_Y);
		waitFor("the map", 3000, () -> stage() == 5);
	}

	void startLevel1() {
		toMap();
		d.tap(LEVEL1_X, LEVEL1_Y);
		d.waitMs(300);
		d.tap(BANNER_PLAY_X, PLAY_Y);
		waitFor("the level", 5000, () -> stage() == 3);
	}

	/** Whether this ammo button ("_normal", "_cluster", "_airstrike") is cooling down. */
	boolean cooling(String ammo) {
		return Device.read(game("ammo", ammo), "_cd");
	}

	float deltaX() {
		return game("delta", "deltaX");
	}

	/** A slow finger drag from one point to another. */
	void swipe(float x1, float y1, float x2, float y2) {
		d.down(x1, y1);
		d.drag(x1, y1, x2, y2, 300);
		d.waitMs(100);
		d.up(x2, y2);
	}

	/** Brings the view back to the base with a fast swipe to the right. */
	void home() {
		// A view at the base has deltaX 0. The 60 ms drag is three 133 px moves, which is fast
		// enough to fling, and the view is then awaited back at 0.
		if (deltaX() <= 0) return;
		d.down(300, 150);
		d.drag(300, 150, 700, 150, 60);
		d.up(700, 150);
		waitFor("the view back at the base", 5000, () -> deltaX() == 0);
	}

	/** Holds the cannon, drags to give this angle (degrees) and power level (1..9), lets go. */
	void fire(double angle, int level) {
		home();
		float px = game("loGun", "_xPivot"), py = game("loGun", "_yPivot");
		// The pull length grows with the level: level 5 gives 20.5 / 0.15 = 136.7 px. The finger
		// ends that far from the pivot, opposite the aim, so for -60 degrees it stops 68.3 px left
		// of the pivot and 118.4 px below it.
		double len = (15 + level + 0.5) / 0.15;
		float x = (float) (px - len * Math.cos(Math.toRadians(angle)));
		float y = (float) (py - len * Math.sin(Math.toRadians(angle)));
		d.down(CANNON_X, CANNON_Y);
		d.waitMs(450);
		d.drag(CANNON_X, CANNON_Y, x, y, 200);
		d.waitMs(150);
		d.move(x, y);
		d.waitMs(100);
		d.up(x, y);
	}

	/** Where a shell fired this way comes down, by the game's own rules of flight, and after how many frames. */
	double[] landing(double angle, int level) {
		// Steps one frame at a time until y reaches the floor. Gravity adds 0.416 px per frame to
		// the fall speed each frame, horizontal speed loses 0.8% a frame, and the start is 28 px
		// out along the barrel. Level 5 gives a speed of 13.36 + 10.08 = 23.44 px per frame, and
		// negating the angle makes -60 point up and to the right.
		float w = 800, g = 0.00052f * w, floor = game("lower", "_floorY");
		float px = game("loGun", "_xPivot"), py = game("loGun", "_yPivot");
		double a = Math.toRadians(-angle), speed = 0.0167 * w + 1.2 * level * 0.0021 * w;
		double x = px + 28 * Math.cos(a), y = py - 28 * Math.sin(a);
		double xv = speed * Math.cos(a), yv = -speed * Math.sin(a);
		int frames = 0;
		while (y < floor) {
			x += xv;
			y += yv;
			yv += g;
			xv -= xv * 0.008;
			frames++;
		}
		return new double[] {x, frames};
	}

	/** The enemies on the field now. */
	List<Object> enemies() {
		List<Object> out = new ArrayList<>();
		for (Object o : new ArrayList<Object>(game("e", "_items"))) {
			if (o != null) out.add(o);
		}
		return out;
	}

	static float f(Object o, String field) {
		return ((Number) Device.read(o, field)).floatValue();
	}

	static boolean b(Object o, String field) {
		return Device.<Boolean>read(o, field);
	}

	/**
	 * Fires a normal shell at the nearest enemy it can reach, leading one that walks by its
	 * average pace; false if none is in reach.
	 */
	boolean shootNearest() {
		Object target = null;
		for (Object o : enemies()) {
			// Picks the enemy with the smallest x beyond 260 that still has health and is not in
			// _drop.
			if (f(o, "_health") > 0 && !b(o, "_drop") && f(o, "_xpos") > 260
					&& (target == null || f(o, "_xpos") < f(target, "_xpos"))) target = o;
		}
		if (target == null) return false;
		double best = 1e9, ba = 0;
		int bl = 0;
		for (double a : new double[] {-75, -70, -60}) {
			for (int l = 1; l <= 9; l++) {
				double[] shot = landing(a, l);
				// A walking target is led by 0.75 px per flight frame, so a 100-frame flight aims
				// 75 px further left. An attacking target is aimed at where it stands.
				double pace = b(target, "_attack") ? 0 : 0.75;
				double aim = f(target, "_xpos") + f(target, "_hw") - 12 - pace * shot[1];
				// Each frame of flight adds 0.01 px of miss, so of two equally close shots the
				// quicker one wins.
				double miss = Math.abs(shot[0] - aim) + shot[1] * 0.01;
				if (miss < best) { best = miss; ba = a; bl = l; }
			}
		}
		if (best > 60) return false;
		fire(ba, bl);
		return true;
	}

	int color(int x, int y) {
		return d.pixel(x, y);
	}

	/** How many pixels of this colour the screen shows in the box. */
	int count(int rgb, int x0, int y0, int x1, int y1) {
		android.graphics.Bitmap shot = d.screen();
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) if ((shot.getPixel(x, y) & 0xffffff) == rgb) n++;
		}
		return n;
	}
}
