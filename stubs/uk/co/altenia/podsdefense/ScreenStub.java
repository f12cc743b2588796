// Stand-in for the phone's screen: Robolectric's SurfaceView has no surface to draw on, so this
// shadow gives the Panel a holder that locks a Canvas over an 800x480 bitmap and reports that
// frame. A posted frame is copied to the front buffer, which is what the player sees.
package uk.co.altenia.podsdefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ScreenStub extends ShadowSurfaceView {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	private final Screen _screen = new Screen();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return _screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return _screen;
	}

	public static class Screen extends FakeSurfaceHolder {
		private final Bitmap _back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		private final Bitmap _front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(_back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Ignores the dirty rectangle, which Android uses to clip the returned canvas.
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(_front).drawBitmap(_back, 0, 0, null);
		}

		@Override
		public Rect getSurfaceFrame() {
			// Always 800x480, unlike Android's frame, which follows the surface's actual size.
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		/** A copy of the last posted frame. */
		public synchronized Bitmap frame() {
			return _front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
