/*
 * TextView that applies a 1-based app font and rewrites every ASCII digit of the text it is given
 * into the matching Persian digit. setText converts the text before the superclass stores it, so
 * getText returns the converted form.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bazargah.app.android.R;

import com.talrilor.ticket.packages.contorller.AppController;

public class TextViewSpecialPersianNumber extends AppCompatTextView
{

    public TextViewSpecialPersianNumber(Context context)
    {
        super(context);
        applyFontType(-1);
    }

    public TextViewSpecialPersianNumber(Context context, int fontTypeId, int color)
    {
        super(context);
        applyFontType(fontTypeId);
    }

    public TextViewSpecialPersianNumber(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        // -1 when the attribute is absent keeps the default typeface.
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        applyFontType(typID);
    }


    public TextViewSpecialPersianNumber(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        applyFontType(typID);
    }

    private static String[] persianDigits = {"۰", "۱", "۲", "۳",
            "۴", "۵", "۶", "۷", "۸", "۹"};

    /**
     * Null and empty both give "". "Seat 12" becomes "Seat " followed by entries 1 and 2, while
     * letters, spaces and punctuation are copied unchanged.
     */
    private static String toPersianDigits(String number)
    {
        if (number == null)
        {
            return "";
        }

        if (number.isEmpty())
        {
            return "";
        }

        String result = "";

        for (int i = 0, len = number.length(); i < len; i++)
        {
            char ch = number.charAt(i);
            if ('0' <= ch && ch <= '9')
            {
                // The character was already checked to be between '0' and '9', so this yields 0 to
                // 9, a valid index into the ten-entry table.
                int digitValue = Integer.parseInt(String.valueOf(ch));
                result += persianDigits[digitValue];
            } else
            {
                result += ch;
            }
        }
        return result;
    }

    public void applyFontType(int id)
    {

        // id 3 loads getFont(2) when getFontCount() is at least 3; -1 or a larger id keeps the
        // current typeface.
        if (id != -1 && AppController.getInstance().getFontCount() >= id)
        {
            setTypeface(AppController.getInstance().getFont(id-1));
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Null text is passed on as null, so toPersianDigits gives an empty string for it.
        super.setText(toPersianDigits(text == null ? null : text.toString()), type);
    }

}
