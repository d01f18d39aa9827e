/*
 * Empty subclass of BaseCallbackAdapter that declares no members of its own.
 */
package app.params.callback;

public class PaymentCallbackAdapter extends BaseCallbackAdapter {
}
