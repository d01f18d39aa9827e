/*
 * Serializable value object for one service entry: title, code, origin, destination, date, time, a
 * caller-supplied index and a price. Every field is fixed at construction except the title, which
 * has a setter.
 */
package com.talrilor.ticket.PacketService;

import java.io.Serializable;
import java.math.BigDecimal;

public class ServiceDetail implements Serializable {
    private String title, origin, destination, code, date, time;
    /**
     * Held as BigDecimal so the amount keeps its exact decimal value.
     */
    private BigDecimal price;
    private int index;

    public ServiceDetail(String title, String code, String enterDate, String origin,
                         String originCode, String destination, String date, String time, int index, BigDecimal price) {
        // The index is taken from the caller as given; nothing here checks it.
        this.index = index;
        this.title = title;
        this.code = code;
        this.origin = origin;
        this.destination = destination;
        this.date = date;
        this.time = time;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTime() {
        return time;
    }

    public String getDestination() {
        return destination;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
