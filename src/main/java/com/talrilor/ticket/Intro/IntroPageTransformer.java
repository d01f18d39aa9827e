/*
 * Fades and shifts each page's image during a swipe: at position 0.5 on a 1000-pixel page the
 * image gets alpha 0.5 and translationX -750. Pages without an image view are left unchanged.
 */
package com.talrilor.ticket.Intro;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bazargah.app.android.R;

public class IntroPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        float positionOffset = (position * pageWidth);
        float alpha = Math.abs(position);

        View imageView = view.findViewById(R.id.image);
        if (imageView != null) {
            imageView.setAlpha(1f - alpha);
            imageView.setTranslationX(-positionOffset * 1.5f);
        }

    }
}
