/*
 * Detects taps on URL spans in a TextView and hands the tapped URL to the subclass through
 * onUrlClicked, instead of letting the link open itself.
 */
package com.talrilor.ticket.Rules;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract
class UrlLinkMovementMethod extends LinkMovementMethod{

        public boolean onTouchEvent(TextView widget,
                                    Spannable buffer, MotionEvent event)
        {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP)
            {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are turned into text layout coordinates by removing padding
                // and adding scroll, so the line and character offset match what is drawn.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                if (link.length != 0)
                {
                    // When spans overlap at that offset, only the first one is reported.
                    onUrlClicked(link[0].getURL());
                }

                // The release is consumed even when no span lies under it. Because super is
                // skipped here, LinkMovementMethod's own span click never runs on release.
                return true;
            }
            else
            {
                return super.onTouchEvent(widget, buffer, event);
            }
        }

        public abstract void onUrlClicked(String url);
    }
