/*
 * Carries the values the pre-invoice page shows and submits, handed to BusPreFactorActivity as a
 * Serializable intent extra. Every field is set once in the constructor and only read afterwards.
 * Prices, seats and the coupon are kept as strings that the activity parses.
 */
package com.talrilor.ticket.BusPreFactor;

import java.io.Serializable;

public class BusPreFactorParams implements Serializable {
    private String carType;
    private String companyLogo;
    private String companyName;
    private String dateHtml;
    private String dateMove;
    /**
     * Per-seat price after discount, as a numeric string; the activity subtracts it from seatPrice
     * and multiplies it by the seat count.
     */
    private String discountPrice;
    private String email;
    /**
     * Compared with "man" ignoring case; any other value takes the female branch.
     */
    private String gender;
    private String mobileNumber;
    private String nationalityCode;
    private String destName;
    private String originName;
    private String agencyCode;
    /**
     * Used as an amount rather than a code: empty or "0" means no coupon, and anything else is
     * parsed as a number and shown as the coupon value.
     */
    private String couponCode;
    /**
     * Becomes the amount due only when a coupon is present.
     */
    private String payablePrice;

    public String getCarType() {
        return carType;
    }

    /**
     * Seat numbers joined with "-", e.g. "12-13"; the seat count is the number of parts after
     * splitting on the dash.
     */
    public String getSeatNumbers() {
        return seatNumbers;
    }

    private String passengerLastName;

    public String getPassengerLastName() {
        return passengerLastName;
    }

    private String passengerName;
    /**
     * Only stored with the saved ticket; the prices shown are computed from seatPrice and
     * discountPrice.
     */
    private String totalPrice;
    private String seatNumbers;
    private String seatPrice;
    private String serviceCode;
    private String timeMove;
    /**
     * True for an exclusive booking, which hides the seat breakdown and shows a single total.
     */
    private boolean exclusive;

    private String userId;


    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getPayablePrice() {
        return payablePrice;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getDateHtml() {
        return dateHtml;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getDestName() {
        return destName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getSeatPrice() {
        return seatPrice;
    }

    public String getPassengerName() {
        return passengerName;
    }


    /**
     * Twenty-two of the twenty-four parameters are Strings, so callers must keep this exact order;
     * swapped arguments still compile. The origin argument is stored as originName.
     */
    public BusPreFactorParams(String serviceCode,
                              String origin,
                              String destName,
                              String dateMove,
                              String companyName,
                              String timeMove,
                              String dateHtml,
                              String discountPrice,
                              String seatNumbers,
                              String passengerName,
                              String email,
                              String nationalityCode,
                              String mobileNumber,
                              String gender,
                              String carType,
                              String seatPrice,
                              String companyLogo,
                              String totalPrice,
                              String passengerLastName,
                              String agencyCode,
                              String couponCode,
                              String payablePrice,
                              String userId,
                              boolean exclusive) {
        super();
        this.userId = userId;
        this.passengerLastName = passengerLastName;
        this.payablePrice = payablePrice;
        this.couponCode = couponCode;
        this.agencyCode = agencyCode;
        this.serviceCode = serviceCode;
        this.dateHtml = dateHtml;
        this.originName = origin;
        this.destName = destName;
        this.dateMove = dateMove;
        this.companyName = companyName;
        this.timeMove = timeMove;
        this.discountPrice = discountPrice;
        this.seatNumbers = seatNumbers;
        this.passengerName = passengerName;
        this.email = email;
        this.nationalityCode = nationalityCode;
        this.mobileNumber = mobileNumber;
        this.gender = gender;
        this.carType = carType;
        this.seatPrice = seatPrice;
        this.companyLogo = companyLogo;
        this.totalPrice = totalPrice;
        this.exclusive = exclusive;
    }


    /**
     * Includes only the service, date, company, time and the two place names, leaving out
     * passenger contact data and prices.
     */
    @Override
    public String toString() {
        return "BusPreFactorParams [serviceCode=" + serviceCode + " ,dateMove=" + dateMove + "  ,companyName=" + companyName + "  ,timeMove=" + timeMove + " ,originName=" + originName + " ,destName=" + destName + " ]";
    }

    public String getDiscountPrice() {
        return this.discountPrice;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTimeMove() {
        return timeMove;
    }

    /**
     * Case-insensitive match on "man"; gender must be non-null.
     */
    public boolean isMale() {
        return gender.equalsIgnoreCase("man");
    }

    public boolean isExclusive() {
        return exclusive;
    }
}
