/*
 * Serializable holder for a charter request, made up of car count, passenger count, vehicle type
 * and model, that moves between screens as an intent extra. Its methods translate between the
 * enums and spinner positions. Type positions 0 to 4 are VIPBus, MiniBus, MiddleBus, Van and Car.
 * The meaning of a model position depends on the type position, with 0 always meaning None.
 * getBusTypeShow picks a label from charter_bus_show in the same type order.
 */
package com.talrilor.ticket.Home.Charter.BusChoose;

import android.content.Context;

import com.bazargah.app.android.R;

import java.io.Serializable;

public class CharterBusParams implements Serializable {
    private int carCount;
    private int passengerCount;
    private BusType busType;
    private CharterModelType modelType;

    public CharterBusParams(int carCount, int passengerCount, BusType busType,CharterModelType modelType) {
        this.carCount = carCount;
        this.passengerCount = passengerCount;
        this.busType = busType;
        this.modelType = modelType;
    }

    /**
     * Inverse of setBusType; a null type gives -1.
     */
    public int getBusTypeIndex(Context context){ /*bus type*/
        if (busType == BusType.VIPBus){
            return 0;
        }
        if (busType == BusType.MiniBus){
            return 1;
        }
        if (busType == BusType.MiddleBus){
            return 2;
        }
        if (busType == BusType.Van){
            return 3;
        }
        if (busType == BusType.Car){
            return 4;
        }
        return -1;
    }

    /**
     * Inverse of setModelType. For type 0: None 0, Vip 1, FirstClassOut 2, FirstClassIn 3. For
     * types 3 and 4: IranianCar 1, ForeignCar 2. Any other pair, including None under Van or Car,
     * gives -1.
     */
    public int getModelIndex(Context context,int currentBusType) { /*model type*/
        if (currentBusType == 0) {
            if (this.modelType == CharterModelType.None) {
                return 0;
            } else if (this.modelType == CharterModelType.Vip) {
                return 1;
            } else if (this.modelType == CharterModelType.FirstClassOut) {
                return 2;
            } else if (this.modelType == CharterModelType.FirstClassIn) {
                return 3;
            }
        }else if (currentBusType == 3 || currentBusType == 4){
            if (this.modelType == CharterModelType.IranianCar) {
                return 1;
            } else if (this.modelType == CharterModelType.ForeignCar) {
                return 2;
            }
        }
        return -1;
    }

    public CharterModelType getModelType() {
        return modelType;
    }

    /**
     * An index outside 0 to 4 leaves the current type unchanged.
     */
    public void setBusType(int index){
        if (index == 0){
            busType = BusType.VIPBus;
        }else if (index == 1){
            busType = BusType.MiniBus;
        }else if (index == 2){
            busType = BusType.MiddleBus;
        }else if (index == 3){
            busType = BusType.Van;
        }else if (index == 4){
            busType = BusType.Car;
        }
    }

    /**
     * For example, (2, 0) gives FirstClassOut and (2, 3) gives ForeignCar, while (1, 1) changes
     * nothing, because only type positions 0, 3 and 4 have models.
     */
    public void setModelType(int index,int currentBusType) {
        if (index == 0)
            this.modelType = CharterModelType.None;
        if (currentBusType == 0) {
            if (index == 1) {
                this.modelType = CharterModelType.Vip;
            } else if (index == 2) {
                this.modelType = CharterModelType.FirstClassOut;
            } else if (index == 3) {
                this.modelType = CharterModelType.FirstClassIn;
            }
        }else if (currentBusType == 3 || currentBusType == 4){
            if (index == 1) {
                this.modelType = CharterModelType.IranianCar;
            } else if (index == 2) {
                this.modelType = CharterModelType.ForeignCar;
            }
        }
    }
    /**
     * Any parse failure, including empty or null text, stores 0, which the activity reports as too
     * few passengers.
     */
    public void setPassengerCountText(String strNumber){
        try
        {
            this.passengerCount = Integer.parseInt(strNumber);
        }
        catch(Exception e)
        {
            this.passengerCount = 0;
        }
    }

    public BusType getBusType() {
        return busType;
    }

    /**
     * Returns an empty string when no type is set.
     */
    public String getBusTypeShow(Context context){
        String[] items = context.getResources().getStringArray(R.array.charter_bus_show);
        if (busType == BusType.VIPBus){
            return items[0];
        }
        if (busType == BusType.MiniBus){
            return items[1];
        }
        if (busType == BusType.MiddleBus){
            return items[2];
        }
        if (busType == BusType.Van){
            return items[3];
        }
        if (busType == BusType.Car){
            return items[4];
        }
        return "";
    }

    public void setCarCount(int carCount) {
        this.carCount = carCount;
    }
    public int getCarCount() {
        return carCount;
    }

    public void setPassengerCount(int passengerCount) {
        this.passengerCount = passengerCount;
    }
    public int getPassengerCount() {
        return passengerCount;
    }
}
