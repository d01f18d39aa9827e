/*
 * Holds one charterItems row as read by CharterDao, in final fields set once by the constructor.
 * The constructor takes every projected column in CharterDao's argument order but keeps only those
 * that have getters. vehicleModel, originStation and destStation are normalized so that callers
 * get an empty string instead of null, the first in the constructor and the other two in their
 * getters.
 */
package app.charter.storage;

public class CharterItem {

    private final String trackingCode;
    private final String serviceType;
    private final String vehicleType;
    private final String passengerCount;
    private final String dateWent;
    private final String returnDate;
    private final String timeWent;
    private final String timeReturn;
    private final String originName;
    private final String destName;
    private final String passengerName;
    private final String organName;
    private final String pathBetween;
    private final String description;
    private final String requestType;
    private final String travelType;
    private final String state;
    private final String timeCancel;
    private final String vehicleModel;
    private final String vehicleCount;

    private final String originStation;
    private final String destStation;

    /**
     * Argument order mirrors the cursor mapping in CharterDao, with vehicleModel sixth. Because
     * every parameter is a String, swapping two arguments still compiles, so any change here must
     * be matched there.
     */
    public CharterItem(String id, String trackingCode, String interimCode, String serviceType,
                       String vehicleType, String vehicleModel, String vehicleCount,
                       String passengerCount, String dateWent, String returnDate, String timeWent,
                       String timeReturn, String originName, String destName,
                       String passengerName, String nationalityCode, String mobile, String organName,
                       String phoneStatic, String pathBetween, String description, String requestType,
                       String travelType, String originCode, String destCode, String state,
                       String timeCancel, String originStation, String destStation) {

        this.destStation = destStation;
        this.originStation = originStation;

        this.state = state;
        // A null column, for example when save found no matching model key, becomes an empty
        // string here, so getVehicleModel never returns null.
        this.vehicleModel = vehicleModel == null ? "" : vehicleModel;
        this.timeCancel = timeCancel;
        this.trackingCode = trackingCode;
        this.serviceType = serviceType;
        this.vehicleType = vehicleType;
        this.vehicleCount = vehicleCount;
        this.passengerCount = passengerCount;
        this.dateWent = dateWent;
        this.returnDate = returnDate;
        this.timeWent = timeWent;
        this.timeReturn = timeReturn;
        this.originName = originName;
        this.destName = destName;
        this.passengerName = passengerName;
        this.organName = organName;
        this.pathBetween = pathBetween;
        this.description = description;
        this.requestType = requestType;
        this.travelType = travelType;
    }

    public String getDateWent() {
        return dateWent;
    }

    public String getDescription() {
        return description;
    }

    public String getDestName() {
        return destName;
    }

    /**
     * Null is replaced at read time rather than in the constructor, so the field itself may still
     * hold null.
     */
    public String getDestStation() {
        return destStation == null ? "" : destStation;
    }

    public String getOrganName() {
        return organName;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginStation() {
        return originStation == null ? "" : originStation;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPathBetween() {
        return pathBetween;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Among CharterDao's writes, only markCancelled sets this column.
     */
    public String getTimeCancel() {
        return timeCancel;
    }

    public String getTimeReturn() {
        return timeReturn;
    }

    public String getTimeWent() {
        return timeWent;
    }

    /**
     * The charterTrackingCode column, which CharterDao's insert fills from its id argument.
     */
    public String getTrackingCode() {
        return trackingCode;
    }

    public String getTravelType() {
        return travelType;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns the raw charterState text as stored; CharterDao writes the codes "1" to "4".
     */
    public String getState() {
        return state;
    }
}
