// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.common.api;

/** A result that is already there: the callback gets it at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
