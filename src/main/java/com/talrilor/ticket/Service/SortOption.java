/*
 * Lists the ticket sort orders: none, or by time or by price, each ascending or descending.
 */
package com.talrilor.ticket.Service;

public enum SortOption {
    None, Time_Asc, Time_Desc, Price_Asc, Price_Desc
}
