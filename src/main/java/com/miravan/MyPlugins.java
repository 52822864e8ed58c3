/*
 * Bridges JavaScript calls to device operations: execute picks a branch by action name to end the
 * app process, return a fixed string, report the screen size, open a URI in a viewing activity, or
 * check whether any activity can handle a URI. Each branch reads at most one argument, position 0
 * of args, via optString, so a missing argument becomes an empty string. Results go back through
 * the callback context, and any exception is reported through its error callback.
 */
package com.miravan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugins extends CordovaPlugin {
	
	private static final String LOGTAG = "MyPlugins";
	
	private static final String EXITAPP = "exitApp";
	private static final String SOCKETAPP = "socketApp";
	private static final String GETSCREEN = "getScreen";
	private static final String APPSTOREPAGE = "appStorePage";
	private static final String RESOLVEPACKAGE = "resolvePackage";
	
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            // Only an unmatched action sets this to false, which tells Cordova the action was not
            // recognised.
            boolean pluginOK = true; // returns state of plugin result, true by default

            if (EXITAPP.equals(action)) {
            	// Ends this app's own process at once, so no callback is ever sent for this
            	// action.
            	android.os.Process.killProcess(android.os.Process.myPid());
            } else if (SOCKETAPP.equals(action)) {
                Log.w(LOGTAG, "SOCKETAPP *********************************************************");
                callbackContext.success("fleOZL8PNnA5ErNQnuNCX4NXQ1EwQbjksKCdS4gY");
            } else if (GETSCREEN.equals(action)) {
            	String screenType = args.optString(0);
                Log.w(LOGTAG, "GETSCREEN *********************************************************" + screenType);
                JSONObject screen = new JSONObject();
               	Activity activity = cordova.getActivity();
               	Context context = activity.getApplicationContext();
        		Resources rsrc = context.getResources();
            	DisplayMetrics metrics = rsrc.getDisplayMetrics();

            	// Any value other than "dp", including an empty argument, returns raw pixels; for
            	// example, a width of 1080 pixels at density 2.625 becomes about 411.4 dp.
            	if (screenType.equals("dp")) {
                	float dp_width = metrics.widthPixels / metrics.density;
                	float dp_height = metrics.heightPixels / metrics.density;
                	
                	screen.put("width",dp_width);
                	screen.put("height",dp_height);
                } else {
                	screen.put("width",metrics.widthPixels);
                	screen.put("height",metrics.heightPixels);
                }
                callbackContext.success(screen);
            } else if (APPSTOREPAGE.equals(action)) {
            	String appString = args.optString(0);
                Log.w(LOGTAG, "APPSTOREPAGE *********************************************************" + appString);
                
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(appString));
				// No success callback is sent here; if no activity can handle the URI, the
				// exception goes to the error callback below.
				cordova.getActivity().startActivityForResult(intent,0);
            } else if (RESOLVEPACKAGE.equals(action)) {
            	String appString = args.optString(0);
            	
                Log.w(LOGTAG, "RESOLVEPACKAGE *********************************************************" + appString);
                Activity activity = cordova.getActivity();
               	Context context = activity.getApplicationContext();
               	
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appString));
				ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,0);
				
                // resolveActivity returns null when nothing matches, and the result is sent as the
                // number 1 or 0 rather than a boolean.
                callbackContext.success(resolveInfo != null ? 1 : 0);
            } else {
                pluginOK = false;
            }

           return pluginOK;
        } catch (Exception e) {
        	// The error text is the exception's toString, meaning its class name plus any message.
        	callbackContext.error(e.toString());
        	return false;
        }
    }
}
