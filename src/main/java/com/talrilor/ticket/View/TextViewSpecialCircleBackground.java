/*
 * TextView drawn on a filled circle, optionally ringed by a border, that shows its digits in
 * Persian form. The font id and circle colour come from the constructor or XML attributes. The
 * setBackgroundColor and setBoarderColor methods set the circle colours, not the view background.
 * draw forces the view square, paints the circle behind the text, then lets the superclass draw
 * the text. setText converts ASCII digits before storing them.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bazargah.app.android.R;

import com.talrilor.ticket.packages.contorller.AppController;

public class TextViewSpecialCircleBackground extends AppCompatTextView
{

    /**
     * The border is drawn only once borderWidth is above zero; the background colour is replaced
     * by every constructor through applyFontAndBackground.
     */
    private int borderColor = Color.rgb(0, 255, 255);
    private int backgroundColor = Color.rgb(0, 0, 200);
    private float borderWidth = 0;

    public TextViewSpecialCircleBackground(Context context)
    {
        super(context);
        applyFontAndBackground(-1, Color.rgb(0, 0, 255));

    }

    public TextViewSpecialCircleBackground(Context context, int fontTypeId, int color)
    {
        super(context);
        applyFontAndBackground(fontTypeId, color);


    }

    public TextViewSpecialCircleBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        int color = a.getColor(R.styleable.TextViewSpecial_fontCircleBackgroundColor, Color.rgb(0, 255, 0));
        applyFontAndBackground(typID, color);
    }

    public TextViewSpecialCircleBackground(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        int color = a.getColor(R.styleable.TextViewSpecial_fontCircleBackgroundColor, Color.rgb(255, 0, 0));
        applyFontAndBackground(typID, color);

    }



    /**
     * Index i holds the Persian form of digit i.
     */
    private static String[] persianDigits = {"۰", "۱", "۲", "۳",
            "۴", "۵", "۶", "۷", "۸", "۹"};

    /**
     * Each ASCII digit is replaced by the table entry at its value, so "a7:05" keeps "a" and ":"
     * and substitutes entries 7, 0 and 5; null must not reach here, which setText ensures by
     * passing "".
     */
    private static String toPersianDigits(String number)
    {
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
                int digitValue = Integer.parseInt(String.valueOf(ch));
                result += persianDigits[digitValue];
            }
            else
            {
                result += ch;
            }
        }
        return result;
    }

    public void applyFontAndBackground(int id, int color)
    {

        // Font ids are 1-based as in the other TextViews; the colour is only stored and is used on
        // the next draw.
        if (id != -1 && AppController.getInstance().getFontCount() >= id)
        {
            setTypeface(AppController.getInstance().getFont(id-1));
        }

        backgroundColor = color;

    }

    @Override
    public void draw(Canvas canvas)
    {

        // New paints are built on every draw from the current colour fields.
        Paint backgroundColor = new Paint();
        backgroundColor.setColor(this.backgroundColor);
        backgroundColor.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint borderColor = new Paint();
        borderColor.setColor(this.borderColor);
        borderColor.setFlags(Paint.ANTI_ALIAS_FLAG);

        int frameHeight = getHeight();
        int frameWidth = getWidth();

        // The side becomes the larger dimension, e.g. a 60x40 view is treated as 60x60.
        if (frameHeight > frameWidth)
        {
            frameWidth = frameHeight;
        } else
        {
            frameHeight = frameWidth;
        }


        // Set from inside draw only while the view is not square yet, since each call requests a
        // new layout and a redraw.
        if (getHeight() != frameHeight || getWidth() != frameWidth)
        {
            this.setHeight(frameHeight);
            this.setWidth(frameWidth);
        }

        // Centre and radius are half the side, so a 60px side draws the circle at (30, 30) with
        // radius 30, touching all four edges.
        int size = frameHeight / 2;

        // A full circle in borderColor is covered by the background circle inset by borderWidth,
        // leaving a ring borderWidth pixels wide.
        if (borderWidth > 0)
        {
            canvas.drawCircle(size, size, size, borderColor);
            canvas.drawCircle(size, size, size - borderWidth, backgroundColor);
        } else
        {
            canvas.drawCircle(size, size, size, backgroundColor);
        }


        // Drawing the text last keeps it on top of the circle.
        super.draw(canvas);

    }


    /**
     * Overridden so the colour fills the circle; the view's own background is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
        invalidate();
    }

    public void setBackgroundColor(String color)
    {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        backgroundColor = Color.parseColor(color);
        invalidate();
    }

    public void setBoarderColor(int color)
    {
        borderColor = color;
        invalidate();
    }

    public void setBoarderColor(String color)
    {
        borderColor = Color.parseColor(color);
        invalidate();
    }


    public void setBoarderWidth(int borderWidth)
    {

        // Converts dp to pixels by screen density: width 2 at density 3 gives 6 px, taking effect
        // on the next draw.
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        this.borderWidth = borderWidth * scale;

    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Digits are converted before reaching the superclass, so getText returns the Persian
        // form; null text clears the view.
        super.setText(toPersianDigits(text == null ? "" : text.toString()), type);
    }
}
