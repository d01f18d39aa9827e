package com.talrilor.ticket.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bazargah.app.android.R;

import com.talrilor.ticket.packages.contorller.AppController;

/**
 * Text view that draws its own justified text, word by word, when justifyEnabled is set, and
 * otherwise falls back to normal drawing.
 */
public class TextViewJustifySpecial extends AppCompatTextView
{

    private Paint textPaint = new Paint();

    private String currentLine;       // hold each line of the text
    private String fittedText;        // return from wrapText containing line of text that fits onto a single line
    private Object[] wrapResult;    // return from the TextWrapper class

    /**
     * spaceWidth is measured from the current paint on every draw, so it follows typeface and size
     * changes.
     */
    private float spaceWidth    = 0;    // the width of a single white space in the currently specified paint pixels
    private float wordSpacing;          // the calculated width that is added to each word in order to justify the text
    private float cursorX       = 0;    // moves from 0 to the width of the line in pixels
    private float lineY         = 0;    // the y location of the line that we are currently drawing (moving down the page incrementally)
    private float lineHeight    = 0;    // the height in pixels of each line of text (including the vertical distance between lines)
    private float remainingWidth;       // after wrapText is called, this contains the white space remaining on the line
    private float availableWidth = 0;   // the width of the View minus the padding at left and right

    private String[] words;             // each line of text broken down into invidual words
    private String[] lines;             // the incoming text broken up into individul lines again

    private boolean justifyEnabled      = true;

    /**
     * Right alignment makes the cursor move leftwards from the right padding edge as words are
     * drawn.
     */
    private Align textAlign = Align.RIGHT; // justify to right

    private Bitmap drawCache            = null;

    private boolean drawingCacheEnabled = false;

    ///////////////////////////////////////////////////
    // Constructors
    public TextViewJustifySpecial(Context context)
    {
        super(context);

        // set all padding
        this.setPadding(10, 0, 10, 10);

        // -1 means no font id, so the typeface is left unchanged.
        applyFontType(-1);
    }

    public TextViewJustifySpecial(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setPadding(10, 0, 10, 10); // set all padding

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        // Font ids in the attribute are 1-based; applyFontType converts them to the 0-based index
        // used by getFont.
        applyFontType(typID);
    }

