/*
 * Connects JavaScript calls in a Cordova app to Android intents. execute sends five action names
 * to handlers that read the launching or latest intent, subscribe to new intents, start other
 * activities with string extras, or finish the host activity with a result. Two callback fields
 * hold long-lived channels. setOnNewIntent stores a context that onNewIntent reuses for every
 * later intent, while startActivityForResult stores one that onActivityResult answers once and
 * then clears. The two toJson overloads turn intents and bundles into JSON before they go back to
 * JavaScript.
 */
package com.privovik.androidactivityresultplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidActivityResultPlugin extends CordovaPlugin {
    /**
     * Set only by onNewIntent, and getLastIntent prefers it over the activity's own launching
     * intent.
     */
    private Intent lastIntent = null;
    /**
     * Set after an activity is launched, then answered and nulled in onActivityResult; a second
     * launch before the result arrives overwrites it, so only the latest caller hears back.
     */
    private CallbackContext startActivityForResultCallback;
    private CallbackContext onNewIntentCallbackContext = null;

    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean success = false;
        if (action.equals("getLastIntent")) {
            success = this.getLastIntent(callbackContext);
        } else if (action.equals("setOnNewIntent")) {
            success = this.setOnNewIntent(args, callbackContext);
        } else if (action.equals("finishWithResult")) {
            success = this.finishWithResult(args, callbackContext);
        } else if (action.equals("startActivityForResult")) {
            success = this.startActivityForResult(args, callbackContext);
        } else if (action.equals("startActivity")) {
            success = this.startActivity(args, callbackContext);
        }

        // An unknown action, or a handler rejecting its argument count, gets INVALID_ACTION here,
        // since those handlers return false without replying themselves.
        if (!success) callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));

        return success;
    }

    public void onNewIntent(Intent intent) {
        lastIntent = intent;

        if (onNewIntentCallbackContext != null) {
            try {
                PluginResult result = new PluginResult(PluginResult.Status.OK, toJson(intent));
                // Keeping the callback lets the same JavaScript callback fire again for each later
                // intent.
                result.setKeepCallback(true);
                onNewIntentCallbackContext.sendPluginResult(result);
            } catch (JSONException e) {
                // onNewIntent cannot throw checked exceptions, so a JSON failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    private boolean getLastIntent(final CallbackContext callbackContext) throws JSONException {
        // Until a new intent arrives, this falls back to the intent that launched the activity.
        PluginResult result = new PluginResult(PluginResult.Status.OK, toJson(this.lastIntent != null ? this.lastIntent : cordova.getActivity().getIntent()));
        callbackContext.sendPluginResult(result);
        return true;
    }

    public boolean startActivityForResult(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Expects exactly [action, extrasObject]; any other length makes execute reply
        // INVALID_ACTION.
        if (args.length() != 2) return false;

        // Registers this plugin so Cordova routes the coming onActivityResult here.
        cordova.setActivityResultCallback(this);

        Intent intent = new Intent(args.getString(0));

        JSONObject obj = args.getJSONObject(1);
        Iterator<String> iterator = obj.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Every extra is stored as a String; a failing key ends the call with ERROR and
                // returns true, so no activity starts and execute adds no INVALID_ACTION.
                intent.putExtra(key, obj.getString(key));
            } catch (JSONException e) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "error parsing extras");
                callbackContext.sendPluginResult(pluginResult);
                return true;
            }
        }

        // The request code 123456 must match the check in onActivityResult.
        cordova.getActivity().startActivityForResult(intent, 123456);
        startActivityForResultCallback = callbackContext;

        // keep the callback open until the activity result arrives
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);

        return true;

    }

    public boolean startActivity(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if (args.length() != 2) {
            return false;
        }

        Intent intent = new Intent(args.getString(0));

        JSONObject obj = args.getJSONObject(1);
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                intent.putExtra(key, obj.getString(key));
            } catch (JSONException e) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "error parsing extras");
                callbackContext.sendPluginResult(pluginResult);
                return true;
            }
        }

        // The OK reply follows the launch at once; no result is awaited.
        cordova.getActivity().startActivity(intent);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        callbackContext.sendPluginResult(pluginResult);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Other request codes are only passed on to super.
        if (requestCode == 123456) {
            JSONObject json = new JSONObject();
            if (result != null && result.getExtras() != null) {
                Iterator<String> iterator = result.getExtras().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        // JSONObject.wrap turns bundle values into JSON-compatible forms; a key
                        // that still fails is skipped.
                        json.put(key, JSONObject.wrap(result.getExtras().get(key)));
                    } catch (JSONException e) {
                        // Do nothing
                    }
                }
            }
            try {
                // result_code is written after the extras, so an extra with that key is
                // overwritten, for example by -1 for RESULT_OK.
                json.put("result_code", resultCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
            startActivityForResultCallback.sendPluginResult(pluginResult);
            // Clearing makes the callback single-use.
            startActivityForResultCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }


    public boolean setOnNewIntent(final JSONArray args, final CallbackContext callbackContext) {
        // Exactly one argument is required, though its value is never read.
        if (args.length() != 1) {
            return false;
        }

        this.onNewIntentCallbackContext = callbackContext;

        // NO_RESULT with keepCallback tells JavaScript nothing yet but keeps the context open for
        // onNewIntent.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);

        return true;
    }

    private boolean finishWithResult(final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (args.length() != 1) {
            return false;
        }

        // The first argument is stringified into the "result" extra, so an object {"a":1} arrives
        // as the text {"a":1}.
        cordova.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("result", args.get(0).toString()));

        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        callbackContext.sendPluginResult(pluginResult);
        // The activity finishes after the NO_RESULT reply, so the JavaScript callback is not
        // invoked.
        cordova.getActivity().finish();
        return true;
    }

    private JSONObject toJson(Intent intent) throws JSONException {
        // org.json drops a key whose value is null, so a missing type, action, component or
        // package is absent, not null.
        return new JSONObject()
                .put("type", intent.getType())
                .put("extras", toJson(intent.getExtras()))
                .put("action", intent.getAction())
                .put("categories", new JSONArray(intent.getCategories()))
                .put("flags", intent.getFlags())
                .put("component", intent.getComponent() != null ? intent.getComponent().flattenToString() : null)
                .put("data", intent.getData())
                .put("package", intent.getPackage());
    }

    private JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Values go in as-is, unlike onActivityResult, which passes them through
                // JSONObject.wrap; a null bundle yields an empty object.
                json.put(key, bundle.get(key));
            }
        }
        return json;
    }
}
