/*
 * Robolectric tests of MyFirebaseMessagingService, fed messages as intents through deliver(),
 * which creates the service and sends it one start command. A message with a "keys" extra adds
 * that count to UNLOCK_KEYS in the shared preferences. A message with "message" and "image" extras
 * posts a notification. Each test waits for its result with idleUntil rather than checking at
 * once.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralneza.backgrounds.animewallpapers.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushMessageTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void deliver(Intent message) {
        // startCommand(0, 1) sends no flags and start id 1, the first start of this fresh service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void keysMessagesAddUnlockKeys() throws Exception {
        deliver(new Intent().putExtra("keys", "3"));
        idleUntil(() -> context.getSharedPreferences("ANIME_WALLPAPERS_PREFS", 0).getInt("UNLOCK_KEYS", 0) == 3);
        deliver(new Intent().putExtra("keys", "2"));
        // Keys add up rather than replace the stored count: 3 from the first message plus 2 gives
        // 5.
        idleUntil(() -> context.getSharedPreferences("ANIME_WALLPAPERS_PREFS", 0).getInt("UNLOCK_KEYS", 0) == 5);
    }

    @Test
    public void otherMessagesPostNotificationWithImageOpeningHome() throws Exception {
        deliver(new Intent().putExtra("message", "New wallpapers!").putExtra("image", "https://i.imgur.com/s03.png"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New wallpapers!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The image extra becomes the notification's big picture, and tapping the notification
        // opens the home screen.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
