/*
 * Stand-in for the game engine's Java base activity (the engine is not part of this project):
 * a plain Activity. The engine's scene itself is the native stand-in in stubs/native/game.c.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * The body is empty here, unlike cocos2d-x's Cocos2dxActivity, whose onCreate sets up the engine's
 * GL surface view.
 */
public abstract class Cocos2dxActivity extends Activity {
}
