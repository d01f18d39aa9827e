/*
 * Single-method listener that receives a request failure as a VolleyError.
 */
package app.base;

import b.a.a.VolleyError;

public interface ErrorCallback {

    void onError(VolleyError errorResponse);
}
