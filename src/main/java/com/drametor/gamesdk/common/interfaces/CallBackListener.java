/*
 * Generic single-method success callback; AccountModule uses it to deliver a LoginResult.
 */
package com.drametor.gamesdk.common.interfaces;

public interface CallBackListener<T> {
    void onSuccess(T t);
}
