/*
 * Registers one notification channel with the system on Android 8.0 (API 26) and later, doing the
 * work on a background task from ExecutorUtil. createDefaultChannel reads a stored flag through
 * ChannelStatusUtil, takes the channel name from a string resource or a literal fallback, and
 * calls createChannel. It then stores whether creation succeeded.
 */
package com.heytap.mcssdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R;
import com.heytap.mcssdk.utils.ChannelStatusUtil;
import com.heytap.mcssdk.utils.ExecutorUtil;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b4a32e639de892feffadc7862bbca7aaa505fa84")
public class NotificationChannelHelper
{

    public NotificationChannelHelper()
    {
    }

    /**
     * Returns false without creating anything when the context or the NotificationManager is null,
     * and that false is what createDefaultChannel records as the outcome.
     */
    private boolean createChannel(Context context, String channelId, String channelName, int importance)
    {
        if (context == null)
            return false;
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
        if (notificationmanager == null)
            return false;
        NotificationChannel notificationchannel = new NotificationChannel(channelId, channelName, importance);
        notificationmanager.createNotificationChannel(notificationchannel);
        return true;
    }

    public void createDefaultChannel(final Context context)
    {
        // NotificationChannel exists only from API 26, so on older releases this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 26)
        {
            ExecutorUtil.execute(new Runnable() {

                public void run()
                {
                    // The default channel is created only once; the outcome is remembered
                    if (!ChannelStatusUtil.isDefaultChannelCreated(context))
                    {
                        String configuredName = context.getString(R.string.system_default_channel);
                        String channelName;
                        boolean created;
                        // TextUtils.isEmpty is true for both null and "", so either one falls back
                        // to the same text as DEFAULT_CHANNEL_NAME.
                        if (TextUtils.isEmpty(configuredName))
                            channelName = "System Default Channel";
                        else
                            channelName = configuredName;
                        // DEFAULT_IMPORTANCE of 3 equals NotificationManager.IMPORTANCE_DEFAULT.
                        created = createChannel(context, CHANNEL_ID, channelName, DEFAULT_IMPORTANCE);
                        ChannelStatusUtil.setDefaultChannelCreated(context, created);
                    }
                }

            });
        }
    }

    private static final String CHANNEL_ID = "Heytap PUSH";
    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
    private static final int DEFAULT_IMPORTANCE = 3;

}
