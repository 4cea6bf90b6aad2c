/*
 * Drives MainActivity under Robolectric and checks its text, toggles, dialogs, broadcasts, started
 * intents and saved flags. Each test launches the activity from the package's launch intent, acts
 * on views by id, then advances the paused main looper with idle so that posted and delayed work
 * runs. Tests preset or read the "PREFS" preferences: "first" selects first-run handling and
 * "isWilling" governs the rate prompt after a boost. Dialogs are read back as the newest dialog,
 * so the helpers chain clicks by returning whatever dialog is newest after each step.
 */
package com.solrorio.wnsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.gms.ads.NativeExpressAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same file name the activity writes, so a flag put here before launch steers it and its
	 * writes can be asserted afterwards.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE);

	/** Starts MainActivity the way the launcher does, through the manifest's launcher intent. */
	private ActivityController<MainActivity> start() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.solrorio.wnsb");
		// setup() runs the activity through create, start, resume and visible, so views and
		// first-run dialogs exist on return.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private MainActivity launch() {
		return start().get();
	}

	private static void idle(long millis) {
		// Moves the looper clock forward and runs every task due within that span; idle(0) runs
		// only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the boost button, lets the boost run out and returns the dialog it leaves open. */
	private static AlertDialog boostToEnd(MainActivity activity) {
		activity.findViewById(R.id.img_boost).performClick();
		// Ten seconds of looper time lets every delayed boost step finish, which is when the text
		// reads "Finished!".
		idle(10000);
		// Null when no dialog has been shown in this test, which noRatePromptOnceUnwilling checks.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Returns the same dialog if the click opened no new one, so a chained click on the result
	 * acts on the previous dialog.
	 */
	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	private static int shown(MainActivity activity, int toggle) {
		return ((ViewAnimator) activity.findViewById(toggle)).getDisplayedChild();
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		// Broadcasts are kept in send order, so index 0 and 1 in the airplane test are the first
		// and second mode change.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				found.add(intent);
		return found;
	}

	@Test
	public void launchShowsTheScreenWithEachRadioState() {
		MainActivity activity = launch();

		assertEquals("Checking Network requirements please be patient.", text(activity));
		// Child 1 means wifi is on: the wifi toggle test flips it to 0 when it turns the radio
		// off.
		assertEquals(1, shown(activity, R.id.flipper));
		assertEquals(0, shown(activity, R.id.data_flipper));
		ViewGroup layout = activity.findViewById(R.id.layout);
		// The ad view is added as the layout's last child.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof NativeExpressAdView);
	}

	@Test
	public void firstRunAddsTheShortcutAndAsksOnceThenBoosts() {
		MainActivity activity = launch();

		List<Intent> shortcuts = broadcasts("com.android.launcher.action.INSTALL_SHORTCUT");
		assertEquals(1, shortcuts.size());
		assertEquals("Signal Booster", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
		// Only a first run shows "Attention"; the later tests preset "first" to false to skip it.
		assertEquals("Attention", shadowOf(attention).getTitle());

		// Neutral stores "first" as false and starts the boost, whose opening text is
		// "Initializing...".
		click(attention, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prefs.getBoolean("first", true));
		assertEquals("Initializing...", text(activity));

		MainActivity later = launch();
		// A second launch opens no new dialog, so the newest is still the first one, and it sends
		// no second shortcut.
		assertSame(attention, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, broadcasts("com.android.launcher.action.INSTALL_SHORTCUT").size());
		assertEquals("Initializing...", text(later));
	}

	@Test
	public void boostCyclesAirplaneModeWalksTheTextAndStops() {
		MainActivity activity = launch();

		activity.findViewById(R.id.img_boost).performClick();
		// The click turns airplane mode on at once and broadcasts state true; the switch back
		// waits for posted work.
		assertEquals(1, Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		assertTrue(broadcasts(Intent.ACTION_AIRPLANE_MODE_CHANGED).get(0).getBooleanExtra("state", false));
		assertNotNull(activity.findViewById(R.id.img_boost).getAnimation());

		idle(0);
		assertEquals(0, Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1));
		assertFalse(broadcasts(Intent.ACTION_AIRPLANE_MODE_CHANGED).get(1).getBooleanExtra("state", true));
		assertEquals("Initializing...", text(activity));

		activity.findViewById(R.id.img_boost).performClick();
		// A click during a running boost only shows this toast, which is why two airplane
		// broadcasts remain.
		assertEquals("Refreshing Network please wait..", ShadowToast.getTextOfLatestToast());
		assertEquals(2, broadcasts(Intent.ACTION_AIRPLANE_MODE_CHANGED).size());

		idle(10000);
		assertEquals("Finished!", text(activity));
		// Long.MIN_VALUE is the start time Animation.cancel() leaves, so the spin on the boost
		// button has been cancelled.
		assertEquals(Long.MIN_VALUE, activity.findViewById(R.id.img_boost).getAnimation().getStartTime());
	}

	@Test
	public void ratePromptAtTheEndOfABoost() {
		// Skipping the first-run dialog makes the dialog left after a boost the rate prompt.
		prefs.edit().putBoolean("first", false).commit();
		MainActivity activity = launch();

		AlertDialog prompt = boostToEnd(activity);
		assertEquals("Help us out !", shadowOf(prompt).getTitle());
		// Cleared first so the assert proves the neutral button writes true.
		prefs.edit().putBoolean("isWilling", false).commit();
		click(prompt, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(prefs.getBoolean("isWilling", false));

		click(boostToEnd(activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=com.solrorio.wnsb"), shadowOf(activity).getNextStartedActivity().getData());
		// The flag is false here, yet the next boost in this same activity still prompts;
		// noRatePromptOnceUnwilling sees no prompt only when it is false before launch.
		assertFalse(prefs.getBoolean("isWilling", true));

		// Declining the rate prompt opens a second dialog rather than closing.
		AlertDialog plea = click(boostToEnd(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Just a moment!", shadowOf(plea).getTitle());
	}

	@Test
	public void noRatePromptOnceUnwilling() {
		// Both flags preset, so neither the first-run dialog nor the rate prompt ever appears.
		prefs.edit().putBoolean("first", false).putBoolean("isWilling", false).commit();
		MainActivity activity = launch();

		assertNull(boostToEnd(activity));
		assertEquals("Finished!", text(activity));
	}

	@Test
	public void pleaDialogButtons() {
		prefs.edit().putBoolean("first", false).commit();
		MainActivity activity = launch();

		// Positive on the plea dialog starts ACTION_DELETE for this package.
		click(click(boostToEnd(activity), DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_POSITIVE);
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.solrorio.wnsb"), uninstall.getData());

		// Negative on the plea dialog starts a mail intent and turns the prompt off.
		click(click(boostToEnd(activity), DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Uri.parse("mailto:contact@developer.example"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(prefs.getBoolean("isWilling", true));

		AlertDialog plea = click(boostToEnd(activity), DialogInterface.BUTTON_NEGATIVE);
		// Neutral only dismisses: no intent is queued afterwards.
		click(plea, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(plea.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rateLinkOpensTheStoreOrElseItsWebPage() {
		MainActivity activity = launch();

		activity.findViewById(R.id.link).performClick();
		assertEquals(Uri.parse("market://details?id=com.solrorio.wnsb"), shadowOf(activity).getNextStartedActivity().getData());
		// Opening the store also stops future rate prompts.
		assertFalse(prefs.getBoolean("isWilling", true));

		Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.solrorio.wnsb");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// With checkActivities on, starting an intent no activity resolves throws, so only the
		// registered web page resolves and the activity falls back to it.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.link).performClick();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void wifiToggleSwitchesTheRadioBothWays() {
		MainActivity activity = launch();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

		activity.findViewById(R.id.flipper).performClick();
		// Robolectric starts with wifi on, so the first tap turns it off.
		assertEquals("Turning off wifi", ShadowToast.getTextOfLatestToast());
		assertFalse(wifi.isWifiEnabled());
		assertEquals(0, shown(activity, R.id.flipper));

		activity.findViewById(R.id.flipper).performClick();
		assertEquals("Turning On wifi", ShadowToast.getTextOfLatestToast());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(1, shown(activity, R.id.flipper));
	}

	@Test
	public void dataToggleTriesTheSwitchLogsTheRefusalAndFlips() {
		MainActivity activity = launch();

		activity.findViewById(R.id.data_flipper).performClick();
		assertEquals("Turning On mobile data", ShadowToast.getTextOfLatestToast());
		// The data switch cannot complete here; the activity logs the error under this tag yet
		// still flips the toggle.
		assertEquals("error turning on/off data", ShadowLog.getLogsForTag("Mobile Data Switch").get(0).msg);
		assertEquals(1, shown(activity, R.id.data_flipper));
	}

	@Test
	public void exitButtonAndBackKeyFinishAndEndTheBoost() {
		// With "first" false a launch starts a boost at once.
		prefs.edit().putBoolean("first", false).commit();
		ActivityController<MainActivity> boosting = start();
		boosting.get().findViewById(R.id.button1).performClick();
		assertTrue(boosting.get().isFinishing());
		boosting.pause().stop().destroy();

		ActivityController<MainActivity> other = start();
		other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(other.get().isFinishing());
		other.pause().stop().destroy();
		// After both activities are destroyed, ten seconds pass with no end-of-boost dialog, so
		// finishing stops the pending boost.
		idle(10000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void optionsMenuInflatesMain() {
		// RoboMenu lets the activity inflate its menu without a real window; true means the menu
		// is shown.
		assertTrue(launch().onCreateOptionsMenu(new RoboMenu(app)));
	}
}
