package com.talrilor.ticket.Location;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class MapUtils {

    /**
     * Truncates toward zero, so at density 2.75, 3 dp gives 8 px (8.25). Uses the system density,
     * not a context's.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the shape on a 100 dp square bitmap (the shape has no size of its own); the map
     * scales the image to the overlay's width.
     */
    public static BitmapDescriptor drawableToBitmapDescriptor(GradientDrawable drawable) {
        int size = dpToPx(100);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
