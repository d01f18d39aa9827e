/*
 * Kinds of compare row, telling what a row's two values hold.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

public enum CompareItemType {
    Text,
    Image,
    Timer,
    Button
}
