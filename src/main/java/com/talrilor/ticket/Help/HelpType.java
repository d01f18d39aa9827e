/*
 * Names six help categories: Bus, Charter, InWay, Packet, Taxi and Air.
 */
package com.talrilor.ticket.Help;

public enum HelpType {

    Bus, Charter,InWay,Packet,Taxi,Air

}
