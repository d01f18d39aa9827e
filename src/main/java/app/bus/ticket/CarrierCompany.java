/*
 * Carrier constants, each carrying a lowercase label that toString returns instead of the constant
 * name.
 */
package app.bus.ticket;

public enum CarrierCompany {
    Wecan("wecan"),
    Nira("nira"),
    Sepand("sepand");

    private final String carrierCompany;

    CarrierCompany(String carrierCompany) {
        this.carrierCompany = carrierCompany;
    }

    @Override
    public String toString() {
        return this.carrierCompany;
    }
}
