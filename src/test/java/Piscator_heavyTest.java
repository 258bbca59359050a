/*
 * Launches the Piscator_heavy sketch in its own window before each test and drives it by posting
 * mouse events to Processing's queue. Each test then checks the images' visibility flags,
 * positions and sizes, or the window's pixels. until() polls on the test thread with a 30-second
 * limit, and mouse() waits for frames to pass, so every assertion runs only after the sketch has
 * drawn past its event. clickTheFish, sendInvitationNow and hangTheFish each build on the one
 * before, walking the flow one step further.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** Runs the sketch as main() does and drives it with the mouse through Processing's event queue. */
public class Piscator_heavyTest {
	Piscator_heavy sketch;

	@Before
	public void start() {
		sketch = new Piscator_heavy();
		PApplet.runSketch(new String[] {"Piscator_heavy"}, sketch);
		// Waiting past frame 2 lets setup() and the first draws finish before any test reads the
		// sketch's fields.
		until(() -> sketch.frameCount > 2);
	}

	@After
	public void stop() {
		sketch.dispose();
		// Closes the window that runSketch opened.
		sketch.frame.dispose();
	}

	void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Once the deadline passes, this assertion fails the test with "timed out" instead of
			// letting it poll forever.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// An interrupt is rethrown unchecked, so the test fails rather than spinning on.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Posts a mouse event, then waits until a whole draw() has run after it was handled. */
	void mouse(int action, int x, int y) {
		// The arguments are: no native event, a timestamp, the action, modifiers 0, x, y, the left
		// button and a click count of 1.
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
		int frame = sketch.frameCount;
		// The draw already under way when the frame count was read may have run before the event
		// was handled. Waiting for two more frames makes one full draw follow it: if frame is 10,
		// the loop returns once frameCount reaches 13.
		until(() -> sketch.frameCount > frame + 2);
	}

	void move(int x, int y) { mouse(MouseEvent.MOVE, x, y); }

	void click(int x, int y) {
		// Moving first puts the sketch's mouse position on the point before the press arrives.
		move(x, y);
		mouse(MouseEvent.PRESS, x, y);
	}

	/** Copies the window after each draw(), on the sketch's own thread. */
	public static class Screen {
		PApplet sketch;
		/**
		 * Volatile because the sketch thread writes it and the test thread reads it.
		 */
		volatile int[] pixels;

		public void draw() {
			sketch.loadPixels();
			// The clone keeps the copy from changing when later frames overwrite the pixels array.
			pixels = sketch.pixels.clone();
		}

		int[] phone2() {
			// shot is read once, so the whole crop comes from a single frame.
			int[] shot = pixels, screen = new int[320 * 480];
			// Crops a 320x480 area from the 1000-wide window, starting at column 620 and row 135.
			// For y = 0 the copy starts at 135*1000 + 620 = 135620.
			for (int y = 0; y < 480; y++) System.arraycopy(shot, (135 + y) * 1000 + 620, screen, y * 320, 320);
			return screen;
		}
	}

	void clickTheFish() {
		click((int) sketch.fish1._x + 25, 240);
	}

	/** Sends the invitation and waits until the response buttons have risen. */
	void sendInvitationNow() {
		clickTheFish();
		click(180, 470);
		until(() -> Math.abs(sketch.bottoni._y - 510) < 1);
	}

	void hangTheFish() {
		sendInvitationNow();
		click(690, 540);
	}

	@Test
	public void startShowsBothPhonesAndLoopsTheMovie() {
		Screen screen = new Screen();
		screen.sketch = sketch;
		// Makes Processing call screen.draw() on the sketch's thread with every frame.
		sketch.registerMethod("draw", screen);
		until(() -> screen.pixels != null);
		assertEquals(1000, sketch.width);
		assertEquals(750, sketch.height);
		// Pixels are indexed row*1000 + column, so these two checks read points (30,30) and
		// (590,30).
		assertEquals(0xff202020, screen.pixels[30 * 1000 + 30]);
		assertEquals(0xff202020, screen.pixels[30 * 1000 + 590]);
		assertEquals(sketch.enter._img.get(0, 0), screen.pixels[300 * 1000 + 200]);
		int[] before = screen.phone2();
		int started = sketch.millis();
		until(() -> sketch.millis() > started + 3500);
		int[] late = screen.phone2();
		// After 3.5 seconds the second phone's area has changed. The next line waits for yet
		// another change, which shows the movie keeps playing.
		assertFalse(Arrays.equals(before, late));
		until(() -> !Arrays.equals(late, screen.phone2()));
	}

	@Test
	public void hoveringThenClickingTheIconOpensTheApp() {
		move(250, 460);
		assertTrue(sketch.applic._visible);
		click(250, 460);
		// Both images move to y 1400, below the 750-pixel-high window.
		assertEquals(1400, sketch.enter._y, 0);
		assertEquals(1400, sketch.applic._y, 0);
		assertTrue(sketch.barretta1._visible);
	}

	@Test
	public void theFishSwimsRightAndWraps() {
		float x = sketch.fish1._x;
		until(() -> sketch.fish1._x > x);
		until(() -> sketch.fish1._x < 60);
		// The x value must first rise and then drop below 60. It must then be under -20, which
		// shows a jump back to the left edge rather than a small step.
		assertTrue(sketch.fish1._x < -20);
	}

