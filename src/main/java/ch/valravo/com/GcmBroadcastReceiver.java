package ch.valravo.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM pushes and hands each to GCMNotificationIntentService under a wake lock; ss.strDate
 * holds the time the push arrived, against which the service dates the news.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    static final MainActivity ss = new MainActivity();

    @Override
    public void onReceive(Context context, Intent intent) {
        ss.strDate = ss.str();
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // The wake lock is held until the service calls completeWakefulIntent with this same
        // intent.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the broadcast as handled for any ordered-broadcast sender.
        setResultCode(Activity.RESULT_OK);
    }
}
