/*
 * Three filter categories; the choice adapter picks its listener callback by one.
 */
package com.talrilor.ticket.ServiceTaxi;

public enum FilterType {
    CarType, ServiceType, BaseCompany
};
