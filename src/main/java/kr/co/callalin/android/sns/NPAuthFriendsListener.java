/*
 * Reply to a friends request: code, message, whether more follow, friends.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

import java.util.List;

public interface NPAuthFriendsListener {
    void onResult(int resultCode, String message, boolean hasNext, List<Bundle> friends);
}
