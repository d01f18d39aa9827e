/*
 * Callbacks a notification row fires: open an item, or report it read.
 */
package com.talrilor.ticket.Notification;

import app.notify.Notification;

public interface NotificationActionListener {
    public void openNotification(Notification notification);
    public void requestDetail(String id);
}
