/*
 * Posts and removes the traffic-control status notification through OreoNotificationHelper, and
 * builds the foreground notification a Service needs while it runs. trafficControlNotify turns a
 * schedule entry into text and hands it to processNotification. processNotification packs title,
 * text, the BEEZONE_TC channel, notification id 0 and the target activity into one
 * NotificationParams. From that, the helper builds the notification and its tap intent, then shows
 * it with any extra actions. On Oreo and later, a notification only appears once its channel
 * exists, which createNotificationChannel sets up for BEEZONE_TC.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.R;
import org.pelmezo.beezone.common.NotificationAction;
import org.pelmezo.beezone.common.NotificationParams;
import org.pelmezo.beezone.common.OreoNotificationHelper;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;

/**
 * The OreoNotificationProcessor visualizes whether Beezone's TC for ALARM&SYNC is
 * active or not, by using Android O's notification service.
 *
 */
public class OreoNotificationProcessor extends AbstractNotificationProcessor {

    /**
     * Shared helper that does the actual channel, posting and removal work for every method here.
     */
    private OreoNotificationHelper oreoNotificationHelper = new OreoNotificationHelper();
    /**
     * The current implementation can be fully used starting from Oreo
     */
    private OreoPowerManagerService oreoPowerManagerService = new OreoPowerManagerService();
    /**
     * Serves as the channel id when the channel is created, when a notification is built and when
     * it is deleted, so all three paths point at one channel.
     */
    public static final String BEEZONE_TC = "beezone_tc";
    public static final int NOTIFICATION_ID = 0;
    /**
     * Channel used only by the foreground service notification, kept apart from BEEZONE_TC.
     */
    private static final String DUMMY_CHANNEL_ID = "my_channel_01";

    @Override
    public void createNotificationChannel(Context context) {
        oreoNotificationHelper.createNotificationChannelOreo(context, BEEZONE_TC, false);
    }

    @Override
    public void trafficControlNotify(Context context, ScheduleEntry scheduleEntry) {
        String contentText = createContentText(context, scheduleEntry);
        String contentTitle = context.getString(R.string.app_name);
        processNotification(context, contentTitle, contentText);
    }

    @Override
    public void deleteNotification(Context context) {
        oreoNotificationHelper.deleteOreoNotification(context, BEEZONE_TC);
    }

    /**
     * Default overload: tapping the notification opens MainActivity, and no extra actions are
     * added.
     */
    public void processNotification(Context context, String contentTitle, String contentTextIfSupported) {
        processNotification(context, contentTitle, contentTextIfSupported, MainActivity.class);
    }

    @Override
    public void processNotification(Context context, String contentTitle, String contentTextIfSupported,
                                    Class<? extends Activity> targetActivity, NotificationAction... actions) {
        NotificationParams notificationParams = new NotificationParams(context,
            contentTitle, contentTextIfSupported, BEEZONE_TC, "TC", NOTIFICATION_ID, targetActivity);
        NotificationCompat.Builder builder = oreoNotificationHelper.createOreoNotification(notificationParams);
        PendingIntent pendingIntent = oreoNotificationHelper.createNotificationPendingIntent(notificationParams);
        oreoNotificationHelper.activateNotificationOreo(notificationParams, builder, pendingIntent, actions);
    }

    @Override
    public void createServiceNotification(Service context) {
        // Building the channel on every call is allowed, because the platform keeps a single
        // channel per id.
        final NotificationChannel mChannel = new NotificationChannel(
                DUMMY_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(mChannel);
        final NotificationCompat.Builder notification =
                new NotificationCompat.Builder(context, DUMMY_CHANNEL_ID)
        .setContentTitle("")
        .setContentText("");
        // Uses id 1, unlike NOTIFICATION_ID 0, so the service notification and the status
        // notification don't replace each other. The screen wake follows once the service is in
        // the foreground.
        context.startForeground(1, notification.build());
        oreoPowerManagerService.wakeupPhone(context);
    }
}
