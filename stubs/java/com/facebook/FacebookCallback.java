package com.facebook;

/**
 * Stand-in for the Facebook SDK's result callback: success, cancel, or a(error).
 */
public interface e0<T> {
    void onSuccess(T result);

    void onCancel();

    void a(g0 error);
}
