package com.talrilor.ticket.View;

import android.graphics.Paint;

public class TextWrapper
{

    private static Paint paint = new Paint();

    /**
     * Returns the leading words that fit in availableWidth, followed by a width for justification,
     * or Float.MIN_VALUE when the whole line fits.
     */
    public static  Object[] wrapText(String displayText, Paint paint, float spaceWidth,  float availableWidth)
    {
        float   currentMeasuredTotalWidth = availableWidth;
        String  currentWord;
        float   wordWidth;
        String[] availableWords;
        String  sentenceThatFit = "";

        // Splitting on single whitespace characters yields empty words for runs of spaces, and
        // each counts as a word.
        availableWords = displayText.split("\\s");
        for (String availableWord : availableWords)
        {

            // hold currenet word and measure it
            currentWord = availableWord;
            wordWidth = paint.measureText(currentWord);

            // if there is still room to add a word
            if (currentMeasuredTotalWidth - wordWidth > 0)
            {
                // add the current word and the blank white space
                sentenceThatFit += currentWord + " ";
            } else // we can't fit any more, return the text so far and the remaining width
            {
                // The returned width is the room left before this word plus one space, because the
                // fitted text already ends in a trailing space.
                return new Object[]{sentenceThatFit, currentMeasuredTotalWidth - wordWidth + wordWidth + spaceWidth};
            }

            // reduce the total width thd return value by the width of this word and the blank space that follows it
            currentMeasuredTotalWidth = currentMeasuredTotalWidth - wordWidth - spaceWidth;
        }

        // if the WHOLE line fits, return Float.MIN_VALUE as its width since there is no remaining width for word spacing
        if (paint.measureText(displayText) <= availableWidth)
        {
            // Float.MIN_VALUE is the caller's marker for no extra word spacing.
            return new Object[]{displayText, Float.MIN_VALUE};
        }

        // return the width
        return new Object[]{sentenceThatFit, currentMeasuredTotalWidth};
    }
}
