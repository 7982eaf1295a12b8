/*
 * Game callback for exit; Uwhy.exit calls it at once, with no prompt.
 */
package com.drametor.ywsdk.callback;

public interface ExitCallBack {
    void exit();
}
