/*
 * Pay outcome: paid, closed, or failed for any other status or a request error.
 */
package com.drametor.ywsdk.callback;

public interface PayStatusCallBack {
    void paySuccessful();

    void payFailed();

    void closePay();
}
