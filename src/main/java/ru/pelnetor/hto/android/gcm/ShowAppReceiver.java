package ru.pelnetor.hto.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.pelnetor.hto.android.MainActivity;

/**
 * Receives ACTION_SHOW_APP from GcmIntentService's notification and brings MainActivity to the front.
 */
public class ShowAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
