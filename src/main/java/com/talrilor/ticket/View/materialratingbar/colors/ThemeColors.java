/*
 * Resolves a theme color attribute against the context's theme and returns it, or 0 if the theme
 * leaves it unset; the TypedArray is recycled in the finally block even after the value has been
 * returned.
 */
package com.talrilor.ticket.View.materialratingbar.colors;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeColors {
    public static int getThemeColor(int colorAttr, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{colorAttr});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
