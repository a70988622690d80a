/*
 * Handles incoming Firebase Cloud Messaging data messages in one of two ways. A message with a
 * "keys" entry adds that many unlock keys through UnlockKeys. Any other message downloads the
 * "image" URL to a bitmap and posts a notification with the "message" text, that bitmap as large
 * icon and big picture, and a tap action that opens MainActivity. The notification channel is
 * created just before each post so that it exists on Android O and later.
 */
package com.ralneza.backgrounds.animewallpapers.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralneza.backgrounds.animewallpapers.MainActivity;
import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.UnlockKeys;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "com.example.backgrounds.animewallpapers.ANIME_LIVE";

    Bitmap iconBitmap;

    private void showNotification(String messageBody, Bitmap icon) {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once, and setAutoCancel below clears the
        // notification on that tap.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);


        createNotificationChannel(getApplicationContext());

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.unnamed)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(Color.RED)
                .setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one still shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void createNotificationChannel(Context context) {
        // Notification channels exist only from Android O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                "Anime Live channel", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        // Creating a channel with an id that already exists does not add a second channel, so
        // repeating this for every message still leaves one channel.
        notificationManager.createNotificationChannel(notificationChannel);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String keys = remoteMessage.getData().get("keys");
        if (keys != null) {
            // The value must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException otherwise.
            new UnlockKeys(getApplicationContext()).addKeys(Integer.parseInt(keys));
        } else {
            final String myMessage = remoteMessage.getData().get("message");
            final String image = remoteMessage.getData().get("image");
            // A missing or unreachable image gives a null bitmap, and showNotification then
            // receives null as the icon.
            iconBitmap = downloadBitmap(image);
            showNotification(myMessage, iconBitmap);
        }

    }

    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL src = new URL(url);
            connection = (HttpURLConnection) src.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The download blocks the calling thread, and the stream is decoded in full before
            // finally disconnects the connection.
            final InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
