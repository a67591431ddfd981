/*
 * Reacts to any broadcast it receives by starting InstantService with the "startService" action,
 * but only while that service's static isServiceRunning flag is false; API 26 and later use a
 * foreground start, older versions a plain start.
 */
package screen.translator.voice.translate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class CopyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!InstantService.isServiceRunning) {
            Intent serviceIntent = new Intent(context, InstantService.class);
            serviceIntent.setAction("startService");
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
