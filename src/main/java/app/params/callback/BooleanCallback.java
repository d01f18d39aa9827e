/*
 * Listener that receives a single true or false result.
 */
package app.params.callback;

public interface BooleanCallback {

    void onResult(boolean result);

}
