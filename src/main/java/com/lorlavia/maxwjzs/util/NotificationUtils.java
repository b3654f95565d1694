/*
 * Wraps NotificationManager for one channel whose settings come from a ChannelBuilder. init copies
 * the channel and group ids into that builder and, on Android 8 and later, registers the group and
 * then the channel; notifyMessage then posts on channel.channelId. The builder is held by
 * reference, so the ids passed to init replace those given to its constructor, and any later
 * change to the builder is seen by notifyMessage.
 */
package com.lorlavia.maxwjzs.util;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the app's system notifications on one channel (Android 8 and later need one), set up from
 * a {@link ChannelBuilder}.
 */
public class NotificationUtils {

    private final Context context;
    /**
     * A shared settings object; its channelId is the channel every notification is posted on.
     */
    private final ChannelBuilder channel;
    private final NotificationManager manager;

    public NotificationUtils(Context context, ChannelBuilder channel) {
        this.context = context;
        this.channel = channel;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the channel and its group (Android 8 and later).
     */
    public void init(String channelId, String channelName, String groupId, String groupName) {
        // These ids overwrite the builder's own even below Android 8, where nothing else happens.
        channel.channelId = channelId;
        channel.groupId = groupId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
            NotificationChannel c = new NotificationChannel(channelId,
                    channel.channelName != null ? channel.channelName : channelName, channel.importance);
            c.setGroup(groupId);
            c.setBypassDnd(channel.byPassDnd);
            c.setLightColor(channel.lightColor);
            c.setShowBadge(channel.showBadge);
            c.enableLights(channel.enableLight);
            c.enableVibration(channel.enableVibrate);
            c.setLockscreenVisibility(channel.visibility);
            // The channel keeps the default sound only if setEnableSound(true) was called;
            // otherwise it is silent.
            if (!channel.enableSound) {
                c.setSound(null, null);
            }
            // Once a channel id exists, creating it again does not change its importance, sound or
            // vibration, so the user's settings remain.
            manager.createNotificationChannel(c);
        }
    }

    /**
     * Posts notification id: its tap runs intent.
     */
    public void notifyMessage(int id, PendingIntent intent, int smallIcon, int largeIcon, String ticker,
                              String subText, String title, String content, int priority,
                              boolean sound, boolean vibrate, boolean lights) {
        // Sound and lights on with vibrate off gives DEFAULT_SOUND | DEFAULT_LIGHTS; these
        // defaults and the priority take effect below Android 8, while on later versions the
        // channel's settings decide.
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0)
                | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0)
                | (lights ? NotificationCompat.DEFAULT_LIGHTS : 0);
        // setAutoCancel removes the notification when it is tapped, and posting again with the
        // same id replaces the one already shown.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channel.channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(ticker)
                .setSubText(subText)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(priority)
                .setDefaults(defaults)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(id, b.build());
    }

    /**
     * The settings of the notification channel.
     */
    public static class ChannelBuilder {
        /**
         * Overwritten by NotificationUtils.init, as is channelId.
         */
        private String groupId;
        private String channelId;
        private String channelName;
        /**
         * Set only at construction, since there is no setter for it.
         */
        private final int importance;
        /**
         * Fields never set through a setter keep Java's defaults: false for the flags, and 0 for
         * lightColor and visibility.
         */
        private boolean byPassDnd;
        private int lightColor;
        private boolean showBadge;
        private boolean enableLight;
        private boolean enableSound;
        private boolean enableVibrate;
        private int visibility;

        public ChannelBuilder(String groupId, String channelId, String channelName, int importance) {
            this.groupId = groupId;
            this.channelId = channelId;
            this.channelName = channelName;
            this.importance = importance;
        }

        public ChannelBuilder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public ChannelBuilder setByPassDnd(boolean byPassDnd) {
            this.byPassDnd = byPassDnd;
            return this;
        }

        public ChannelBuilder setLightColor(int lightColor) {
            this.lightColor = lightColor;
            return this;
        }

        public ChannelBuilder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public ChannelBuilder setEnableLight(boolean enableLight) {
            this.enableLight = enableLight;
            return this;
        }

        public ChannelBuilder setEnableSound(boolean enableSound) {
            this.enableSound = enableSound;
            return this;
        }

        public ChannelBuilder setEnableVibrate(boolean enableVibrate) {
            this.enableVibrate = enableVibrate;
            return this;
        }

        public ChannelBuilder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }
    }
}
