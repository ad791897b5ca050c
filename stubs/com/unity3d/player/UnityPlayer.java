// Stand-in for Unity's UnityPlayer, the host: only the field that the bridge reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
