/*
 * Handles GCM push intents delivered through a wakeful broadcast receiver and turns data messages
 * into a status bar notification. onHandleIntent sorts by message type: send errors and
 * server-side deletions are only logged, while regular messages are read into a MessageData by
 * onMessage and posted by sendNotification. sendNotification is public and static, so it can also
 * be called with showAppIfInBackground set; then it posts only when isAppInHistory finds one of
 * this package's activities among recent tasks, and a tap sends a broadcast instead of opening
 * MainActivity. The wake lock is released at the end of every handled intent, whatever its type.
 */
package ru.pelnetor.hto.android.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import ru.pelnetor.hto.android.MainActivity;
import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.L;

public class GcmIntentService extends IntentService {
    /**
     * Every notification uses this one id, so each new notification replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all type checks, but the wake lock below is still released.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any other message types
			 * are ignored.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                L.e(this, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                L.e(this, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                L.i("Received: " + extras.toString());
                MessageData msg = onMessage(this, extras);
                // Passing false means the notification is posted whatever the app state, and
                // tapping it opens MainActivity.
                sendNotification(this, msg, false);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Reads the title, subtitle and description fields of the push bundle
	protected MessageData onMessage(Context context, Bundle extras) {
		// Missing keys leave fields null; sendNotification treats null and empty text alike as
		// absent.
		MessageData md = new MessageData();
		md.title = extras.getString("title");
        md.subtitle = extras.getString("subtitle");
        md.description = extras.getString("description");
        return md;
	}

    @SuppressWarnings("deprecation") //using compat lib
    public static void sendNotification(Context context,
                                        MessageData msg,
                                        boolean showAppIfInBackground) {

        // With false this is always true; with true the notification appears only if the app is
        // found among recent tasks.
        if (!showAppIfInBackground || isAppInHistory(context)) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = null;

            if (showAppIfInBackground) {
                //sending this event asks to bring the app to the front
                final Intent intent = new Intent("ru.pelnetor.hto.android.ACTION_SHOW_APP");
                contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), 0);
            }

            // The title falls back to the app name when the message has none, and auto-cancel
            // removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(TextUtils.isEmpty(msg.title) ? context.getString(R.string.app_name) : msg.title)
                            .setAutoCancel(true);
            // A description switches to the expandable big-text style; without one only the title
            // and subtitle show.
            if (!TextUtils.isEmpty(msg.description)) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg.description));
            }
            if (!TextUtils.isEmpty(msg.subtitle)) {
                mBuilder.setContentText(msg.subtitle);
            }

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Scans up to 100 recent tasks and returns true at the first one whose resolved activity
     * belongs to this package; it returns false if none does or the list is empty.
     */
    private static boolean isAppInHistory(Context appContext) {
        boolean result = false;
        PackageManager pm = appContext.getPackageManager();

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(100, 0);

        for (int i = 0; i < recentTasks.size(); i++) {
            ActivityManager.RecentTaskInfo task = recentTasks.get(i);
            // A copy of the task's base intent is resolved, pointed at the original activity when
            // the task recorded one.
            Intent taskIntent = new Intent(task.baseIntent);

            if (task.origActivity != null) {
                taskIntent.setComponent(task.origActivity);
            }

            // The flags are set as for a fresh task launch before the intent is resolved.
            taskIntent.setFlags((taskIntent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) |
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            // Tasks whose intent resolves to no activity are skipped.
            ResolveInfo info = pm.resolveActivity(taskIntent, 0);

            if (info != null) {
                ActivityInfo activityInfo = info.activityInfo;
                String currentPackage = appContext.getPackageName();
                if (currentPackage.equals(activityInfo.applicationInfo.packageName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
