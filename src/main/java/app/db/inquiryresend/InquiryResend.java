/*
 * Carries the twelve values of one InquiryResend row as strings, all set once by the constructor,
 * and no method of this class reads or changes them.
 */
package app.db.inquiryresend;

/**
 * One row of table InquiryResend, in the column order InquiryResendStore reads.
 */
public class InquiryResend {

    private String inquiryResendId;
    private String totalSub;
    private String insurance;
    private String originCourier;
    private String destCourier;
    private String packaging;
    private String totalMain;
    private String sourceAddress;
    private String destinationAddress;
    private String idBill;
    private String objectRequest;
    private String parcelId;

    /**
     * Every parameter is a String, so the compiler cannot catch a swapped pair such as
     * sourceAddress and destinationAddress; keep the argument order equal to the column order.
     */
    public InquiryResend(String inquiryResendId, String totalSub, String insurance, String originCourier, String destCourier, String packaging, String totalMain, String sourceAddress, String destinationAddress, String idBill, String objectRequest, String parcelId) {
        this.inquiryResendId = inquiryResendId;
        this.totalSub = totalSub;
        this.insurance = insurance;
        this.originCourier = originCourier;
        this.destCourier = destCourier;
        this.packaging = packaging;
        this.totalMain = totalMain;
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.idBill = idBill;
        this.objectRequest = objectRequest;
        this.parcelId = parcelId;
    }
}