	@Test
	public void clickingTheFishStopsItAndShowsTheCard() {
		clickTheFish();
		float x = sketch.fish1._x;
		assertTrue(sketch.low_profile._visible);
		move(180, 470);
		assertTrue(sketch.send_now_glow._visible);
		assertFalse(sketch.send_later_glow._visible);
		move(267, 470);
		assertTrue(sketch.send_later_glow._visible);
		assertFalse(sketch.send_now_glow._visible);
		// The fish's x is unchanged across the frames of two moves, so it has stopped.
		assertEquals(x, sketch.fish1._x, 0);
	}

	@Test
	public void sendInvitationNowBringsTheRodWormAndButtons() {
		sendInvitationNow();
		assertFalse(sketch.low_profile._visible);
		assertFalse(sketch.fish1._visible);
		until(() -> Math.abs(sketch.canna._x - 100) < 1 && Math.abs(sketch.canna._y - 200) < 1);
		until(() -> Math.abs(sketch.verme._y + 50) < 1);
		assertTrue(sketch.canna._visible && sketch.verme._visible && sketch.bottoni._visible);
	}

	@Test
	public void hoveringTheResponseButtonsLightsEach() {
		sendInvitationNow();
		move(690, 540);
		assertTrue(sketch.yes._visible);
		assertFalse(sketch.next_time._visible || sketch.ignore._visible);
		move(780, 540);
		assertTrue(sketch.next_time._visible);
		assertFalse(sketch.yes._visible || sketch.ignore._visible);
		move(870, 540);
		assertTrue(sketch.ignore._visible);
		assertFalse(sketch.yes._visible || sketch.next_time._visible);
	}

	@Test
	public void yesHangsTheFishAndTwelveSecondsLaterShowsTheProfiles() {
		hangTheFish();
		int clicked = sketch.millis();
		until(() -> Math.abs(sketch.pesceAppeso._y - 350) < 1 && sketch.bottoni._y > 740);
		assertTrue(sketch.pesceAppeso._visible);
		until(() -> sketch.full._visible);
		// An 11-second lower bound, measured from the click.
		assertTrue(sketch.millis() - clicked >= 11000);
		assertFalse(sketch.canna._visible || sketch.verme._visible || sketch.pesceAppeso._visible);
		assertTrue(sketch.full2._visible);
		until(() -> Math.abs(sketch.full._y - 187) < 1 && Math.abs(sketch.full2._y - 187) < 1);
	}

	@Test
	public void clickingAFullProfileShrinksItAway() {
		hangTheFish();
		sketch.showProfileTimer = sketch.millis();
		until(() -> Math.abs(sketch.full._y - 187) < 1);
		float width = sketch.full._width;
		click(200, 300);
		assertTrue(sketch.full._width < width);
		until(() -> sketch.full._width < 10 && sketch.full._y > 700 && sketch.full._x > 390);
		assertEquals(260, sketch.full2._width, 0);
	}

	@Test
	public void theDockRisesShowsItsScreensAndGoesBack() {
		click(221, 575);
		assertFalse(sketch.bottone_dock_fake._visible);
		until(() -> Math.abs(sketch.dock_small._y - 550) < 1);
		move(260, 580);
		assertTrue(sketch.dock_profile._visible);
		assertFalse(sketch.dock_small._visible);
		click(260, 580);
		assertTrue(sketch.profile._visible);
		assertFalse(sketch.lostatus._visible || sketch.spots._visible || sketch.acquario._visible);
		click(200, 300);
		assertTrue(sketch.bottone_dock_fake._visible);
		until(() -> Math.abs(sketch.dock_small._y - 620) < 1);
	}

	@Test
	public void isTouchingIsStrictAndFollowsTheHitArea() {
		Piscator_heavy.ImageClickable enter = sketch.enter, applic = sketch.applic;
		// The enter image's hit area is strict: x 61 and 379 count but 60 and 380 do not, and y
		// 614 counts but 615 does not.
		assertTrue(enter.isTouching(61, 136) && enter.isTouching(379, 614));
		assertFalse(enter.isTouching(60, 300) || enter.isTouching(380, 300) || enter.isTouching(200, 615));
		assertTrue(applic.isTouching(216, 431) && applic.isTouching(304, 494));
		assertFalse(applic.isTouching(215, 431) || applic.isTouching(305, 494) || applic.isTouching(200, 300));
	}

	@Test
	public void eachDockPartPicksOnlyItsOwnPoints() {
		Piscator_heavy.ImageClickable[] parts = {sketch.dock_status, sketch.dock_spots, sketch.dock_profile, sketch.dock_acquario};
		// Each pair holds the first and last x of one part: indices 0–1 belong to part 0, and so
		// on, hence i / 2 == part. For example, i = 3 (x 226) must touch only dock_spots.
		int[] inside = {61, 160, 162, 226, 228, 290, 292, 379};
		for (int i = 0; i < inside.length; i++) {
			for (int part = 0; part < parts.length; part++) {
				assertEquals(inside[i] + " in part " + part, i / 2 == part, parts[part].isTouching(inside[i], 640));
			}
		}
	}

	@Test
	public void sendInvitationNowTakesOnlyPointsInsideTheButton() {
		// The button accepts x from 141 to 219 and y from 451 to 489. Points one pixel outside
		// that range, such as x 140 or y 490, are rejected.
		assertTrue(sketch.pressedOnSendInvitationNow(141, 451) && sketch.pressedOnSendInvitationNow(219, 489));
		assertFalse(sketch.pressedOnSendInvitationNow(140, 470) || sketch.pressedOnSendInvitationNow(220, 470));
		assertFalse(sketch.pressedOnSendInvitationNow(180, 450) || sketch.pressedOnSendInvitationNow(180, 490));
	}
}
