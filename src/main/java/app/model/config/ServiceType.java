/*
 * Two service kinds whose toString returns a lowercase key; Charter gives "charter".
 */
package app.model.config;

public enum ServiceType {
    BusTicket("busticket"),Charter("charter");
    private final String value;
    ServiceType(String v) {
        this.value = v;
    }
    @Override
    public String toString() {
        return value;
    }
}