    public TextViewJustifySpecial(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.setPadding(10, 0, 10, 10); // set all padding

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewSpecial);
        int typID = a.getInt(R.styleable.TextViewSpecial_fontTypeId, -1);
        applyFontType(typID);
    }
    ///////////////////////////////////////////////////


    public void applyFontType(int id)
    {

        // Ids from 1 up to getFontCount are applied as getFont(id - 1); -1 is skipped.
        if (id != -1 && AppController.getInstance().getFontCount() >= id)
        {
            setTypeface(AppController.getInstance().getFont(id-1));
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas)
    {
        if (this.justifyEnabled)
        {

            Canvas c = canvas;
            if (this.drawingCacheEnabled)
            {
                // if caching is on you can return the bitmap instead of redrawing
                // it each time
                if (this.drawCache != null)
                {
                    // Once a cache bitmap exists it is reused for every later draw, so text or
                    // size changes are not reflected while caching is on.
                    c.drawBitmap(this.drawCache, 0, 0, textPaint);
                    return;
                } else
                {
                    // if no cache then create one
                    this.drawCache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
                    // The first cached draw renders into the bitmap, which is copied to the real
                    // canvas at the end of onDraw.
                    c = new Canvas(this.drawCache);
                }
            }

            // set the paint color, typeface and text size
            textPaint.setColor(this.getCurrentTextColor());
            textPaint.setTypeface(this.getTypeface());
            textPaint.setTextSize(this.getTextSize());
            textPaint.setTextAlign(this.textAlign);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            // get the padding and fit the text to the max width available (substracting padding)
            availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

            // getMaxLines needs API 16; below that the line limit is effectively unlimited.
            int maxLines = Integer.MAX_VALUE; // used when getMaxLines is unavailable
            if (Build.VERSION.SDK_INT >= 16)
            {
                maxLines = this.getMaxLines();
            }

            // currently loaded text of the View
            String displayText = this.getText().toString();

            // breakdown the lines of the given text to separate lines
            lines = displayText.split("((?<=\n)|(?=\n))");

            // line height of the current font, slightly reduced
            lineY = lineHeight = this.getLineHeight() - .5f;
            // Words are split on single spaces and drawn separately, so this width is added back
            // between them.
            spaceWidth = textPaint.measureText(" ");    // width of a single space in the curent font, we add this back in to the indiviual words

            // loop through all the lines of given text
            // NOTE: as given text lines are processed, they will be broken down further into
            // sub lines based on if their size fits within the available width of the TextView
            for (int lineCount = 1, lineIndex = 0; lineIndex < lines.length && lineCount <= maxLines; lineIndex++)
            {
                // set the current line from given text
                currentLine = lines[lineIndex];
                cursorX = 0;

                // skip empty segments
                if (currentLine.length() == 0)
                {
                    continue;
                }

                // if it's just a line break, advance a line
                if (currentLine.equals("\n"))
                {
                    // A segment that is only a newline advances the baseline by one line height
                    // without drawing.
                    lineY += lineHeight;
                    continue;
                }

                // trim the line down
                currentLine = currentLine.trim();

                // skip if there is nothing to render after trimming
                if (currentLine.length() == 0)
                {
                    continue;
                }

                // use wrapText to get the text that fits onto one line when justified and the remaining width for the looped words
                wrapResult = TextWrapper.wrapText(currentLine, textPaint, spaceWidth, availableWidth);
                fittedText = (String)wrapResult[0]; //text that fits
                remainingWidth = (Float)wrapResult[1]; //remaing width for loop to distribute between words

                // get the invidual words of the line
                words = fittedText.split(" ");

                // calculate the extra space interval in pixels to add to each word to line the result flush against the right margin
                wordSpacing = (remainingWidth != Float.MIN_VALUE) ? remainingWidth / (words.length - 1) : 0;

                // loop through the words of the line
                for (int wordIndex = 0; wordIndex < words.length; wordIndex++)
                {
                    // on the last allowed line the last word is replaced by "..." when more text remains
                    boolean drawHiddenWordEllipsis = ((lineCount == maxLines) && (wordIndex == words.length - 1)
                            && (currentLine.length() > fittedText.length() || hasMoreText(lineIndex + 1)));
                    String word = words[wordIndex];

                    if (drawHiddenWordEllipsis)
                    {
                        c.drawText("...", cursorX, lineY, textPaint); // draw the ellipsis at the cursor position
                    } else if (wordIndex == 0) // the first word starts at the padding edge
                    {
                        if (textAlign == Align.RIGHT)
                        {
                            c.drawText(word, this.getWidth() - this.getPaddingRight(), lineY, textPaint); // draw the word at the right edge
                            // Starting the cursor at the right padding edge lets each later word
                            // be placed by subtracting its width.
                            cursorX += this.getWidth() - this.getPaddingRight(); // move the cursor to the start of the line
                        } else
                        {
                            c.drawText(word, this.getPaddingLeft(), lineY, textPaint); // draw the word at the left edge
                            cursorX += this.getPaddingLeft(); // move the cursor to the start of the line
                        }
                    } else // draw the word at the cursor position
                    {
                        c.drawText(word, cursorX, lineY, textPaint); // draw the word at the cursor position
                    }

                    if (textAlign == Align.RIGHT)
                    {
                        cursorX -= textPaint.measureText(word) + spaceWidth + wordSpacing;
                    } else
                    {
                        cursorX += textPaint.measureText(word) + spaceWidth + wordSpacing;
                    }

                }

                // lineCount counts wrapped lines, not source lines, so maxLines limits visual
                // lines.
                lineCount++;
                // remove the subset string of the current line from given text lines and adjust height
                if (lines[lineIndex].length() > 0)
                {
                    // drop the part already drawn and process the rest again
                    lines[lineIndex] = currentLine.substring(fittedText.length());
                    // The baseline only advances if part of this source line is still left to
                    // draw.
                    lineY += (lines[lineIndex].length() > 0) ? lineHeight : 0;
                    lineIndex--;
                }
            }

            // if caching is on draw the bitmap
            if (this.drawingCacheEnabled)
            {
                canvas.drawBitmap(this.drawCache, 0, 0, textPaint);
            }
        } else
        {
            super.onDraw(canvas);
        }
    }

    private boolean hasMoreText(int fromIndex)
    {
        for (int i = fromIndex; i < lines.length; i++)
        {
            if (lines[i].trim().length() > 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled)
    {
        this.drawingCacheEnabled = enabled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        // Every padding value set on this view gets an extra 10px on left, right and bottom,
        // including the constructors' own call, which therefore gives 20px.
        super.setPadding(left + 10, top, right + 10, bottom + 10); // set all padding
    }

    public void setTextAlign(Align textAlign)
    {
        this.textAlign = textAlign;
    }
}
