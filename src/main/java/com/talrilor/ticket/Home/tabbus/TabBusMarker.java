/*
 * Declares no members; a type can implement it purely as a tag.
 */
package com.talrilor.ticket.Home.tabbus;

public interface TabBusMarker {
}
