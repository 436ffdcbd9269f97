/*
 * Tests the getReferrer action of InstallReferrerPlugin against the store package's install
 * referrer service. installPlayStore registers that package and declares its referrer service in
 * the shadow package manager, and Robolectric's bindService is told either which binder to hand
 * back for the service component or that the component can't be bound. The three tests cover the
 * referrer details coming through, FEATURE_NOT_SUPPORTED when the package is absent, and
 * SERVICE_UNAVAILABLE when binding fails.
 */
package com.privovik.anton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerPluginTest {
    private final ComponentName service = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final Host.Callback callback = new Host.Callback();

    /**
     * Without this the package manager knows no such package, which is the case
     * withNoPlayStoreTheFeatureIsNotSupported relies on.
     */
    private void installPlayStore() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = service.getPackageName();
        playStore.versionCode = 80837300;
        ServiceInfo info = new ServiceInfo();
        info.packageName = service.getPackageName();
        info.name = service.getClassName();
        playStore.services = new ServiceInfo[] {info};
        shadowOf(activity.getPackageManager()).installPackage(playStore);
    }

    /**
     * The connection callbacks of a bound service are delivered on the main looper in Robolectric,
     * so the looper is idled before the last result is read.
     */
    private PluginResult getReferrer() throws Exception {
        CordovaPlugin plugin = Host.plugin(activity, "InstallReferrerPlugin");
        assertTrue(plugin.execute("getReferrer", new JSONArray(), callback));
        shadowOf(activity.getMainLooper()).idle();
        return callback.last();
    }

    @Test
    public void getReferrerAnswersWhatThePlayStoreGives() throws Exception {
        installPlayStore();
        // bindService to this component now hands back this service object, which answers the four
        // details given to its constructor.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                new GetInstallReferrerService("utm_source=mail", 1700000000L, 1700000060L, true));

        // The bundle's four entries come back under these JSON keys with their values unchanged,
        // so the times stay in seconds.
        JSONObject referrer = new JSONObject(getReferrer().getMessage());
        assertEquals("utm_source=mail", referrer.getString("referrerUrl"));
        assertEquals(1700000000L, referrer.getLong("referrerClickTime"));
        assertEquals(1700000060L, referrer.getLong("appInstallTime"));
        assertTrue(referrer.getBoolean("instantExperienceLaunched"));
    }

    @Test
    public void withNoPlayStoreTheFeatureIsNotSupported() throws Exception {
        PluginResult result = getReferrer();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // The error message is a JSON string, hence the quotes inside it.
        assertEquals("\"FEATURE_NOT_SUPPORTED\"", result.getMessage());
    }

    @Test
    public void whenBindingFailsTheServiceIsUnavailable() throws Exception {
        installPlayStore();
        // With the component unbindable, bindService returns false although the package is
        // present.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service);
        assertEquals("\"SERVICE_UNAVAILABLE\"", getReferrer().getMessage());
    }
}
