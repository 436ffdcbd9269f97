/*
 * Tests the push plugin as MainActivity hosts it. init runs the plugin's init action and waits
 * until it has stored the sender ID in the plugin's shared preferences; receive feeds a
 * notification message straight to a new FBMService. While the activity is resumed, a message
 * reaches the script through the init callback; once it is paused, the message is posted as a
 * notification and the badge count is cleared. The tests also cover a message from another sender
 * and forceShow, which posts a notification even in the foreground.
 */
package com.privovik.anton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.adobe.phonegap.push.FBMService;
import com.adobe.phonegap.push.PushDismissedHandler;
import com.adobe.phonegap.push.PushHandlerActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    /**
     * The plugin keeps its init options here; the senderID entry is also the sign that init has
     * finished.
     */
    private final SharedPreferences push = activity.getSharedPreferences("com.adobe.phonegap.push", Context.MODE_PRIVATE);
    private final NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    private final Host.Callback callback = new Host.Callback();

    /**
     * The options object is wrapped as the android part of init's single argument. Because init
     * finishes on another thread, the loop polls up to 200 times every 50 ms, about 10 seconds,
     * for senderID; the stored ID must equal the app's gcm_defaultSenderId string resource, looked
     * up by name.
     */
    private void init(String options) throws Exception {
        CordovaPlugin plugin = Host.plugin(activity, "PushNotification");
        assertTrue(plugin.execute("init", new JSONArray("[{'android': " + options + "}]"), callback));
        // init runs on Cordova's thread pool
        for (int i = 0; i < 200 && !push.contains("senderID"); i++) Thread.sleep(50);
        assertEquals(activity.getString(activity.getResources().getIdentifier("gcm_defaultSenderId", "string", activity.getPackageName())),
                push.getString("senderID", null));
    }

    /**
     * The gcm.n.* keys make RemoteMessage treat this as a notification message with a title and
     * body, and the "extra" key is a plain data entry, which the script receives under
     * additionalData.
     */
    private void receive(String from, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "body of " + title);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("extra", "value");
        Robolectric.buildService(FBMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void messagesGoToTheScriptInTheForegroundAndToTheTrayInTheBackground() throws Exception {
        init("{'forceShow': false, 'clearBadge': true}");
        assertTrue(push.getBoolean("clearBadge", false));
        String sender = push.getString("senderID", null);
        // Counting the results first means the checks below count only message events, not answers
        // init already sent.
        int before = callback.results.size();

        receive(sender, "in front");
        JSONObject event = new JSONObject(callback.last().getMessage());
        assertEquals(before + 1, callback.results.size());
        assertEquals("body of in front", event.getString("message"));
        assertEquals("value", event.getJSONObject("additionalData").getString("extra"));
        assertTrue(event.getJSONObject("additionalData").getBoolean("foreground"));
        // In the foreground with forceShow false, the message goes only to the script and posts no
        // notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Pausing takes the activity out of the foreground, so the next message is expected in the
        // notification tray instead of the script.
        controller.pause();
        // A badge count of 3 is stored first so the 0 read back shows that clearBadge from init
        // cleared it.
        activity.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putInt("badge", 3).commit();
        receive(sender, "behind");
        assertEquals(0, activity.getSharedPreferences("badge", Context.MODE_PRIVATE).getInt("badge", -1));
        assertEquals(before + 1, callback.results.size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("ANTON_default_push_channel_id", notification.getChannelId());
        assertEquals("behind", shadowOf(notification).getContentTitle().toString());
        // Tapping the notification opens PushHandlerActivity and dismissing it goes to
        // PushDismissedHandler.
        assertEquals(PushHandlerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(PushDismissedHandler.class.getName(),
                shadowOf(notification.deleteIntent).getSavedIntent().getComponent().getClassName());

        // The first notification is still "behind" after a message from a sender other than the
        // stored senderID.
        receive("someone else", "stranger");
        assertEquals("behind", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void forceShowPostsANotificationInTheForegroundToo() throws Exception {
        init("{'forceShow': true}");
        int before = callback.results.size();
        // A topic sender differs from the stored senderID yet is still posted, so topic messages
        // pass the sender check.
        receive("/topics/news", "forced");
        // With forceShow the foreground message is not sent to the script; it is posted instead.
        assertEquals(before, callback.results.size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The tap intent's pushBundle records foreground true and coldstart false, since the
        // activity was running when the message came.
        Bundle data = shadowOf(notification.contentIntent).getSavedIntent().getBundleExtra("pushBundle");
        assertTrue(data.getBoolean("foreground"));
        assertFalse(data.getBoolean("coldstart"));
    }
}
