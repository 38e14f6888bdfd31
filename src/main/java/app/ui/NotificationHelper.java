/*
 * Builds a silent, ongoing notification whose content comes from caller-supplied small and
 * expanded RemoteViews. The channel is created first, so the builder's channelId exists on Android
 * 8.0 and later. There, sound, vibration and lights come from the channel; on older versions the
 * builder's own priority, defaults, vibration and sound settings apply. The caller posts the
 * returned notification.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class NotificationHelper {

    public static Notification createCustomViewNotification(Context context,
                                                            RemoteViews customViewSmall,
                                                            RemoteViews customViewBig,
                                                            PendingIntent pendingIntent,
                                                            CharSequence channelName, String channelDescription, String channelId) {
        // Runs on every call; re-creating a channel with an existing id does not reset settings
        // the user changed.
        createNotificationChannel(context, channelName, channelDescription, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setCustomContentView(customViewSmall);
        builder.setCustomBigContentView(customViewBig);

        // Tapping sends pendingIntent, and setAutoCancel(false) keeps the notification after the
        // tap.
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(getNotificationIcon(builder));


        builder.setPriority(0);
        // Zero turns off the default sound, vibration and lights.
        builder.setDefaults( 0);
        builder.setVibrate(new long[]{0}); // no vibration

        builder.setSound(null);

        builder.setAutoCancel(false);

        Notification notification = builder.build();
        // The assignment replaces, rather than adds to, whatever flags build() set, leaving only
        // the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT; // keep the notification ongoing


        return notification;
    }

    /**
     * Returns the same icon on every version; only on Android 8.0 and later does it also set the
     * builder's accent color.
     */
    private static int getNotificationIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setColor(32768);
            return R.drawable.small_notification_icon_logo;
        }
        return R.drawable.small_notification_icon_logo;
    }

    private static void createNotificationChannel(Context context, CharSequence channelName, String channelDescription, String channelId) {
        // Channels exist only from API 26. Below that nothing is created, and the builder settings
        // govern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            // silent channel: no sound, vibration or lights
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
