/*
 * Generic one-method listener that receives a single result value.
 */
package com.selvetor.android.task;

public interface Callback<T> {
    void onCallback(T pCallbackValue);
}
