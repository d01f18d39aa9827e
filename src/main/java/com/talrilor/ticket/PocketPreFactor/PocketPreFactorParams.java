/*
 * Serializable holder for the values PocketPreFactorActivity receives under the "ParamsDataIntent"
 * extra. The activity uses address and weight as lookup keys for the source and destination
 * addresses and matches name against order ids. It sends the remaining values with its price,
 * order and update requests.
 */
package com.talrilor.ticket.PocketPreFactor;

import java.io.Serializable;

public class PocketPreFactorParams implements Serializable {
    private String name,address,type,weight,total,city,phone,key,mobile,postalCode;
    /**
     * packed and insured go into the quote request, the order request and sendParcelUpdate alike.
     */
    private boolean packed,insured;private String note;

    /**
     * Of the fifteen arguments, typeName and orderName are not stored, so no getter returns them.
     */
    public PocketPreFactorParams(String name, String address, String type, String weight, String total, String city, boolean packed, boolean insured, String phone, String key, String mobile, String postalCode, String typeName, String orderName, String note ) {
        super();
        this.name = name;
        this.address = address;
        this.type = type;
        this.weight = weight;
        this.total = total;
        this.city = city;
        this.packed = packed;
        this.insured = insured;
        this.phone = phone;
        this.key = key;
        this.mobile = mobile;
        this.postalCode = postalCode;
        this.note = note;
    }

    public String getKey() {
        return key;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getTotal() {
        return total;
    }
    public String getNote() {
        return note;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }




    public boolean isInsured() {
        return insured;
    }
    public boolean isPacked() {
        return packed;
    }
}
