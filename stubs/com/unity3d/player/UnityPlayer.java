// Stand-in for the Unity engine's bridge to the game's scripts. The engine is not rebuilt here:
// each message is logged under the tag "Unity" as gameObject.methodName(message).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
