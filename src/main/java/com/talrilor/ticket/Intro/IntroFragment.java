/*
 * Renders one intro page for a WelcomeItem. setItem supplies the item and the shared image loader,
 * and onCreateView picks a layout from the item's type. onViewCreated then fills the background
 * color, title, description and image. setItem must run before the fragment's view is created.
 */
package com.talrilor.ticket.Intro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.network.welcome.WelcomeItem;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewJustifySpecial;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

public class IntroFragment extends Fragment {

    private WelcomeItem item;
    private AssetImageLoader imageLoader;

    /**
     * Prefixes '#' to the item's code, so FFFFFF parses as white; a missing or malformed code
     * falls back to colorSuccess.
     */
    private int parseBackgroundColor() {
        try {
            return Color.parseColor("#" + this.item.getBgColorCode());
        } catch (Exception ignored) {

        }
        return getActivity().getResources().getColor(R.color.colorSuccess);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without an item there is no layout to choose, so the fragment has no view and
        // onViewCreated is not called.
        if (item == null) {
            return null;
        }

        // Type 3 and any unrecognized type share the third layout; the type match ignores case.
        int layoutId = R.layout.activity_intro_fragment_layout_three;
        if (item.getType().equalsIgnoreCase("1")) {
            layoutId = R.layout.activity_intro_fragment_layout_one;
        } else if (item.getType().equalsIgnoreCase("2")) {
            layoutId = R.layout.activity_intro_fragment_layout_two;
        } else if (item.getType().equalsIgnoreCase("3")) {
            layoutId = R.layout.activity_intro_fragment_layout_three;
        }

        View mainView = getActivity().getLayoutInflater().inflate(layoutId, container, false);
        mainView.setTag(item.getType());
        return mainView;
    }

    public IntroFragment setItem(WelcomeItem item) {
        this.item = item;
        this.imageLoader = AppController.getInstance().getImageLoader();
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            View backgroundView = view.findViewById(R.id.intro_background);
            backgroundView.setBackgroundColor(parseBackgroundColor());

            TextViewSpecial titleView = (TextViewSpecial) view.findViewById(R.id.title);
            titleView.setText(item.getTitle());

            TextViewJustifySpecial descriptionView = (TextViewJustifySpecial) view.findViewById(R.id.description);
            descriptionView.setText(item.getDescriptionText());

            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Clears the image until the loader answers. Volley's ImageLoader may call onResponse
            // right away with a null bitmap when the image is not cached and call it again with
            // the bitmap once it loads. A failed load leaves the image empty.
            imageView.setImageBitmap(null);

            imageLoader.get(item.getImgUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
