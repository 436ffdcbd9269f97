/*
 * Exposes the Google Play Install Referrer data to a Cordova app's JavaScript. A "getReferrer"
 * action reaches execute, which calls getReferrer to build a fresh client bound to the current
 * activity and start its connection. The listener's setup callback then either serializes the
 * referrer details into a JSON object for the success callback or sends an error string. Every
 * branch of that callback ends the connection after replying, and no state is kept between
 * requests.
 */
package com.privovik.InstallReferrerPlugin;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerPlugin extends CordovaPlugin{
    private static final String TAG = "InstallReferrerPlugin";

    /**
     * Returns at once; the outcome reaches the caller later, only through callbackContext, from
     * inside the setup-finished callback.
     */
    private void getReferrer(final CallbackContext callbackContext){
        // Create an instance of the Referrer client
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(cordova.getActivity()).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        // OK!
                        ReferrerDetails response;
                        // On RemoteException the error is sent and the connection is closed here,
                        // because the return skips the endConnection call below.
                        try {
                            response = referrerClient.getInstallReferrer();
                        }
                        catch (RemoteException ex){
                            callbackContext.error("ERROR_GETTING_DATA");
                            referrerClient.endConnection(); // done with the client, closing the connection
                            return;
                        }

                        String referrerUrl = response.getInstallReferrer();
                        // Both timestamps are in seconds, as the getter names state, not
                        // milliseconds.
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                        // Any failure while building the JSON is reported as
                        // ERROR_SERIALIZING_DATA, and the connection is still closed afterwards.
                        try{
                            // Serializing the results
                            JSONObject storedReferrer = new JSONObject();
                            storedReferrer.put("referrerUrl", referrerUrl);
                            storedReferrer.put("referrerClickTime", referrerClickTime);
                            storedReferrer.put("appInstallTime", appInstallTime);
                            storedReferrer.put("instantExperienceLaunched", instantExperienceLaunched);

                            // Passing a JSONObject with OK status hands the JavaScript success
                            // callback an object with the four keys above.
                            PluginResult result = new PluginResult(PluginResult.Status.OK, storedReferrer);
                            callbackContext.sendPluginResult(result);
                        }
                        catch (Exception e){
                            callbackContext.error("ERROR_SERIALIZING_DATA");
                        }

                        referrerClient.endConnection(); // done with the client, closing the connection
                        break;

                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        callbackContext.error("SERVICE_UNAVAILABLE");
                        referrerClient.endConnection();
                        break;

                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        callbackContext.error("FEATURE_NOT_SUPPORTED");
                        referrerClient.endConnection();
                        break;

                    default:
                        // Any other setup result (developer error, permission error, disconnected)
                        callbackContext.error("SETUP_FAILED_" + responseCode);
                        referrerClient.endConnection();
                        break;
                }
            }

            // No reconnection is attempted here; replies are sent only from the setup callback.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // ignored
            }
        });

    }

    /**
     * Returning true tells Cordova the action is handled and its callback will be answered later;
     * any other action name returns false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        LOG.v(TAG, "execute " + action);
        if("getReferrer".equals(action)){
            this.getReferrer(callbackContext);
            return true;
        }
        return false;
    }
}
