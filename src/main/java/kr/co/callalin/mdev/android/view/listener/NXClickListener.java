package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Swallows a click that comes right after the previous one, so a double tap runs once.
 */
public abstract class NXClickListener implements View.OnClickListener {
    private static final long SWALLOW_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime starts at 0, so the first click always passes. A dropped click does not
        // move the window: with one accepted at 1000 ms, a click at 1400 is dropped and one at
        // 1500 runs.
        if (lastClickTime > 0 && now - lastClickTime < SWALLOW_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSwallowClick(view);
    }

    protected abstract void onSwallowClick(View view);
}
