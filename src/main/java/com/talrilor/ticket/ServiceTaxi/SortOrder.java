/*
 * Result orderings: none, or ascending or descending by time or by price.
 */
package com.talrilor.ticket.ServiceTaxi;

public enum SortOrder {

    None, Time_Asc, Time_Desc, Price_Asc, Price_Desc
}
