/*
 * Gson model of one seat whose short status code maps onto SeatStatus, plus mutators that switch a
 * seat between the user's pick and free.
 */
package app.ticket.service;

import com.google.gson.annotations.SerializedName;

public class Seat {

    @SerializedName("ChairNumber")
    private int seatNumber;
    @SerializedName("Row")
    private int row;
    @SerializedName("Column")
    private int column;
    @SerializedName("Status")
    private String status;

    /**
     * Returns the ChairNumber value, not the Row value.
     */
    public int getChairNumber() {
        return seatNumber;
    }

    public SeatStatus getStatus() {
        // Matching ignores case. Any other code, such as "h" or an empty string, falls through to
        // Hallway.
        if(status.equalsIgnoreCase("m")){
            return SeatStatus.Male;
        }else if(status.equalsIgnoreCase("f")){
            return SeatStatus.Fmale;
        }else if(status.equalsIgnoreCase("e")){
            return SeatStatus.Free;
        }else if(status.equalsIgnoreCase("my")){
            return SeatStatus.Me;
        }else{
            return SeatStatus.Hallway;
        }

    }

    /**
     * Changes only this object's status code, and the returned status here is Me.
     */
    public SeatStatus markMine(){
        status = "my";
        return getStatus();
    }

    public SeatStatus markFree(){
        status = "e";
        return getStatus();
    }
}
