package com.talrilor.ticket.Notification;

import app.notify.Notification2;

/**
 * Row actions raised by NotificationAdapter. requestDetail receives the notification id the first
 * time an unread row is toggled.
 */
public interface NotificationActionListener {
    public void openNotification(Notification2 notification);
    public void requestDetail(String id);
}
