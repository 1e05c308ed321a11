/*
 * Supplies what the notification helpers share: a lookup for the system NotificationManager, and a
 * pending intent that opens a target activity behind MainActivity's parent stack.
 */
package org.pelmezo.beezone.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import org.pelmezo.beezone.MainActivity;

public class NotificationHelper {

    public NotificationManager getNotificationManager(final Context context) {
        return (android.app.NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
    }

    public PendingIntent createNotificationPendingIntent(NotificationParams params) {

        Context context = params.context;
        String navigationParameter = params.navigationParameter;
        Class<? extends Activity> targetActivity = params.targetActivity;
        // A null target falls back to MainActivity.
        Class<? extends Activity> defaultableTargetActivity =
            (targetActivity == null) ? MainActivity.class :
                targetActivity;

        final Intent intent = new Intent(context,
            defaultableTargetActivity);
        // The navigation parameter becomes the extra's key with value true, so the receiving
        // activity checks for that key.
        intent.putExtra(navigationParameter, true);

        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parents declared for MainActivity in the manifest ahead of the intent, which
        // shapes where Back leads.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one pending intent and
        // overwrite its extras, so the latest call's navigation key reaches all notifications
        // built this way.
        return stackBuilder.getPendingIntent(0,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
