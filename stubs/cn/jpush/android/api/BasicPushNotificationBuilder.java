/*
 * Stands in for the JPush SDK's BasicPushNotificationBuilder: the look of a notification (icon,
 * flags, defaults), registered under a builder id with JPushInterface.setPushNotificationBuilder.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;
    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
