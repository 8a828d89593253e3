/*
 * Builds an alert dialog entirely in code, with no layout file: a header holding an optional icon
 * and a bold title, a centred message, and a row of at most two buttons. The Builder setters only
 * record values and return the builder for chaining. build() reads them all at once, lays out the
 * views, applies the optional scale-in and shows the dialog. A button appears only if its text was
 * set, and clicking it dismisses the dialog before calling its listener.
 */
package com.jalvero.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a coloured header (icon + title), a message and up to two coloured buttons.
 * Builder.build() shows it; each button closes it and then runs its listener.
 */
public class FancyAlertDialogs {

    public static class Builder {
        private final Context context;
        /**
         * The header defaults to white and both buttons to grey until their setters are called.
         */
        private int backgroundColor = Color.WHITE, positiveColor = Color.GRAY, negativeColor = Color.GRAY;
        private String title, message, positiveText, negativeText;
        /**
         * Stays null unless setAnimation is called, and while it is null build() plays no
         * animation.
         */
        private Animation animation;
        private boolean cancellable = true;
        private Drawable icon;
        /**
         * The icon shows only when an icon was given and this value is Icon.Visible; any other
         * value hides it.
         */
        private Icon iconVisibility;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(Drawable icon, Icon visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new Dialog from the current settings, so calling it twice shows two
         * dialogs.
         */
        public void build() {
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView below, because the platform rejects window features
            // requested after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancellable);
            int pad = dp(16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            header.setBackgroundColor(backgroundColor);
            if (icon != null && iconVisibility == Icon.Visible) {
                ImageView image = new ImageView(context);
                image.setImageDrawable(icon);
                header.addView(image, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            // Keeps the title readable: only a white header gets black text, and any other colour,
            // light or dark, gets white text.
            titleView.setTextColor(backgroundColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            header.addView(titleView);
            root.addView(header);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setPadding(pad, pad, pad, pad);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(pad, 0, pad, pad);
            // The negative button is added first, so it sits on the left and the positive button
            // on the right. If only one text is set, that button fills the row.
            addButton(buttons, dialog, negativeText, negativeColor, negativeListener);
            addButton(buttons, dialog, positiveText, positiveColor, positiveListener);
            root.addView(buttons);

            dialog.setContentView(root);
            // The scale runs from 80% to full size about the root's centre over 200 ms, and it is
            // started on the root before show().
            if (animation == Animation.POP) {
                ScaleAnimation pop = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(200);
                root.startAnimation(pop);
            }
            dialog.show();
        }

        private void addButton(LinearLayout row, final Dialog dialog, String text, int color,
                               final FancyAlertDialogListener listener) {
            // No text means no button. A dialog built without either button text has an empty
            // button row and can be closed only by cancelling, and only when cancellable is true.
            if (text == null)
                return;
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(color);
            // Zero width with weight 1 splits the row equally between the buttons present.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(dp(4), 0, dp(4), 0);
            row.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets the listener open another dialog or screen while this
                    // one is no longer showing. A button without a listener just closes the
                    // dialog.
                    dialog.dismiss();
                    if (listener != null)
                        listener.OnClick();
                }
            });
        }

        private int dp(int value) {
            // Converts dp to pixels by screen density and rounds the result. At density 2.0,
            // dp(16) gives 32 px of padding and dp(48) a 96 px icon; at density 1.5 they give 24
            // and 72.
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
