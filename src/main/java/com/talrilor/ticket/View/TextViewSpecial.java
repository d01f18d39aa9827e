/*
 * TextView that applies one of the app's registered fonts, chosen by a 1-based font type id from a
 * constructor argument or the fontTypeId XML attribute.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bazargah.app.android.R;

import com.talrilor.ticket.packages.contorller.AppController;

public class TextViewSpecial extends AppCompatTextView
{

    public TextViewSpecial(Context context)
    {
        super(context);
        applyFontType(-1);
    }


    public TextViewSpecial(Context context, int fontTypeId)
    {
        super(context);
        applyFontType(fontTypeId);
    }


    public TextViewSpecial(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        // -1 when the attribute is absent, which keeps the typeface from the theme.
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        applyFontType(typID);
    }


    public TextViewSpecial(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        applyFontType(typID);
    }


    public void applyFontType(int id)
    {

        // id 2 loads getFont(1) when getFontCount() is at least 2; -1 or a larger id is ignored.
        if (id != -1 && AppController.getInstance().getFontCount() >= id)
        {
            setTypeface(AppController.getInstance().getFont(id-1));
        }

    }
}
