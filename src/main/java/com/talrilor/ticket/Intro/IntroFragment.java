package com.talrilor.ticket.Intro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.network.welcome.WelcomeItem;
import b.a.a.t;
import b.a.a.v.h;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewJustifySpecial;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

/**
 * One intro page built from a single welcome item; setItem must be called before the view is
 * created.
 */
public class IntroFragment extends i {

    private WelcomeItem item;
    private AssetImageLoader imageLoader;

    /**
     * The color code is stored without a leading hash; an unparsable or missing code falls back to
     * the success color.
     */
    private int parseBackgroundColor() {
        try {
            return Color.parseColor("#" + this.item.getBgColorCode());
        } catch (Exception ignored) {

        }
        return g().getResources().getColor(R.color.colorSuccess);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Types other than 1, 2 and 3 fall back to the third layout.
        int layoutId = R.layout.activity_intro_fragment_layout_three;
        if (item.getType().equalsIgnoreCase("1")) {
            layoutId = R.layout.activity_intro_fragment_layout_one;
        } else if (item.getType().equalsIgnoreCase("2")) {
            layoutId = R.layout.activity_intro_fragment_layout_two;
        } else if (item.getType().equalsIgnoreCase("3")) {
            layoutId = R.layout.activity_intro_fragment_layout_three;
        }

        View mainView = g().getLayoutInflater().inflate(layoutId, container, false);
        mainView.setTag(item.getType());
        return mainView;
    }

    public IntroFragment setItem(WelcomeItem item) {
        this.item = item;
        this.imageLoader = AppController.getInstance().getImageLoader();
        return this;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        try {
            View backgroundView = view.findViewById(R.id.intro_background);
            backgroundView.setBackgroundColor(parseBackgroundColor());

            TextViewSpecial titleView = (TextViewSpecial) view.findViewById(R.id.title);
            titleView.setText(item.getTitle());

            TextViewJustifySpecial descriptionView = (TextViewJustifySpecial) view.findViewById(R.id.description);
            descriptionView.setText(item.getDescriptionText());

            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Clears any previous bitmap so a recreated view does not show a stale image while the
            // new one loads.
            imageView.setImageBitmap(null);

            imageLoader.loadImage(item.getImgUrl(), new h.g() {
                @Override
                public void a(t error) {

                }

                @Override
                public void a(h.f response, boolean isImmediate) {
                    imageView.setImageBitmap(response.a());
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }
}
