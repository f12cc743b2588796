// Stand-in for the phone around the game: starts PodsDefenseActivity through Robolectric's
// activity lifecycle, gives its Panel the screen (ScreenStub) and delivers the surface callbacks,
// sends touches as MotionEvents with increasing event times, sends Back through the activity,
// saves the screen as a PNG, and on quit destroys the surface and stops the activity.
package uk.co.altenia.podsdefense;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

public class Device {
	private ActivityController<PodsDefenseActivity> _controller;
	private PodsDefenseActivity _activity;
	private View _panel;
	private ScreenStub.Screen _screen;
	private final long _start = System.currentTimeMillis();
	private long _downTime;

	public Device() {
		launch();
	}

	/** Starts the activity as the launcher does and hands its Panel a surface. */
	private void launch() {
		_controller = Robolectric.buildActivity(PodsDefenseActivity.class).setup();
		_activity = _controller.get();
		_panel = ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
		_screen = (ScreenStub.Screen) ((ScreenStub) Shadow.extract(_panel)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : _screen.getCallbacks()) {
			c.surfaceCreated(_screen);
			c.surfaceChanged(_screen, PixelFormat.RGBA_8888, ScreenStub.WIDTH, ScreenStub.HEIGHT);
		}
	}

	/** The surface goes away (the game thread stops), then the activity is stopped. */
	public void quit() {
		if (_activity == null) return;
		for (SurfaceHolder.Callback c : _screen.getCallbacks()) {
			c.surfaceDestroyed(_screen);
		}
		_controller.pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		_activity = null;
	}

	/** The window is hidden and shown again: the surface goes away and comes back. */
	public void surfaceAgain() {
		// Only surfaceDestroyed and surfaceCreated are sent here, and no surfaceChanged follows.
		// On Android, a newly created surface always gets at least one surfaceChanged call.
		for (SurfaceHolder.Callback c : _screen.getCallbacks()) {
			c.surfaceDestroyed(_screen);
			c.surfaceCreated(_screen);
		}
	}

	/** The player leaves and opens the app again. */
	public void relaunch() {
		quit();
		launch();
	}

	// Event times follow the real clock, as the game does, so gesture speeds are real ones.
	private long now() {
		return 1000 + System.currentTimeMillis() - _start;
	}

	private void touch(int action, float x, float y) {
		long t = now();
		if (action == MotionEvent.ACTION_DOWN) _downTime = t;
		MotionEvent e = MotionEvent.obtain(_downTime, t, action, x, y, 0);
		_panel.dispatchTouchEvent(e);
		e.recycle();
	}

	public void down(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); }

	public void move(float x, float y) { touch(MotionEvent.ACTION_MOVE, x, y); }

	public void up(float x, float y) { touch(MotionEvent.ACTION_UP, x, y); }

	public void tap(float x, float y) {
		down(x, y);
		waitMs(50);
		up(x, y);
	}

	/** A finger moving from one point to another over the given time, in 20 ms steps. */
	public void drag(float x1, float y1, float x2, float y2, long ms) {
		int steps = (int) Math.max(1, ms / 20);
		for (int i = 1; i <= steps; i++) {
			waitMs(20);
			move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
	}

	public void back() {
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public void waitMs(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public Bitmap screen() {
		return _screen.frame();
	}

	/** The colour the player sees at (x, y), as 0xRRGGBB. */
	public int pixel(int x, int y) {
		return _screen.frame().getPixel(x, y) & 0xffffff;
	}

	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			_screen.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public PodsDefenseActivity activity() {
		return _activity;
	}

	/** Reads a field of the game (the activity or an object it holds), for looking only. */
	@SuppressWarnings("unchecked")
	public static <T> T read(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public <T> T read(String name) {
		return read(_activity, name);
	}
}
