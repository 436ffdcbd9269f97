package com.privovik.anton;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plugins as MainActivity's PluginManager makes them from config.xml, and a callback that keeps
 * what they send to the JavaScript side.
 */
final class Host {
    @SuppressWarnings("unchecked")
    static <T extends CordovaPlugin> T plugin(Activity activity, String service) {
        // The content view (id 100) is the Cordova web view
        CordovaWebViewEngine.EngineView view = activity.findViewById(100);
        return (T) view.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    static class Callback extends CallbackContext {
        final List<PluginResult> results = Collections.synchronizedList(new ArrayList<>());

        Callback() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        PluginResult last() {
            return results.get(results.size() - 1);
        }
    }
}
