/*
 * Raw transport callback: the parsed result, or a code and a message on failure.
 */
package com.evdelix.union.dl_common.network.interfaces;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
