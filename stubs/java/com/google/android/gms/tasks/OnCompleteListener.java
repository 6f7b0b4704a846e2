package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener (sign-in service, not rebuilt here).
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
