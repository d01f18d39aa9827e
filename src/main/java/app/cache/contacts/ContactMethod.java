package app.cache.contacts;

/**
 * One way to reach a number, either as a call or as an SMS.
 */
public class ContactMethod {
    public ContactMethod(String number, boolean isCall) {
        this.number = number;
        this.isCall = isCall;
    }

    public String getNumber() {
        return number;
    }

    // true for a call entry, false for an SMS entry
    public boolean isCall() {
        return isCall;
    }

    private String number;
    private boolean isCall;
}
