/*
 * Single-shot reply of plugin calls: result code, message, optional data.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

public interface NPAuthListener {
    void onResult(int resultCode, String message, Bundle data);
}
