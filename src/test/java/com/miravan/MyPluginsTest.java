/*
 * Drives the MyPlugins Cordova plugin inside a Robolectric-built MainActivity on a 360x640 dp
 * xxhdpi screen. Each test starts a fresh activity, gets the plugin from the web view's plugin
 * manager, and calls execute with an action name and JSON array arguments. A capturing callback
 * keeps every PluginResult in a list, so tests read replies from it or check that none was sent.
 */
package com.miravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.talvetor.RainbowBubbleShooter.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyPluginsTest {
	/**
	 * Market URI used both as the JSON argument and as the intent data the tests expect.
	 */
	private static final String MARKET = "market://details?id=com.example.game";
	private static final String MARKET_ARGS = "[\"" + MARKET + "\"]";
	private final List<PluginResult> results = new ArrayList<>();
	private MainActivity activity;
	private CordovaPlugin plugin;
	private CallbackContext callback;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		CordovaWebView webView = ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
		plugin = webView.getPluginManager().getPlugin("MyPlugins");
		// Overrides sendPluginResult to append to results instead of reaching the web view; exec
		// reads the last entry.
		callback = new CallbackContext("MyPlugins1", webView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		};
	}

	/**
	 * The action must be handled and must have sent at least one result, otherwise get(-1) throws.
	 */
	private PluginResult exec(String action, String rawArgs) throws Exception {
		assertTrue(plugin.execute(action, rawArgs, callback));
		return results.get(results.size() - 1);
	}

	@Test
	public void getScreenGivesDpOrPixels() throws Exception {
		JSONObject dp = new JSONObject(exec("getScreen", "[\"dp\"]").getMessage());
		assertEquals(360, dp.getDouble("width"), 0.01);
		assertEquals(640, dp.getDouble("height"), 0.01);
		// At xxhdpi the density is 3, so 360x640 dp gives 1080x1920 px; an empty argument array
		// also yields pixels.
		for (String args : new String[] {"[\"px\"]", "[]"}) {
			JSONObject px = new JSONObject(exec("getScreen", args).getMessage());
			assertEquals(1080, px.get("width"));
			assertEquals(1920, px.get("height"));
		}
	}

	@Test
	public void socketAppRepliesItsString() throws Exception {
		// The reply string is compared verbatim; an unknown action makes execute return false.
		assertEquals("fleOZL8PNnA5ErNQnuNCX4NXQ1EwQbjksKCdS4gY", exec("socketApp", "[]").getStrMessage());
		assertFalse(plugin.execute("noSuchAction", "[]", callback));
	}

	@Test
	public void resolvePackageTellsWhetherTheDeviceHandlesTheUri() throws Exception {
		// No activity resolves the market intent yet, so the reply is 0; once the shadow package
		// manager registers one, it is 1.
		assertEquals("0", exec("resolvePackage", MARKET_ARGS).getMessage());
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), store);
		assertEquals("1", exec("resolvePackage", MARKET_ARGS).getMessage());
	}

	@Test
	public void appStorePageOpensTheUriOrReportsTheError() throws Exception {
		assertTrue(plugin.execute("appStorePage", MARKET_ARGS, callback));
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(MARKET), started.getData());
		assertTrue(results.isEmpty());

		// Makes Robolectric throw ActivityNotFoundException for unresolved intents; the plugin
		// then returns false and sends an error, the first entry in results.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(plugin.execute("appStorePage", MARKET_ARGS, callback));
		assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
		assertTrue(results.get(0).getStrMessage().contains("ActivityNotFoundException"));
	}

	@Test
	public void exitAppKillsTheProcessWithoutReply() throws Exception {
		assertTrue(plugin.execute("exitApp", "[]", callback));
		// The shadow only records the pid, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(results.isEmpty());
	}
}
