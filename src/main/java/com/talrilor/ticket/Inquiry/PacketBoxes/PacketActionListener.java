/*
 * Callbacks an inquiry row uses to report button taps, mostly with the tapped order.
 */
package com.talrilor.ticket.Inquiry.PacketBoxes;

import app.ticket.order.Order;

public interface PacketActionListener {
    void onPrintClick(Order packet);

    void onRefundClick(Order packet);

    void onFollowUpClick(Order packet);

    void onPackagingRuleClick();

    void onMoreClick(Order packet);
}
