// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
