// Stand-in for the game's activity (the Unity game itself, which is not rebuilt here). It only
// lets the gate's start of Unity_Act_Class_Name resolve to a declared activity.
package com.cs.mailiang;

import android.app.Activity;

public class MaiLiangManager extends Activity {
}
