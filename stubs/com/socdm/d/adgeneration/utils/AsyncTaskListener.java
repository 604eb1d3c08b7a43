// Stand-in for Ad Generation SDK's AsyncTaskListener (com.socdm.d.adgeneration.utils, not served): the HTTP task's callback.
package com.socdm.d.adgeneration.utils;

public interface AsyncTaskListener<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
