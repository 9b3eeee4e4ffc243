/*
 * Stand-in for the Unity engine's player (a host engine, not rebuilt): UnitySendMessage only logs
 * what it was sent, under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Unity would call the method on that GameObject; this never does.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
