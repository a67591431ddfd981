/*
 * Turns system close-dialog broadcasts into home-key and recent-apps callbacks. The constructor
 * builds a filter for android.intent.action.CLOSE_SYSTEM_DIALOGS and one Receiver, and registers
 * nothing itself. When the Receiver gets a broadcast, it reads the "reason" extra and calls onHome
 * for "homekey" or onRecentApps for "recentapps"; any other reason, or none, is ignored. The
 * Receiver reads the outer listener field on each broadcast, so a listener set or replaced later
 * is still used, and a null listener silences it.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import kotlin.jvm.internal.Intrinsics;

public final class HomeKeyWatcher {
    public HomeKeyWatcher.Listener listener;
    public HomeKeyWatcher.Receiver receiver;
    public Context context;
    public IntentFilter filter;

    public HomeKeyWatcher(Context mContext) {

        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        Intrinsics.checkNotNull(filter);
        // The highest priority an application filter may normally set; it orders this receiver
        // early among receivers of ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        receiver = new Receiver();

    }

    public final class Receiver extends BroadcastReceiver {
        public final String extraKey;
        public final String recentAppsReason;
        public final String homeKeyReason;

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                // Null when the broadcast carries no reason extra, which ends handling with no
                // callback.
                String reason = intent.getStringExtra(extraKey);
                if (reason != null) {
                    if (listener != null) {
                        if (Intrinsics.areEqual(reason, homeKeyReason)) {
                            // Copied into a local and checked again, so the call goes to the
                            // listener just tested even if the field is reassigned in between.
                            HomeKeyWatcher.Listener current = listener;
                            if (current != null) {
                                current.onHome();
                            }
                        } else if (Intrinsics.areEqual(reason, recentAppsReason)) {
                            HomeKeyWatcher.Listener current = listener;
                            if (current != null) {
                                current.onRecentApps();
                            }
                        }
                    }
                }

            }

        }
        public Receiver(){
            extraKey = "reason";
            recentAppsReason = "recentapps";
            homeKeyReason = "homekey";
        }
    }

    public interface Listener {
        void onHome();

        void onRecentApps();
    }
}
