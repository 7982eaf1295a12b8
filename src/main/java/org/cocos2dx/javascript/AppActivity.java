/*
 * Cocos launch activity that registers itself with SDKBridge once the base onCreate has run, so
 * bridge calls have an Activity.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的启动 Activity：把自己交给 SDKBridge
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKBridge.getInstance().setActivity(this);
    }
}
