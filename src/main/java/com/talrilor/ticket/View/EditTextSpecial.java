/*
 * An edit text that sets its typeface to the first font held by AppController. All three
 * constructors apply it, so views built in code and views inflated from layouts look alike.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.talrilor.ticket.packages.contorller.AppController;

/**
 * Edit text in the app font (AppController font 0).
 */
public class EditTextSpecial extends AppCompatEditText
{

    public EditTextSpecial(Context context)
    {
        super(context);
        applyFont();
    }


    public EditTextSpecial(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }


    public EditTextSpecial(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyFont();
    }


    public void applyFont()
    {
        // With no fonts loaded, the default typeface stays.
        if (AppController.getInstance().getFontCount() > 0)
        {
            setTypeface(AppController.getInstance().getFont(0));
        }
    }
}
