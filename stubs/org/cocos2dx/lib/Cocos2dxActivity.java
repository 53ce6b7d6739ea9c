/*
 * Stand-in for the cocos2d-x engine's activity: a plain Activity. The engine and the native game
 * are not part of this code.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
