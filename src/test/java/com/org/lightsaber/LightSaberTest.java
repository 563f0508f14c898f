/*
 * Drives the launcher activity through Robolectric by tapping its buttons and feeding fake
 * accelerometer readings, then checks the screen, sounds, sensor listener, toasts and dialogs that
 * result. launch builds the activity fresh for each test and logs every MediaPlayer it creates in
 * players, so player() can find the newest one for a given sound. Shake readings go through send
 * and shake, which keep the last axis sum and send time so each new reading can move at a chosen
 * speed. view, tap and resourceOf let tests click views and read which resource each drawable was
 * built from.
 */
package com.org.lightsaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Runs the app as the launcher starts it, with Robolectric as the phone: its MediaPlayer gets the
 * media info it asks for and its SensorManager an accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSaberTest
{
	/**
	 * Every MediaPlayer created during the test, oldest first; player() searches it from the end.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<? extends Activity> controller;
	private LightSaber activity;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Axis sum and wall-clock time of the last reading passed through send, which shake uses as
	 * its starting point; events sent directly leave them unchanged.
	 */
	private float sum;
	private long lastSent;

	@Before
	public void launch() throws Exception
	{
		// Every sound reports a 100 ms length with no preparation delay, so a one-shot sound
		// finishes well inside the 200 ms idled later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The create listener is static, so each launch points it at this test instance's list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starts whatever activity the package's launch intent names, as the launcher would; the
		// first test then checks that it is LightSaber.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible before any test
		// taps.
		controller = Robolectric.buildActivity(launcher, intent).setup();
		activity = (LightSaber) controller.get();
		sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		// The shadow manager now offers an accelerometer to the app; readings reach only listeners
		// the app has registered.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	/**
	 * Native graphics makes draw produce real pixels for the saved picture.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launchShowsVaderWithTheSaberClosed() throws Exception
	{
		assertSame(LightSaber.class, activity.getClass());
		assertEquals(R.drawable.darthvader, resourceOf(view(R.imbutton.character).getBackground()));
		assertEquals(R.drawable.redsaber, resourceOf(view(R.imbutton.sabercolor).getBackground()));
		assertEquals(View.INVISIBLE, view(R.imbutton.sabercolor).getVisibility());
		// The README's start command: the phone's screen as a picture.
		View screen = activity.getWindow().getDecorView();
		// The decor view already has its laid-out size here because setup made the activity
		// visible.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/lightsaber-main.png"))
		{
			// PNG is lossless, so the quality argument is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void saberBaseTogglesBladeHumAndShakeListener()
	{
		tap(R.imbutton.saberbase);
		assertEquals(View.VISIBLE, view(R.imbutton.sabercolor).getVisibility());
		MediaPlayer hum = player(R.raw.lightsaberpulse);
		assertTrue(hum.isPlaying() && hum.isLooping());
		assertTrue(player(R.raw.lightsaber_02).isPlaying());
		// A listener is present only while the blade is out; the second tap removes it.
		assertTrue(sensors.getListeners().get(0) instanceof SensorLightSaber);

		tap(R.imbutton.saberbase);
		assertEquals(View.INVISIBLE, view(R.imbutton.sabercolor).getVisibility());
		// The hum is paused rather than released, unlike the one-shot sounds.
		assertEquals(State.PAUSED, shadowOf(hum).getState());
		assertTrue(player(R.raw.saberup).isPlaying());
		assertTrue(sensors.getListeners().isEmpty());

		// The one-shot sounds let their players go once played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Idling 200 ms of main-looper time runs the completion of both 100 ms sounds, after which
		// the players are released.
		assertEquals(State.END, shadowOf(player(R.raw.lightsaber_02)).getState());
		assertEquals(State.END, shadowOf(player(R.raw.saberup)).getState());
	}

	@Test
	public void shakesPlaySwingThenHitAndDropQuickReadings() throws Exception
	{
		tap(R.imbutton.saberbase);
		// Baseline reading of zero for the speeds below.
		send(0);
		// Far above both thresholds, but less than 100 ms after the last reading.
		Thread.sleep(50);
		// Sent directly rather than through send, so sum and lastSent stay at the zero reading and
		// the next shake measures from it.
		sensors.sendSensorEventToListeners(event(1000));
		assertFalse(player(R.raw.sthswng1).isPlaying() || player(R.raw.sabrhit3).isPlaying());

		// About 200 ms after the zero reading, shake(1000) sends 0 + 1000 * 200 / 10000 = 20.
		shake(1000);
		assertTrue(player(R.raw.sthswng1).isPlaying());
		assertFalse(player(R.raw.sabrhit3).isPlaying());

		shake(3000);
		assertTrue(player(R.raw.sabrhit3).isPlaying());
	}

	@Test
	public void soundButtonStartsAndStopsTheTheme()
	{
		tap(R.imbutton.sound);
		MediaPlayer theme = player(R.raw.dotf);
		assertTrue(theme.isPlaying() && theme.isLooping());

		tap(R.imbutton.sound);
		// Unlike the hum, the theme player is released on the second tap.
		assertEquals(State.END, shadowOf(theme).getState());
		assertFalse(player(R.raw.dotf).isPlaying());
	}

	@Test
	public void informationShowsTheAboutDialog()
	{
		tap(R.imbutton.information);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Android LightSaber 1.3", shadowOf(dialog).getTitle().toString());
		assertEquals("Designed and Developed by Alex Sample", shadowOf(dialog).getMessage().toString());
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void stopReleasesPlayersAndListenerAndReturnRestoresThem()
	{
		tap(R.imbutton.saberbase);
		tap(R.imbutton.sound);
		MediaPlayer hum = player(R.raw.lightsaberpulse);
		MediaPlayer theme = player(R.raw.dotf);
		// Pausing then stopping is the path the activity takes when the user leaves the app.
		controller.pause().stop();
		assertEquals(State.END, shadowOf(hum).getState());
		assertEquals(State.END, shadowOf(theme).getState());
		assertTrue(sensors.getListeners().isEmpty());

		// Back in the app, the open saber hums and hears shakes again, and both buttons still work.
		controller.restart().resume();
		assertTrue(player(R.raw.lightsaberpulse).isPlaying());
		assertTrue(sensors.getListeners().get(0) instanceof SensorLightSaber);
		tap(R.imbutton.saberbase);
		assertEquals(State.PAUSED, shadowOf(player(R.raw.lightsaberpulse)).getState());
		tap(R.imbutton.sound);
		assertTrue(player(R.raw.dotf).isPlaying());
	}

	@Test
	public void pickingACharacterShowsItsImageAndSaberColour()
	{
		int[][] picks = {
			{ R.imbutton.choiceyoda, R.drawable.yoda, R.drawable.greensaber },
			{ R.imbutton.choiceluke, R.drawable.luke, R.drawable.bluesaber },
			{ R.imbutton.choicemacewindu, R.drawable.macewindu, R.drawable.purplesaber },
			{ R.imbutton.choicesentineljedi, R.drawable.sentineljedi, R.drawable.yellowsaber },
			{ R.imbutton.choicedarthvader, R.drawable.darthvader, R.drawable.redsaber } };
		// The blade is opened first so each pick can be checked to keep it visible.
		tap(R.imbutton.saberbase);
		for (int[] pick : picks)
		{
			tap(R.imbutton.character);
			// The chooser replaces the main layout, so the saber base cannot be found while it
			// shows.
			assertNull(activity.findViewById(R.imbutton.saberbase));
			tap(pick[0]);
			assertEquals(pick[1], resourceOf(view(R.imbutton.character).getBackground()));
			assertEquals(pick[2], resourceOf(view(R.imbutton.sabercolor).getBackground()));
			assertEquals(View.VISIBLE, view(R.imbutton.sabercolor).getVisibility());
		}
	}

	@Test
	public void highSensitivityKeepsTheScreenAndPlaysSofterShakes() throws Exception
	{
		tap(R.imbutton.character);
		tap(R.imbutton.choiceluke);
		tap(R.imbutton.saberbase);
		tap(R.imbutton.config);
		// Normal sensitivity is checked by default.
		assertTrue(((RadioButton) view(R.id.RadioButton02)).isChecked());
		tap(R.id.RadioButton03);
		assertFalse(((RadioButton) view(R.id.RadioButton02)).isChecked());
		tap(R.bt.btApplyButton);
		assertEquals(R.drawable.luke, resourceOf(view(R.imbutton.character).getBackground()));
		assertEquals(View.VISIBLE, view(R.imbutton.sabercolor).getVisibility());

		// Normal (500) ignores this shake; High (250) plays it.
		send(0);
		// A speed of 375 lies between the two thresholds, so a swing here shows the High setting
		// took effect.
		shake(375);
		assertTrue(player(R.raw.sthswng1).isPlaying());

		tap(R.imbutton.config);
		assertTrue(((RadioButton) view(R.id.RadioButton03)).isChecked());
	}

	@Test
	public void lowSensitivityRaisesBothThresholdsAndIsCheckedNextTime()
	{
		tap(R.imbutton.saberbase);
		tap(R.imbutton.config);
		tap(R.id.RadioButton01);
		tap(R.bt.btApplyButton);
		SensorLightSaber listener = (SensorLightSaber) sensors.getListeners().get(0);
		// Both thresholds are read straight off the listener the app registered.
		assertEquals(1000, listener.SHAKE_THRESHOLD);
		assertEquals(3000, listener.SHAKE_THRESHOLD_STRONG);
		tap(R.imbutton.config);
		assertTrue(((RadioButton) view(R.id.RadioButton01)).isChecked());
		assertFalse(((RadioButton) view(R.id.RadioButton02)).isChecked());
	}

	@Test
	public void fullScreenShowsTheCharactersShotAndShakesAnimateIt() throws Exception
	{
		tap(R.imbutton.saberbase);
		tap(R.imbutton.fullscreen);
		assertEquals("To return just tap in the screen", ShadowToast.getTextOfLatestToast());
		// The cast fails the test if the full-screen background is not an animation.
		AnimationDrawable shot = (AnimationDrawable) view(R.imbutton.imfullscreen).getBackground();
		assertEquals(R.anim.shot_red, resourceOf(shot));
		assertSame(shot.getFrame(0), shot.getCurrent());
		send(0);
		// A strong shake moves the animation on by one frame.
		shake(3000);
		assertSame(shot.getFrame(1), shot.getCurrent());

		// Tapping the full-screen image returns to the main layout with the character and blade as
		// before.
		tap(R.imbutton.imfullscreen);
		assertEquals(R.drawable.darthvader, resourceOf(view(R.imbutton.character).getBackground()));
		assertEquals(View.VISIBLE, view(R.imbutton.sabercolor).getVisibility());

		tap(R.imbutton.character);
		tap(R.imbutton.choiceluke);
		tap(R.imbutton.fullscreen);
		// The shot animation follows the current character's saber colour.
		assertEquals(R.anim.shot_blue, resourceOf(view(R.imbutton.imfullscreen).getBackground()));
	}

	@Test
	public void fullScreenNeedsTheSaberOut()
	{
		tap(R.imbutton.fullscreen);
		assertEquals("Light Saber must be out in order to use this feature", ShadowToast.getTextOfLatestToast());
		// The main layout stays in place because the saber is closed.
		assertNotNull(activity.findViewById(R.imbutton.saberbase));
		assertNull(activity.findViewById(R.imbutton.imfullscreen));
	}

	private View view(int id)
	{
		return activity.findViewById(id);
	}

	private void tap(int id)
	{
		// performClick runs the view's click listener at once, so its effects can be asserted on
		// the next line.
		view(id).performClick();
	}

	private static int resourceOf(Drawable drawable)
	{
		// Robolectric's shadow records the resource id the drawable was inflated from.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/* The newest player made for the sound */
	private MediaPlayer player(int sound)
	{
		// Searches newest first because a sound can get a fresh player each time it plays, and
		// fails the test if the sound never had one.
		for (int i = players.size() - 1; i >= 0; i--)
		{
			if (shadowOf(players.get(i)).getSourceResId() == sound)
			{
				return players.get(i);
			}
		}
		throw new AssertionError("no player for sound " + sound);
	}

	/* A reading whose axis sum has moved at this speed, as SensorLightSaber measures it, since the last one */
	private void shake(float speed) throws InterruptedException
	{
		// The 150 ms wait keeps the reading past the 100 ms gap below which the tests expect
		// readings to be dropped.
		Thread.sleep(150);
		// The axis-sum change is speed times the elapsed milliseconds divided by 10000; for
		// example, speed 3000 over 150 ms adds 45.
		send(sum + speed * (System.currentTimeMillis() - lastSent) / 10000f);
	}

	private void send(float axisSum)
	{
		sensors.sendSensorEventToListeners(event(axisSum));
		// Records this reading as the starting point for the next shake.
		sum = axisSum;
		lastSent = System.currentTimeMillis();
	}

	private SensorEvent event(float axisSum)
	{
		// The whole axis sum goes on x, with y and z at zero, and a fresh nanosecond timestamp.
		return SensorEventBuilder.newBuilder().setSensor(accelerometer)
			.setValues(new float[] { axisSum, 0, 0 }).setTimestamp(System.nanoTime()).build();
	}
}
