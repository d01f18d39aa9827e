/*
 * Carries the result of a passenger request: a passenger id, a next time stamp, three timing
 * values and a list of statement ids. Gson fills the private fields by their SerializedName keys,
 * so a Java field can be renamed without changing the JSON it reads, but each key must match the
 * server's.
 */
package app.passenger.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PassengerInfo {

    @SerializedName("IDBWPassenger")
    private String passengerId;
    @SerializedName("NextTimeStamp")
    private String nextTimeStamp;
    /**
     * Timing values stay strings, e.g. "15" for TimeWaitingSecond, so callers convert them before
     * any arithmetic.
     */
    @SerializedName("TimeWaitingSecond")
    private String timeWaitingSecond;
    @SerializedName("TimeCallServiceSecond")
    private String timeCallServiceSecond;
    @SerializedName("TimeCachePassengerRequestSecond")
    private String timeCachePassengerRequestSecond;
    /**
     * A reply without the IDStatementMelsaNix key leaves this list null rather than empty.
     */
    @SerializedName("IDStatementMelsaNix")
    private List<String> statementIdList;

    public PassengerInfo(String passengerId, String nextTimeStamp, String timeWaitingSecond, String timeCallServiceSecond, String timeCachePassengerRequestSecond, List<String> statementIdList) {
        this.passengerId = passengerId;
        this.nextTimeStamp = nextTimeStamp;
        this.timeWaitingSecond = timeWaitingSecond;
        this.timeCallServiceSecond = timeCallServiceSecond;
        this.timeCachePassengerRequestSecond = timeCachePassengerRequestSecond;
        this.statementIdList = statementIdList;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public List<String> getStatementIdList() {
        return statementIdList;
    }

    public String getNextTimeStamp() {
        return nextTimeStamp;
    }

    public String getTimeCachePassengerRequestSecond() {
        return timeCachePassengerRequestSecond;
    }

    public String getTimeCallServiceSecond() {
        return timeCallServiceSecond;
    }

    public String getTimeWaitingSecond() {
        return timeWaitingSecond;
    }

}
