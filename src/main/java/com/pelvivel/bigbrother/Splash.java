/*
 * Launch screen that runs three steps in a fixed chain: a forced-version check, then a remote
 * config fetch, then the start of Main. Each step begins from the previous step's callback. The
 * config step installs the shared BBRemoteConfigUpdater instance that Main reuses on every resume,
 * so Main depends on Splash having run first.
 */
package com.pelvivel.bigbrother;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pelvivel.bigbrother.remoteConfig.BBRemoteConfigUpdater;
import com.pelvivel.bigbrother.versionupdate.BBVersionUpdater;
import com.comscore.instrumentation.InstrumentedActivity;

public class Splash extends InstrumentedActivity {

	static final String TAG = "Splash";
	private Configuration prefs;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Construct main application content
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		prefs = new Configuration(this);

		// Posting defers the chain until after onCreate returns, so the splash layout is already
		// set when the chain begins.
		handler.post(new Runnable() {
			@Override
			public void run() {
				checkForUpdate(new Runnable() {
					@Override
					public void run() {
						updateConfig(new Runnable() {
							@Override
							public void run() {
								Intent mainIntent = new Intent(Splash.this, Main.class);
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mainIntent);
							}
						});
					}
				});
			}
		});
	}

	private void updateConfig(Runnable callback) {
		BBRemoteConfigUpdater updater = new BBRemoteConfigUpdater(this);
		BBRemoteConfigUpdater.setInstance(updater);
		// With a stored base URL ending in a slash, such as host/, the endpoint becomes
		// host/mobile/config.
		updater.setEndpoint(String.format("%smobile/config", prefs.getBaseUrl()));
		updater.executeConfigUpdate(callback);
	}

	private void checkForUpdate(Runnable callback) {
		BBVersionUpdater updater = new BBVersionUpdater(this);
		Log.d("forceUpdate", getString(R.string.forceUpgradeURL));
		updater.setEndpoint(getString(R.string.forceUpgradeURL));
		updater.executeVersionCheck(callback);
	}

}
