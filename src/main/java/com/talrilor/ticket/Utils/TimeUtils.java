/*
 * Gives the current Unix time in whole seconds, truncated from milliseconds, optionally shifted by
 * an offset in seconds.
 */
package com.talrilor.ticket.Utils;

public class TimeUtils {

    public static Long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static Long currentTimeSecondsWithOffset(long offset) {
        return (System.currentTimeMillis() / 1000) + offset;
    }

}
