/*
 * Runs Cordova's own onCreate first, then loads launchUrl, so the app opens on its configured
 * start page.
 */
package com.talvetor.RainbowBubbleShooter;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The app's launcher: Cordova's activity showing the page set in res/xml/config.xml. */
public class MainActivity extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}
}
