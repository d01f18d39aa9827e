/*
 * Carries one saved bus or taxi ticket as nineteen strings, set once by the constructor and read
 * through getters. Several getters use names that differ from their fields: getLogoName, getSeats,
 * getPrice, getTicketCode, getStatus and getDepartureDate. Values come back exactly as stored,
 * HTML included, with no parsing or checks.
 */
package app.db.ticket;

/**
 * One row of table ticket (bus or taxi), in the column order of TicketDao's projection.
 */
public class TaxiTicketInfo {

    private String id;
    private String companyName;
    private String baseCompany;
    private String route;
    private String dateMove;
    private String timeMove;
    private String carType;
    private String numberChairs;
    private String payPrice;
    private String orderCode;
    private String ticketNumber;
    private String state;
    private String companyTel;
    private String originName;
    private String originCode;
    private String destName;
    private String destCode;
    private String dateMoveReal;
    private String discountCode;

    /**
     * Parameters follow the column order of the projection and are all Strings, so a shifted
     * argument still compiles but moves every later value into the wrong field.
     */
    public TaxiTicketInfo(String id, String companyName, String baseCompany, String route, String dateMove, String timeMove, String carType, String numberChairs, String payPrice, String orderCode, String ticketNumber, String state, String companyTel, String originName, String originCode, String destName, String destCode, String dateMoveReal, String discountCode) {
        this.id = id;
        this.companyName = companyName;
        this.baseCompany = baseCompany;
        this.route = route;
        this.dateMove = dateMove;
        this.timeMove = timeMove;
        this.carType = carType;
        this.numberChairs = numberChairs;
        this.payPrice = payPrice;
        this.orderCode = orderCode;
        this.ticketNumber = ticketNumber;
        this.state = state;
        this.companyTel = companyTel;
        this.originName = originName;
        this.originCode = originCode;
        this.destName = destName;
        this.destCode = destCode;
        this.dateMoveReal = dateMoveReal;
        this.discountCode = discountCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * BaseCompany, the name the company logo image is stored under.
     */
    public String getLogoName() {
        return baseCompany;
    }

    /**
     * HTML text, as TicketDao stores it.
     */
    public String getRoute() {
        return route;
    }

    /**
     * HTML text for display; getDepartureDate holds the plain date.
     */
    public String getDateMove() {
        return dateMove;
    }

    public String getTimeMove() {
        return timeMove;
    }

    public String getCarType() {
        return carType;
    }

    /**
     * numberChairs: the seat numbers, separated by '-' (or ',', '،', ';').
     */
    public String getSeats() {
        // Returned unsplit: "12-13" names seats 12 and 13, and splitting is left to the caller.
        return numberChairs;
    }

    public String getPrice() {
        // The price as stored text, so a caller that needs a number must parse it.
        return payPrice;
    }

    public String getOrderCode() {
        // The order code and the ticket number from getTicketCode are separate columns and can
        // differ.
        return orderCode;
    }

    public String getTicketCode() {
        return ticketNumber;
    }

    /**
     * "1" to "4", as TicketDao writes it.
     */
    public String getStatus() {
        // Compare it as text, such as "2", since the value is a String, not an int.
        return state;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getDestName() {
        return destName;
    }

    public String getDestCode() {
        return destCode;
    }

    /**
     * dateMoveReal: the departure date as year/month/day.
     */
    public String getDepartureDate() {
        return dateMoveReal;
    }

    public String getDiscountCode() {
        return discountCode;
    }
}
