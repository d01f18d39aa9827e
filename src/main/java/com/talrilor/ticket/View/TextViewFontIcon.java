/*
 * TextView that renders glyphs from the app's icon font and can outline them. When the stroke
 * attribute is set, onDraw paints the text three times. It draws it normally, then as a thick
 * stroke in the outline colour, then filled again in the original colour. The last pass covers the
 * inner half of the stroke, so the outline shows only around the glyph edges.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.bazargah.app.android.R;

import com.talrilor.ticket.packages.contorller.AppController;

public class TextViewFontIcon extends AppCompatTextView
{


    /**
     * Both come from the fontIconStrokeState and fontIconStrokeColor attributes; instances built
     * from code alone keep no stroke and white.
     */
    boolean strokeEnabled = false;
    int     strokeColor   = Color.WHITE;

    public TextViewFontIcon(Context context)
    {
        super(context);
        applyIconTypeface();
    }


    public TextViewFontIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewFontIcon);
        strokeEnabled = a.getBoolean(R.styleable.TextViewFontIcon_fontIconStrokeState, false);
        strokeColor = a.getColor(R.styleable.TextViewFontIcon_fontIconStrokeColor, Color.WHITE);
        applyIconTypeface();

    }


    public TextViewFontIcon(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewFontIcon);
        strokeEnabled = a.getBoolean(R.styleable.TextViewFontIcon_fontIconStrokeState, false);
        strokeColor = a.getColor(R.styleable.TextViewFontIcon_fontIconStrokeColor, Color.WHITE);
        applyIconTypeface();

    }


    public void applyIconTypeface()
    {
        try
        {
            // Any exception while fetching the icon font is caught, leaving the default typeface
            // in place.
            setTypeface(AppController.getInstance().getIconFont());
        } catch (Exception e)
        {

        }

    }

    @Override
    protected void onDraw(Canvas c)
    {

        super.onDraw(c);

        if (strokeEnabled)
        {

            int textColor = getCurrentTextColor();
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            // Mitered joins with limit 10 keep sharp corners on icon outlines; the stroke width of
            // 10 is in pixels.
            paint.setStrokeMiter(10);

            setTextColor(strokeColor);
            paint.setStrokeWidth(10);

            super.onDraw(c);


            // Restoring FILL and the saved text colour before the last pass leaves the paint in
            // the state a normal draw expects.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            super.onDraw(c);
        }
    }
}
