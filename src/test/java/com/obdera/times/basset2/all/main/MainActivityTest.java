/*
 * Drives the whole pet screen under Robolectric. Each test starts MainActivity, fires surface
 * creation on every holder callback, touches the view at fixed points and checks status values,
 * running animations, played sound files, started intents and log lines. The main looper is
 * paused, so animation steps run only when idle advances its clock. await instead polls in real
 * time for work done on GameBackGroundThread. After each test the surface is destroyed and the
 * thread joined, so threads and animations do not carry over into the next test.
 */
package com.obdera.times.basset2.all.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.obdera.times.basset2.all.R;
import com.obdera.times.basset2.all.game.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The pet screen's jobs, run from MainActivity on Robolectric's 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MySurfaceView view;

	/** Starts the app as a user opens it: the activity, then its surface. */
	@Before
	public void start() {
		// setup runs create, start and resume, so onCreate has already built the view.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.view;
		// No real window exists, so drawing starts only through these faked surface callbacks.
		surface(true);
	}

	@After
	public void leave() throws Exception {
		// Kept before the surface goes away so that it can still be joined afterwards.
		GameBackGroundThread thread = view.gThread;
		surface(false);
		// The thread may start an animation just before it sees the surface gone; stop it once the
		// thread ends, so the shared count of playing animations starts at 0 in the next test
		thread.join(2000);
		view.stopAnimation();
		// Removes the fake microphone source installed by the voice test.
		ShadowAudioRecord.clearSource();
	}

	private void surface(boolean created) {
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Calls every registered callback, which includes the view itself, since
		// CandroidSurfaceView registers itself in its constructor.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	private void touch(int x, int y) {
		// dispatchTouchEvent reaches onTouchEvent, which passes only ACTION_DOWN on to
		// onTouchDown.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock and runs every post due within ms, such as
		// animation steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with 10 ms sleeps, about 5 s, draining the looper on each pass so
		// that posts made from the background thread run. The final assert reports a timeout.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private void endPrologue() throws Exception {
		// 3000 ms of looper time lets the one-shot prologue end; after that the background thread
		// sets isFirstComing.
		idle(3000);
		await(() -> view.isFirstComing);
	}

	private boolean played(String asset) {
		// Reaches the view's private sfx field and its pool, then asks the shadow whether the
		// cache file that addSound made for this asset was played, using the same underscore
		// naming.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "sfx"), "pool");
		return shadowOf(pool).wasPathPlayed(new File(activity.getCacheDir(), asset.replace('/', '_')).getPath());
	}

	private Intent next() {
		// Consumes the next started intent, so each intent is checked only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	private int shown(String tag, String text) {
		int n = 0;
		// Ad calls are observed only through their log lines under the given tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startPlaysPrologueWithSoundAndSendsOneEvent() {
		assertTrue(view.isShown() && view.isDrawing() && view.gThread.isAlive());
		// 12 is the status that comes with the prologue; gameOpensPuzzleAndReturnPlaysPrologue
		// checks the same value after a return.
		assertEquals(12, view.mStatus);
		idle(100);
		// The prologue's sound is tied to a later frame: it has not played after 100 ms but has
		// played by 200 ms.
		assertFalse(played("sounds/prologue.mp3"));
		idle(100);
		assertTrue(view.petAni_prologue.isRunning() && played("sounds/prologue.mp3"));
		// Exactly one Tracker log line shows that one event was sent at start.
		assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
	}

	@Test
	public void prologueLetsOnlyThePhotoAnswer() throws Exception {
		// 128,120 is the head for PointingStick on 320x470 (0.4 and 0.26). During the prologue
		// this touch is ignored, while the corner button at 30,30 still opens the photo.
		touch(128, 120);
		assertEquals(12, view.mStatus);
		assertFalse(view.petAni_head.isRunning());
		touch(30, 30);
		assertEquals(PopActivity.class.getName(), next().getComponent().getClassName());
		endPrologue();
		touch(128, 120);
		assertTrue(view.petAni_head.isRunning());
	}

	@Test
	public void petTouchesPlayTheirAnimationAndStopOthers() throws Exception {
		endPrologue();
		touch(128, 120);
		assertEquals(3, view.mStatus);
		idle(200);
		assertTrue(played("sounds/head.mp3"));
		// Belly at y 250 (0.53), then the left foot at x 100 and the right foot at x 160, both at
		// y 380 (0.81). Each touch replaces the previous animation, so only the right foot's
		// animation is still running at the end.
		int[][] places = { { 128, 250, 4 }, { 100, 380, 5 }, { 160, 380, 6 } };
		for (int[] place : places) {
			touch(place[0], place[1]);
			assertEquals(place[2], view.mStatus);
		}
		assertTrue(view.petAni_right.isRunning());
		assertFalse(view.petAni_head.isRunning() || view.petAni_laugh.isRunning() || view.petAni_left.isRunning());
	}

	@Test
	public void actionButtonPlaysItsSoundAtItsFrame() throws Exception {
		endPrologue();
		touch(30, 255);
		assertEquals(7, view.mStatus);
		// With 70 ms frames, the sound has not played after three frames and has played one frame
		// later.
		idle(3 * 70);
		assertFalse(played("sounds/action1.mp3"));
		idle(70);
		assertTrue(view.petAni_action1.isRunning() && played("sounds/action1.mp3"));
	}

	@Test
	public void photoShowsTheFrameOnScreen() throws Exception {
		endPrologue();
		touch(30, 255);
		// Twelve frames in, the photo button must pass the asset path of frame 12.
		idle(12 * 70);
		touch(30, 30);
		Intent photo = next();
		assertEquals("animation/action1/action1_012.jpg", photo.getStringExtra("bmpValue"));
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		// PopActivity decodes that path from the real assets, so getting a drawable shows the path
		// exists.
		assertNotNull(((ImageView) pop.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void gameOpensPuzzleAndReturnPlaysPrologue() throws Exception {
		endPrologue();
		// 280,30 is the top-right game button; it also logs one more-apps ad call.
		touch(280, 30);
		assertEquals(GameActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(1, shown("AdNetwork", "more apps"));
		// Pausing and resuming runs onResume as a return from the puzzle would, which works only
		// if the game button set isReturnFromPuzzle.
		controller.pause().resume();
		assertTrue(view.petAni_prologue.isRunning());
		assertEquals(12, view.mStatus);
		assertFalse(activity.isReturnFromPuzzle);
	}

	@Test
	public void rateOpensStorePage() throws Exception {
		endPrologue();
		touch(280, 392);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click, so the store intent is recorded before it is read.
		idle(0);
		// The expected id is the app's own package name.
		assertEquals("market://details?id=com.obdera.times.basset2.all", next().getDataString());
	}

	@Test
	public void moreOpensDialog() throws Exception {
		endPrologue();
		touch(280, 100);
		assertEquals(DialogActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void otherGamesOpenTheirStorePage() throws Exception {
		endPrologue();
		touch(30, 100);
		// Builds the list activity from the intent the button started; item 1 must map to the
		// second entry of other_game_ids.
		OtherGameActivity other = Robolectric.buildActivity(OtherGameActivity.class, next()).setup().get();
		shadowOf(other.getListView()).performItemClick(1);
		assertEquals("market://details?id=com.example.game.two",
				shadowOf(other).getNextStartedActivity().getDataString());
	}

	@Test
	public void interstitialNeedsMoreThanOneTouch() throws Exception {
		endPrologue();
		touch(128, 120);
		idle(2000);
		// isclicked clears once the touch animation ends and the background thread releases
		// touches.
		await(() -> !view.isclicked);
		assertEquals(1, view.touch_count);
		touch(128, 120);
		idle(2000);
		await(() -> view.touch_count == 0);
		// The first touch only counts; after the second, the count returns to 0 and exactly one
		// interstitial has been logged.
		assertEquals(1, shown("AdNetwork", "interstitial"));
	}

	@Test
	public void petRepeatsVoiceAtHigherPitchUntilTouched() throws Exception {
		// The permission lets readVoice open a recorder, which the source below feeds.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {

			@Override
			public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
				// 1 s of loud voice, then quiet
				int sample = reads.getAndIncrement() < 10 ? 8000 : 0;
				// Writes each sample little-endian, the byte order isLoud reads.
				for (int i = offset; i + 1 < offset + length; i += 2) {
					buffer[i] = (byte) sample;
					buffer[i + 1] = (byte) (sample >> 8);
				}
				try {
					// Slows each read to about 20 ms, so the background loop paces itself as a
					// real microphone would.
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return length;
			}
		});
		AtomicInteger rate = new AtomicInteger();
		AtomicInteger bytes = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			rate.set(format.getSampleRate());
			bytes.addAndGet(data.length);
		});
		endPrologue();
		await(() -> view.petAni_listen.isRunning());
		await(() -> view.petAni_speak.isRunning() && bytes.get() > 0);
		assertEquals(13, view.mStatus);
		// 12000 is RATE * 3 / 2.
		assertEquals(12000, rate.get());
		// 16 reads of 1600 bytes each: the ten loud reads plus the six quiet ones that end the
		// utterance.
		assertEquals(16 * 1600, bytes.get());
		touch(128, 120);
		assertFalse(view.petAni_speak.isRunning());
		// After the touch, the playback track has been released and cleared.
		assertEquals(null, ReflectionHelpers.getField(activity, "track"));
	}

	@Test
	public void idleAnimationStartsWhenNothingHappens() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Nothing here is loud, so only the idle count moves until it reaches its limit.
		endPrologue();
		// The thread starts the animation, then sets mStatus, so both are awaited
		await(() -> (view.petAni_idle1.isRunning() || view.petAni_idle2.isRunning() || view.petAni_idle3.isRunning())
				&& (view.mStatus == 0 || view.mStatus == 14 || view.mStatus == 15));
	}

	@Test
	public void leavingStopsEverythingAndComingBackStartsAgain() throws Exception {
		GameBackGroundThread first = view.gThread;
		surface(false);
		// Destroying the surface must stop both the drawing and the prologue at once.
		assertFalse(view.isDrawing() || view.petAni_prologue.isRunning());
		first.join(2000);
		assertFalse(first.isAlive());
		surface(true);
		assertTrue(view.isDrawing() && view.gThread.isAlive());
		// A new surface brings a new background thread, because a Java Thread cannot be started
		// twice.
		assertNotSame(first, view.gThread);
	}
}
