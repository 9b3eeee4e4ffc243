/*
 * Stand-in for the support library's WakefulBroadcastReceiver (the only support-v4 served lacks
 * what the project calls): startWakefulService takes a partial wake lock and starts the service
 * with the lock's id in the intent; completeWakefulIntent releases that lock.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "wakeLockId";
    private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<>();
    private static int lastWakeLockId;

    public static synchronized ComponentName startWakefulService(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakefulBroadcastReceiver");
        // No timeout here, unlike the support library, whose lock expires after 60 seconds.
        wakeLock.acquire();
        wakeLocks.put(++lastWakeLockId, wakeLock);
        intent.putExtra(EXTRA_WAKE_LOCK_ID, lastWakeLockId);
        return context.startService(intent);
    }

    public static synchronized boolean completeWakefulIntent(Intent intent) {
        PowerManager.WakeLock wakeLock = wakeLocks.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
        if (wakeLock == null) {
            return false;
        }
        wakeLock.release();
        return true;
    }
}
