/*
 * Init result from Uwhy.init: success comes after the server flags are stored; otherwise fail.
 */
package com.drametor.ywsdk.callback;

public interface InitCallBack {
    void onInitSuccess();

    void onFail();
}
