/*
 * Receives Firebase Cloud Messaging messages and drops any whose sender is neither the stored
 * sender ID nor a topic. The rest become a Bundle of extras. Flags in the
 * "com.adobe.phonegap.push" shared preferences decide whether the badge is cleared, and whether a
 * message that arrives while PushPlugin reports the app in foreground goes only to
 * PushPlugin.sendExtras or is still shown. A shown message becomes a system notification whose tap
 * and dismiss intents both carry that Bundle, to PushHandlerActivity and PushDismissedHandler.
 * Only messages with a notification part holding a title or body are shown.
 */
package com.adobe.phonegap.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privovik.anton.R;

import java.util.Map;
import java.util.Random;

public class FBMService extends FirebaseMessagingService implements PushConstants {

	private static final String TAG = "Push_FBMService";

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Log.d(TAG, "onMessageReceived");

		// An unrecognised sender is dropped before any preference is read or the badge is touched.
		if (!isAvailableSender(message.getFrom())) {
			Log.d(TAG, "sender not recognized: " + message.getFrom());
			return;
		}

		Context context = this.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences("com.adobe.phonegap.push", Context.MODE_PRIVATE);
		boolean forceShow = sharedPref.getBoolean("forceShow", false);
		boolean clearBadge = sharedPref.getBoolean("clearBadge", false);

		// The badge is reset for every accepted message, whichever branch follows.
		if (clearBadge) {
			PushPlugin.setApplicationIconBadgeNumber(context, 0);
		}

		// The Bundle is built before branching, so the foreground hand-off and the notification
		// intents carry the same extras.
		Bundle data = toBundle(message.getData(), message.getNotification());

		// In foreground without forceShow, the extras go to the plugin and the return skips the
		// system notification.
		if (!forceShow && PushPlugin.isInForeground()) {
			Log.d(TAG,"foreground");
			data.putBoolean("foreground", true);
			data.putBoolean("coldstart", false);
			PushPlugin.sendExtras(data);
			return;
		}
		else if (forceShow && PushPlugin.isInForeground()) {
			Log.d(TAG,"foreground force");
			data.putBoolean("foreground", true);
			data.putBoolean("coldstart", false);
		}
		else {
			// In background, coldstart takes the value of PushPlugin.isActive().
			Log.d(TAG,"background");
			data.putBoolean("foreground", false);
			data.putBoolean("coldstart", PushPlugin.isActive());
		}

		RemoteMessage.Notification messageNotification = message.getNotification();
		// Data-only messages stop here with no notification, after only getting their foreground
		// and coldstart flags.
		if (messageNotification != null) {
			Log.d(TAG, "Message Notification Body: " + messageNotification.getBody());
			Log.d(TAG, "Message Notification channelId: " + messageNotification.getChannelId());
			Log.d(TAG, "Message Notification sound: " + messageNotification.getSound());
			Log.d(TAG, "Message Notification title: " + messageNotification.getTitle());
			Log.d(TAG, "Message Notification icon: " + messageNotification.getIcon());
			Log.d(TAG, "Message Notification color: " + messageNotification.getColor());

			if (canShowNotification(messageNotification)) {
				sendNotification(context, messageNotification, data);
			}
		}
	}

	/**
	 * Notification fields go in first and data entries after, so a data key such as "title" or
	 * "message" overwrites the notification's value. With no notification part, only the data map
	 * is copied.
	 */
	private Bundle toBundle(Map<String, String> data, RemoteMessage.Notification notification) {
		Bundle extras = new Bundle();

		// data-only messages carry no notification part
		if (notification != null) {
			extras.putString("title", notification.getTitle());
			extras.putString("message", notification.getBody());
			extras.putString("sound", notification.getSound());
			extras.putString("icon", notification.getIcon());
		}

		for (Map.Entry<String, String> entry : data.entrySet()) {
			extras.putString(entry.getKey(), entry.getValue());
		}
		return extras;
	}

	private boolean canShowNotification(RemoteMessage.Notification notification) {
		// A notification part with only sound, icon or color has nothing to display, so it is not
		// posted.
		return notification.getTitle() != null || notification.getBody() != null;
	}

	private void sendNotification(Context context, RemoteMessage.Notification notification, Bundle data) {
		Log.d(TAG, "sendNotification");

		// Random request codes give each message its own PendingIntents. With a request code an
		// earlier message also used, FLAG_UPDATE_CURRENT would instead replace that earlier
		// intent's extras.
		Random random = new Random();
		int contentIntentRequestCode = random.nextInt();
		Intent contentIntent = new Intent(this, PushHandlerActivity.class);
		contentIntent.putExtra("pushBundle", data);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentPendingIntent = PendingIntent.getActivity(this, contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int deleteIntentRequestCode = random.nextInt();
		Intent deleteIntent = new Intent(this, PushDismissedHandler.class);
		deleteIntent.putExtra("pushBundle", data);
		deleteIntent.putExtra("dismissed", true);
		deleteIntent.setAction("push_dismissed");
		PendingIntent deletePendingIntent =  PendingIntent.getBroadcast(this, deleteIntentRequestCode, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notification.getSound() != null) {
			soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + notification.getSound());
		}

		int color = Color.WHITE;
		String notificationColor = notification.getColor();
		// A null colour, an empty colour, or one that Color.parseColor rejects leaves the colour
		// white.
		if (notificationColor != null && !"".equals(notificationColor)) {
			try {
				color = Color.parseColor(notificationColor);

			} catch (IllegalArgumentException e) {
				Log.e(TAG, "couldn't parse color from notification");
			}
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ANTON_default_push_channel_id")
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.notification)
				.setColor(color)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getBody())
				.setAutoCancel(true)
				.setSound(soundUri)
				.setContentIntent(contentPendingIntent)
				.setDeleteIntent(deletePendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// On Android 8.0 and later a notification shows only on an existing channel, so the
		// channel matching the builder's id is created before notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "ANTON_default_push_channel_id";
			String channelName = "ANTON";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			notificationManager.createNotificationChannel(channel);
		}

		// The fixed id 0 makes each new notification replace the one still shown.
		notificationManager.notify(0, notificationBuilder.build());
	}

	private boolean isAvailableSender(String from) {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("com.adobe.phonegap.push", Context.MODE_PRIVATE);
		String savedSenderID = sharedPref.getString("senderID", "");

		// Accepts only the ID saved under "senderID" or any sender path starting with "/topics/".
		return from.equals(savedSenderID) || from.startsWith("/topics/");
	}
}
