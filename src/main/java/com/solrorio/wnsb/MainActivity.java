/*
 * Runs a single screen that waits for an ad load to settle and then either shows a one-time
 * welcome dialog or goes straight to a ten-second "boost". The boost flips the airplane-mode
 * setting, cycles status messages and ends with a rating dialog. Two flip views mirror the Wi-Fi
 * and mobile data state and toggle them; the data toggle works through reflective calls into the
 * platform's connectivity and telephony services. Shared preferences named "PREFS" keep the
 * "first" and "isWilling" flags across launches. The isRunning flag and the timer field link a
 * running boost to the click handler and to onDestroy.
 */
package com.solrorio.wnsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.solrorio.animation.AnimationFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Indexed by the boost timer's tick counter; once the counter passes the last index, the text
	 * is left unchanged.
	 */
	String[] statements = { "Initializing...", "Preparing Environment...",
			"Refreshing Network...", "Resetting phone modem...",
			"Almost done...", "Finalizing..." };
	WifiManager wifiManager;
	TextView text;
	String first = "Network Signal Booster is now Ready to server you. Have a great day";
	String congrats = "Congratulations you have successfully run Signal Booster!"
			+ "If Signal Booster helped you to get better signal kindly rate Signal Booster to show your delight."
			+ "Thank You";
	String plea = "Oh boy, is it really not working for you? This is really embarassing. \n *Sigh*"
			+ "I've been working on this for hours and hours and trying to make this work on all devices ,"
			+ "however due to very diverse and ridiculous amounts of android devices around the world it is so hard to"
			+ "please 'em all \n\n" + "I apologise on this and hope you will continue to support my other apps,"
			+ "I'm sure some of them you'll"
			+ "find usefull!" + "Feel free to contact me if you need help or anything! :)";
	private ViewAnimator toggle_wifi;
	private ViewAnimator toggle_data;
	private ImageView ly_boost;
	private AdView admob;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Read from preferences only once, in onCreate, so dialog choices that rewrite "isWilling"
	 * take effect on the next launch, not on the next boost in this session.
	 */
	boolean isWilling;
	/**
	 * Set on each timer tick and cleared in onFinish; runOperations checks it to refuse a second
	 * boost while one is counting down.
	 */
	private boolean isRunning = false;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.activity_main);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		text = findViewById(R.id.text);
		toggle_wifi = findViewById(R.id.flipper);
		toggle_data = findViewById(R.id.data_flipper);
		ly_boost = findViewById(R.id.img_boost);
		toggle_data.setOnClickListener(this);
		toggle_wifi.setOnClickListener(this);
		ly_boost.setOnClickListener(this);

		// One flip moves a flipper off its first child, so the first child stands for "off". The
		// click handler flips again after every toggle.
		if (isMobileDataEnabled())
			AnimationFactory.flipTransition(toggle_data,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
		if (wifiManager.isWifiEnabled())
			AnimationFactory.flipTransition(toggle_wifi,
					AnimationFactory.FlipDirection.LEFT_RIGHT);

		SharedPreferences pref = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		// Declared final so the anonymous ad listeners can capture it; a missing key reads as
		// true, so a fresh install counts as a first run.
		final boolean firstrun = pref.getBoolean("first", true);
		isWilling = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getBoolean("isWilling",
				true);

		admob = new AdView(this);

		NativeExpressAdView admobNative = new NativeExpressAdView(this);
		admobNative.setAdUnitId(getString(R.string.admob_id));
		AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 80);
		admobNative.setAdSize(adSize);
		// The load and failure callbacks run the same branch, so the first-run dialog or the boost
		// starts whether or not an ad arrives.
		admobNative.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (firstrun) {
					launchFirstRunDialog();
				} else {
					runOperations();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (firstrun) {
					launchFirstRunDialog();
				} else {
					runOperations();
				}
			}
		});

		AdRequest request = new AdRequest.Builder().build();
		admobNative.loadAd(request);

		admob.setAdUnitId(getResources().getString(R.string.admob_id_test));
		admob.setAdSize(AdSize.BANNER);
		RelativeLayout layout = findViewById(R.id.layout);
		layout.addView(admobNative);
		// Repeats the native listener's branch for this banner's load result.
		admob.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (firstrun) {
					launchFirstRunDialog();
				} else {
					runOperations();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (firstrun) {
					launchFirstRunDialog();
				} else {
					runOperations();
				}
			}
		});

		text.setText("Checking Network requirements please be patient.");

		// Shows the interstitial, then goes through onBackPressed, which shows and loads ads again
		// and finishes the activity.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startAppAd.showAd();
				startAppAd.loadAd();
				startAppAd.onBackPressed();
				onBackPressed();
			}
		});

		findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				rateOnPlaystore();
			}
		});

	}

	/**
	 * Broadcasts the launcher's install-shortcut action with an intent pointing back at this
	 * activity, then shows the welcome text. Only the dialog button clears "first" and starts the
	 * boost, so cancelling the dialog leaves the first-run flag set and starts no boost.
	 */
	private void launchFirstRunDialog() {
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName(this, this.getClass().getName());
		// NEW_TASK lets the launcher start the activity from outside a task; CLEAR_TOP removes
		// activities above an existing instance.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("someParameter", "HelloWorld");

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Signal Booster");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(addIntent);

		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle("Attention");
		bd.setMessage(first);
		bd.setNeutralButton("Thanks !", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// commit writes synchronously, so the flag is stored before the boost starts.
				getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
				runOperations();
			}
		});
		bd.show();
	}

	/**
	 * A second call while a boost is counting down only shows a toast.
	 */
	private void runOperations() {
		if (isRunning) {
			Toast.makeText(getApplicationContext(),
					"Refreshing Network please wait..", Toast.LENGTH_LONG)
					.show();
		} else {
			final Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.smooth_rotate);
			ly_boost.startAnimation(anim);
			// Together with the call on the first tick (count 0), the airplane flag is flipped
			// twice: for example off to on, then back to off. If both writes succeed, it ends at
			// its starting value.
			refreshNetwork();
			// Ten seconds in total with a tick every two seconds; the tick counter drives both the
			// second refresh and the message index.
			timer = new CountDownTimer(10000, 2000) {
				int count = 0;

				public void onTick(long millisUntilFinished) {
					if (count == 0) {
						refreshNetwork();
					}
					if (count < statements.length)
						text.setText(statements[count]);
					count++;
					isRunning = true;
				}

				public void onFinish() {
					// Uses the value loaded in onCreate, not the preference as it stands now.
					if (isWilling)
					launchRateDialog();
					

					text.setText("Finished!");
					// Stops the rotation started on the boost image above.
					anim.cancel();
					isRunning = false;
				}
			}.start();
		}
	}

	/**
	 * Reads airplane mode as 0 or 1, writes the opposite value and broadcasts the change. Any
	 * exception, such as a refused settings write, is swallowed, so the timer and messages go on
	 * whether or not the flag changed.
	 */
	private void refreshNetwork() {
		try {
			// The flag moved to the global table in API level 17; older levels keep it in system.
			boolean global = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
			boolean isEnabled = (global ? Settings.Global.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) : Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0)) == 1;
			if (global)
				Settings.Global.putInt(getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
			else
				Settings.System.putInt(getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// The "state" extra carries the new value: a stored 1 becomes 0 and the broadcast says
			// false.
			intent.putExtra("state", !isEnabled);
			sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Tries the market: scheme first and falls back to the web store page only when no activity
	 * handles it. Either way, "isWilling" is then cleared, so later launches skip the rating
	 * dialog. The link button also reaches this method.
	 */
	private void rateOnPlaystore() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
		getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putBoolean("isWilling", false)
		.commit();
	}

	/**
	 * Offers three choices: rating (which clears "isWilling"), the apology dialog, or a later
	 * prompt that keeps "isWilling" true.
	 */
	private void launchRateDialog() {
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle("Help us out !");
		bd.setMessage(congrats);
		bd.setPositiveButton("Rate 5 stars!", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				rateOnPlaystore();
			}
		});
		
		bd.setNegativeButton("Not working for me", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				launchPleaDialog();
			}
		});
		
		bd.setNeutralButton("I will Later", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				// Writes the same value as the default, so the rating dialog shows again after the
				// next boost on a later launch.
				getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putBoolean("isWilling", true).commit();
			}
		});
		bd.show();

	}

	/**
	 * Offers uninstall, contact (which clears "isWilling"), or a plain dismissal that leaves the
	 * preferences as they are.
	 */
	protected void launchPleaDialog() {
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle("Just a moment!");
		bd.setMessage(plea);
		bd.setPositiveButton("Uninstall", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                try
                {
                    // Uses the Java package of this class rather than getPackageName(); the two
                    // match only when the application id equals that package.
                    Uri packageURI = Uri.parse("package:"+MainActivity.class.getPackage().getName());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                }
                catch (Exception e)
                {
                        // Failures are only printed; the dialog is already dismissed.
                        e.printStackTrace();
                }
			}
		});
		
		bd.setNegativeButton("Contact me!", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putBoolean("isWilling", false).commit();
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mailto:contact@developer.example")));
				
			}
		});

		bd.setNeutralButton("I'm kidding its Working", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		bd.show();
	}

	/**
	 * Shows an interstitial, loads another and shows it when it arrives, lets the ad SDK handle
	 * the back press, then finishes through super.
	 */
	@Override
	public void onBackPressed() {
		startAppAd.showAd();
		startAppAd.loadAd(new AdEventListener() {

			public void onReceiveAd(Ad ad) {
				startAppAd.showAd();
			}

			public void onFailedToReceiveAd(Ad ad) {

			}
		});
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Pausing the banner before super mirrors resuming it after super in onResume.
		admob.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		startAppAd.onResume();
		super.onResume();
		admob.resume();
	}

	@Override
	protected void onDestroy() {
		admob.destroy();
		// A boost still running would otherwise open its dialog on the finished activity.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * On API 8 exactly, reaches the telephony binder through the private getITelephony and calls
	 * enableDataConnectivity or disableDataConnectivity. On any other level, reads
	 * ConnectivityManager's private mService field and invokes setMobileDataEnabled(boolean) on
	 * it. Returns true only when the invoke completes without an exception; any reflective failure
	 * is logged and gives false. Callers here ignore the result.
	 */
	boolean turnOnDataConnection(boolean ON, Context context) {
		try
		{
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
			{
				final TelephonyManager telephonyService = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Class.forName on the runtime class name gives the concrete class.
				// getDeclaredMethod then finds only methods declared on that exact class, not
				// inherited ones.
				final Class<?> telephonyServiceClass = Class
						.forName(telephonyService.getClass().getName());
				final Method getITelephonyMethod = telephonyServiceClass
						.getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);


				final Object ITelephonyStub = getITelephonyMethod
						.invoke(telephonyService);
				final Class<?> ITelephonyClass = Class.forName(ITelephonyStub
						.getClass().getName());
				Method dataConnSwitchmethod;


				if (ON)
				{
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("enableDataConnectivity");
				} 
				else 
				{
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("disableDataConnectivity");
				}


				dataConnSwitchmethod.setAccessible(true);
				dataConnSwitchmethod.invoke(ITelephonyStub);

			}
			else
			{
				final ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class<?> conmanClass = Class.forName(conman.getClass().getName());
				final Field connectivityManagerServerField = conmanClass.getDeclaredField("mService");
				connectivityManagerServerField.setAccessible(true);
				final Object connectivityManagerServer = connectivityManagerServerField.get(conman);
				final Class<?> connectivityManagerServerClass = Class.forName(connectivityManagerServer.getClass().getName());
				final Method setMobileDataEnabledMethod = connectivityManagerServerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				// Passes the caller's flag: true asks for data on, false for off.
				setMobileDataEnabledMethod.invoke(connectivityManagerServer, ON);
			}




		} catch (Exception e) {
			Log.e("Mobile Data Switch", "error turning on/off data");
			return false;
		}


		return true;
	}

	/**
	 * Calls the hidden getMobileDataEnabled reflectively and reports false on any failure. On
	 * devices without it, the data flipper starts at "off" and every click takes the turn-on
	 * branch.
	 */
	boolean isMobileDataEnabled() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean mobileDataEnabled = false; // Assume disabled
		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			mobileDataEnabled = (Boolean)method.invoke(cm);
		} catch (Exception e) {
			// Private API not accessible on this device
		}
		return mobileDataEnabled;
	}

	public void onClick(View v) {
		// Views are matched by identity against the three registered click targets.
		if (v == toggle_wifi) {
			if (!wifiManager.isWifiEnabled()) {
				Toast.makeText(getApplicationContext(), "Turning On wifi",
						Toast.LENGTH_LONG).show();
				wifiManager.setWifiEnabled(true);
			} else {
				Toast.makeText(getApplicationContext(), "Turning off wifi",
						Toast.LENGTH_LONG).show();

				wifiManager.setWifiEnabled(false);
			}
			// Flips whatever the outcome of setWifiEnabled, so the flipper follows clicks rather
			// than re-reading the Wi-Fi state.
			AnimationFactory.flipTransition(toggle_wifi,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
		}
		if (v == toggle_data) {
			if (!isMobileDataEnabled()) {
				Toast.makeText(getApplicationContext(),
						"Turning On mobile data", Toast.LENGTH_SHORT).show();
				turnOnDataConnection(true, getApplicationContext());
			} else {
				Toast.makeText(getApplicationContext(),
						"Turning off mobile data", Toast.LENGTH_SHORT).show();

				turnOnDataConnection(false, getApplicationContext());
			}
			// Likewise flips regardless of turnOnDataConnection's return value.
			AnimationFactory.flipTransition(toggle_data,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
		}
		if (v == ly_boost) {
			// Shares the isRunning guard, so tapping the image during a boost only shows the wait
			// toast.
			runOperations();
		}
	}
}
