/*
 * Builds right-aligned, coloured snackbars whose text uses the first app font from AppController.
 * makeSnackbar gives a plain long-duration one. makeActionSnackbar gives an indefinite one whose
 * action button runs a callback and then dismisses it.
 */
package com.talrilor.ticket.View;

import android.support.design.R;

import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talrilor.ticket.packages.contorller.AppController;

public class SnackbarUtils {


    public static Snackbar makeSnackbar(View view, CharSequence text, int bakcgroundColor, int textColor){

        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.RIGHT);

        applySnackbarFont(1,textView);

        sbView.setBackgroundColor(bakcgroundColor);

        return snackbar;
    }

    public static Snackbar makeActionSnackbar(View view, CharSequence text, int bakcgroundColor, int textColor, String actionTitle, int actionColor, final ActionListener listener){

        // LENGTH_INDEFINITE keeps the snackbar shown until it is dismissed, as the action click
        // below does.
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(actionTitle, new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                listener.onAction();
                snackbar.dismiss();
            }


        });


        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        TextView actionView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);



        textView.setTextColor(textColor);
        actionView.setTextColor(actionColor);
        textView.setGravity(Gravity.RIGHT);


        applySnackbarFont(1,textView);
        applySnackbarFont(1,actionView);

        sbView.setBackgroundColor(bakcgroundColor);

        // 1 is ViewCompat's right-to-left layout direction, so the message and action are laid out
        // from the right.
        ViewCompat.setLayoutDirection(sbView, 1);

        return snackbar;
    }

    public static void applySnackbarFont(int id, TextView view)
    {

        // Font ids are 1-based: id 1 loads getFont(0) when at least one font is registered, while
        // -1 or an id above getFontCount() leaves the typeface unchanged.
        if (id != -1 && AppController.getInstance().getFontCount() >= id)
        {
            view.setTypeface(AppController.getInstance().getFont(id-1));
        }

    }

}
