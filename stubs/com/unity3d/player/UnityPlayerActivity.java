// Stand-in for the Unity engine's activity. The engine and its renderer are not rebuilt here:
// this is a plain Activity that MainActivity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
