/*
 * A LinkMovementMethod that passes the URL of a tapped link to the abstract onUrlClicked instead
 * of opening it. Only ACTION_UP events are examined; every other touch event gets the default
 * handling.
 */
package com.talrilor.ticket.PackagingParcel;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlClickMovement extends LinkMovementMethod {

    public abstract void onUrlClicked(String url);

    // Reports the tapped link instead of letting the default handler open it.
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(widget, buffer, event);

        // Converts the touch point to layout coordinates by taking off the padding and adding the
        // scroll, then maps it to a line and a character offset.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

        URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);
        // A tap outside any link is consumed and does nothing. When spans overlap, only the first
        // one is reported.
        if (link.length == 0)
            return true;

        onUrlClicked(link[0].getURL());
        return true;
    }
}
