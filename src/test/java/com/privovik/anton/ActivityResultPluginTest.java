/*
 * Tests AndroidActivityResultPlugin through the instance that MainActivity's Cordova plugin
 * manager made, with Host.Callback recording every PluginResult the plugin sends. The activity is
 * launched with a known action and extra, so getLastIntent has a fixed first answer, and
 * controller.newIntent delivers the later intents. Other tests cover starting activities with and
 * without a result, finishing with a result, and rejecting unknown actions and wrong argument
 * counts.
 */
package com.privovik.anton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultPluginTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own set-up
     * activity, plugin and empty result list.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
            new Intent("com.privovik.LAUNCH").putExtra("from", "launcher")).setup();
    private final MainActivity activity = controller.get();
    private final CordovaPlugin plugin = Host.plugin(activity, "AndroidActivityResultPlugin");
    private final Host.Callback callback = new Host.Callback();

    /**
     * Every intent or result message is a JSON object sent as a string, so this parses it for
     * field checks.
     */
    private JSONObject message(PluginResult result) throws Exception {
        return new JSONObject(result.getMessage());
    }

    @Test
    public void getLastIntentGivesTheLaunchingIntentThenTheNewestNewOne() throws Exception {
        assertTrue(plugin.execute("getLastIntent", new JSONArray(), callback));
        JSONObject launch = message(callback.last());
        assertEquals("com.privovik.LAUNCH", launch.getString("action"));
        assertEquals("launcher", launch.getJSONObject("extras").getString("from"));
        // The component is reported as a full class name, so only its ending is checked.
        assertTrue(launch.getString("component").endsWith("MainActivity"));

        // This intent has a category and data but no extras; the expected JSON has categories as
        // an array, data as the URI string, and extras as an empty object rather than a missing
        // key.
        controller.newIntent(new Intent("com.privovik.NEW").addCategory("c1").setData(Uri.parse("anton://x")));
        plugin.execute("getLastIntent", new JSONArray(), callback);
        JSONObject newest = message(callback.last());
        assertEquals("com.privovik.NEW", newest.getString("action"));
        assertEquals("c1", newest.getJSONArray("categories").getString(0));
        assertEquals("anton://x", newest.getString("data"));
        assertEquals(0, newest.getJSONObject("extras").length());
    }

    @Test
    public void everyLaterNewIntentReachesTheKeptCallback() throws Exception {
        // The single null argument satisfies the one-argument check; the immediate NO_RESULT
        // answer only registers the callback.
        assertTrue(plugin.execute("setOnNewIntent", new JSONArray("[null]"), callback));
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), callback.last().getStatus());

        controller.newIntent(new Intent("first"));
        controller.newIntent(new Intent("second").putExtra("n", 2));
        // Three results: the NO_RESULT from setOnNewIntent, then one per delivered intent, so
        // index 1 is "first" and the last carries the integer extra n.
        assertEquals(3, callback.results.size());
        assertEquals("first", message(callback.results.get(1)).getString("action"));
        assertEquals(2, message(callback.last()).getJSONObject("extras").getInt("n"));
        // keepCallback must stay set, or the JavaScript side would drop the callback after the
        // first intent.
        assertTrue(callback.last().getKeepCallback());
    }

    @Test
    public void startActivityForResultAnswersOnTheSameCallback() throws Exception {
        // The extras object {'n': 1} arrives as a string extra "1", as the check below shows, so
        // numbers reach the started intent as strings.
        assertTrue(plugin.execute("startActivityForResult", new JSONArray("['com.privovik.PICK', {'n': 1}]"), callback));
        assertTrue(callback.last().getKeepCallback());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.privovik.PICK", started.getAction());
        assertEquals("1", started.getStringExtra("n"));

        // The returned intent carries a "result_code" extra that clashes with the plugin's own
        // key; the expected answer keeps the real code RESULT_CANCELED, so the code wins, and a
        // cancelled result still delivers the returned extras on the same callback.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED,
                new Intent().putExtra("picked", "yes").putExtra("result_code", "extra"));
        JSONObject result = message(callback.last());
        assertEquals("yes", result.getString("picked"));
        assertEquals(Activity.RESULT_CANCELED, result.getInt("result_code"));
    }

    @Test
    public void startActivityStartsTheActionWithItsExtras() throws Exception {
        assertTrue(plugin.execute("startActivity", new JSONArray("['android.intent.action.VIEW', {'url': 'anton://a'}]"), callback));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("anton://a", started.getStringExtra("url"));
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());
    }

    @Test
    public void finishWithResultSetsTheResultAndFinishes() throws Exception {
        // The one object argument becomes the JSON string {"done":true} in the "result" extra of a
        // RESULT_OK result, and the activity is then finished.
        assertTrue(plugin.execute("finishWithResult", new JSONArray("[{'done': true}]"), callback));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"done\":true}", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownActionsAndWrongArgumentCountsAreInvalid() throws Exception {
        // Each pair is an action and its argument array: one unknown action, then one wrong
        // argument count for each known action that checks its count.
        String[][] calls = {{"noSuchAction", "[]"}, {"startActivity", "['a']"}, {"startActivityForResult", "[]"},
                {"setOnNewIntent", "[]"}, {"finishWithResult", "[1, 2]"}};
        for (String[] call : calls) {
            assertFalse(call[0], plugin.execute(call[0], new JSONArray(call[1]), callback));
            // Each rejected call returns false and also sends INVALID_ACTION on the callback.
            assertEquals(call[0], PluginResult.Status.INVALID_ACTION.ordinal(), callback.last().getStatus());
        }
        // Exactly one result per rejected call, so no call sent a second answer.
        assertEquals(calls.length, callback.results.size());
    }
}
