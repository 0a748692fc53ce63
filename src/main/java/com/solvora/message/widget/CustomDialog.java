/*
 * Wraps AlertDialog.Builder so callers give the buttons View.OnClickListener handlers. clickOf
 * adapts each handler to the dialog's click listener and hands it the pressed button's view. Each
 * setter returns the builder for chaining, and show builds and shows the dialog.
 */
package com.solvora.message.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message with a positive and a negative button; a button's listener hears its click, and
 * either button closes the dialog.
 */
public class CustomDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, clickOf(listener));
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, clickOf(listener));
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }

        /**
         * which is the pressed button's code, such as BUTTON_POSITIVE, and getButton turns it into
         * the view the listener receives; with a null listener the click only closes the dialog.
         */
        private static DialogInterface.OnClickListener clickOf(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
