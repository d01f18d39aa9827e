/*
 * Gson-filled record of one bus service offer, with each JSON key mapped by SerializedName and
 * most values kept as raw strings. Besides plain getters, it derives a numeric price from the
 * price strings and picks a carrier from the hyphen count of serviceCode. Two flags sit outside
 * the JSON: selected, which TicketList.markSelected rewrites, and prefilled, fixed at
 * construction.
 */
package app.bus.ticket;

import com.google.gson.annotations.SerializedName;

public class Ticket {
    /**
     * A negative value in a lone ticket marks a failed search, and TicketSearchRequest turns that
     * case into an error.
     */
    @SerializedName("Result")
    private int resultCode;

    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("ComanyName")
    private String companyName;
    @SerializedName("TimeMove")
    private String timeMove;
    @SerializedName("OriginName")
    private String originName;
    @SerializedName("FinalDestName")
    private String finalDestName;
    @SerializedName("SelectedDestName")
    private String selectedDestName;
    @SerializedName("CarType")
    private String carType;
    @SerializedName("CountChairs")
    private String chairCount;
    @SerializedName("CountFreeChairs")
    private int freeChairCount;
    @SerializedName("ServiceMessage")
    private String serviceMessage;
    @SerializedName("OriginTerminal")
    private String originTerminal;
    @SerializedName("Price")
    private String price;
    @SerializedName("OriginalPrice")
    private String originalPrice;
    @SerializedName("CancellationTime")
    private String cancellationTime;
    @SerializedName("SeatList")
    private String seatList;
    @SerializedName("BaseCompany")
    private String baseCompany;
    @SerializedName("IsBetweenWay")
    private boolean betweenWay;
    @SerializedName("IsTaxi")
    private boolean taxi;
    @SerializedName("AvgDistance")
    private String avgDistance;
    @SerializedName("AvgTravelTime")
    private String avgTravelTime;
    @SerializedName("Stations")
    private StationList stations;
    @SerializedName("OriginCode")
    private String originCode;
    @SerializedName("DestCode")
    private String destCode;

    @SerializedName("DateMove")
    private String dateMove;

    /**
     * These have no SerializedName, so Gson would match them only by field name; otherwise the
     * constructors and setSelected set them.
     */
    private boolean selected;
    private boolean prefilled;

    /**
     * Gson uses this no-argument constructor, so parsed tickets start unselected and not
     * prefilled.
     */
    public Ticket() {
        selected = false;
        prefilled = false;
    }

    /**
     * Builds a ticket with prefilled set to the argument and selected cleared, leaving every
     * JSON-backed field at its default.
     */
    public Ticket(boolean filler) {
        selected = false;
        prefilled = filler;
    }

    /**
     * Counts occurrences of c in s; s must be non-null, since its length is read first.
     */
    private int countChar(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    public boolean isTaxi() {
        return taxi;
    }

    public String getAvgDistance() {
        return avgDistance;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAvgTravelTime() {
        return avgTravelTime;
    }

    public String getBaseCompany() {
        return baseCompany;
    }

    public String getCancellationTime() {
        return cancellationTime;
    }

    public String getCarType() {
        return carType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getFreeChairCount() {
        return freeChairCount;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getDestCode() {
        return destCode;
    }

    public String getFinalDestName() {
        return finalDestName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginTerminal() {
        return originTerminal;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * In effect this parses originalPrice: when price equals it ignoring case the same text is
     * parsed, otherwise originalPrice is parsed directly. For price "90000" and originalPrice
     * "100000" the result is 100000.0. A null price, or a non-numeric value, lands in the catch
     * and yields 0.
     */
    public Double getPriceAsDouble() {
        try {
            if (price.equalsIgnoreCase(originalPrice))
                return Double.parseDouble(price);
            else
                return Double.parseDouble(originalPrice);
        } catch (Exception e) {
            return 0d;
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSelectedDestName() {
        return selectedDestName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    /**
     * Maps the number of hyphens in serviceCode to a carrier: one gives the first constant, two
     * the second, five the third, and any other count falls back to the first. For "AB-12-34" the
     * count is 2, so the second is returned. serviceCode must be non-null.
     */
    public CarrierCompany getCarrier() {
        if (countChar(serviceCode, '-') == 1) {
            return CarrierCompany.Wecan;
        } else if (countChar(serviceCode, '-') == 2) {
            return CarrierCompany.Nira;
        } else if (countChar(serviceCode, '-') == 5) {
            return CarrierCompany.Sepand;
        } else {
            return CarrierCompany.Wecan;
        }
    }

    public StationList getStations() {
        return stations;
    }

    public String getTimeMove() {
        return timeMove;
    }

    public boolean isBetweenWay() {
        return betweenWay;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPrefilled() {
        return prefilled;
    }
}
