/*
 * Checks the start of the game through a fresh Device: the credit toast, the intro and its timed
 * slides, the menu wipe, the skip button, the main menu and help. Each screen is recognised by one
 * pixel colour at a fixed point, and slide times are measured from when the intro stage is first
 * seen.
 */
package uk.co.altenia.podsdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: start, intro, skip, main menu, help. */
public class StartTest extends GameTestBase {
	static final int BLACK = 0x000000, MENU = 0xc8d8a8, HELP = 0xe8e0c0;
	// each pod's three poses on the menu, from where it stands on top
	static final int[] PIP = {0x30d0d0, 0x4fd7d7, 0x6edede}, BORIS = {0x8040d0, 0x935cd7, 0xa679de},
			MO = {0xf08cc0, 0xf29dc9, 0xf4aed2};

	@Test
	public void startShowsCreditSplashThenIntroWithBirdsong() {
		d = new Device();
		// The toast is checked at once, right after the Device constructor has launched the
		// activity.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Presents"));
		waitFor("the intro", 5000, () -> stage() == 6);
		assertTrue(played(R.raw.birdsong));
		// the black shade covers the top of the screen and lifts
		d.waitMs(100);
		assertEquals(BLACK, color(400, 10));
		waitFor("the shade to lift", 5000, () -> color(400, 10) != BLACK);
	}

	@Test
	public void introSlidesChangeThenMenuArrives() {
		d = new Device();
		waitFor("the intro", 5000, () -> stage() == 6);
		long t0 = System.currentTimeMillis();
		int[] slides = {0x6a3f8f, 0x3f8f5a, 0x3f6a8f, 0x8f3f4f, 0x8f6a3f};
		for (int i = 0; i < 5; i++) {
			// Slide colours are read halfway into five-second spans: 7.5, 12.5, 17.5, 22.5 and
			// 27.5 s after the intro is first seen.
			long at = t0 + 5000L * (i + 1) + 2500;
			// The wait is zero when the test is already late for the slide.
			d.waitMs(Math.max(0, at - System.currentTimeMillis()));
			assertEquals("slide " + (i + 1), slides[i], color(100, 100));
		}
		assertTrue(played(R.raw.ladeeda) && played(R.raw.attack1) && played(R.raw.ooo)
				&& played(R.raw.attack2) && played(R.raw.siryessir) && played(R.raw.main_menu_tune));
		// the menu wipes in from the left after slide 5
		waitFor("the menu wipe", 8000, () -> color(5, 5) == MENU);
		waitFor("the main menu", 6000, () -> stage() == 2);
	}

	@Test
	public void skipGoesToMenuAfterPressDelay() {
		d = new Device();
		waitFor("the intro", 5000, () -> stage() == 6);
		d.tap(SKIP_X, SKIP_Y);
		d.waitMs(300);
		// 300 ms after Skip the intro is still on, because the press takes effect later.
		assertEquals(6, stage());
		waitFor("the menu", 2000, () -> stage() == 2);
		assertTrue(played(R.raw.main_menu_tune));
		assertEquals(MENU, color(5, 5));
	}

	@Test
	public void menuShowsPodsButtonsAndTitleAndPodsChangePose() {
		toMenu();
		d.waitMs(100);
		// the pods may already have changed pose at random
		assertTrue("Pip", pose(PIP, 80) >= 0);
		assertTrue("Boris", pose(BORIS, 230) >= 0);
		assertTrue("Mo", pose(MO, 400) >= 0);
		assertEquals(0x2060c0, color((int) PLAY_X - 70, (int) PLAY_Y)); // Play, up
		assertEquals(0x2060c0, color((int) PLAY_X - 70, (int) HELP_Y)); // Help, up
		assertTrue("version text drawn", count(0x444444, 330, 455, 470, 475) > 20);
		// A pose above 0 shows that a pod has left its first pose.
		waitFor("a pod to change pose", 15000, () -> pose(PIP, 80) > 0 || pose(BORIS, 230) > 0 || pose(MO, 400) > 0);
	}

	/** Which of these poses the screen shows at (x, 400); -1 for none. */
	int pose(int[] poses, int x) {
		int shown = color(x, 400);
		for (int i = 0; i < poses.length; i++) if (poses[i] == shown) return i;
		return -1;
	}

	@Test
	public void helpShowsPictureAndBackReturnsToMenu() {
		toMenu();
		d.tap(PLAY_X, HELP_Y);
		// Help is stage 7.
		waitFor("help", 2000, () -> stage() == 7);
		d.waitMs(100);
		assertEquals(HELP, color(5, 5));
		d.tap(104, 422);
		waitFor("the menu", 2000, () -> stage() == 2);
		d.waitMs(100);
		assertEquals(MENU, color(5, 5));
		assertTrue(played(R.raw.click));
	}
}
