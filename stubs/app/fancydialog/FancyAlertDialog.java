// Stands in for the app's vendored FancyAlertDialog builder (not served): a small dialog whose views are built in code.
package fancydialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FancyAlertDialog extends Dialog {

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    private FancyAlertDialog(Builder b) {
        super(b.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);
        int pad = (int) (16 * b.activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(b.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        if (b.image != null) {
            ImageView image = new ImageView(b.activity);
            // A copy, so the caller's own view keeps its drawable's bounds.
            Drawable.ConstantState state = b.image.getConstantState();
            image.setImageDrawable(state != null ? state.newDrawable() : b.image);
            root.addView(image, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        }
        addText(root, b.title, b.titleColor, 20, true);
        addText(root, b.subTitle, b.subTitleColor, 16, false);
        addText(root, b.body, b.bodyColor, 14, false);
        LinearLayout buttons = new LinearLayout(b.activity);
        buttons.setPadding(0, pad, 0, 0);
        addButton(buttons, b.negativeText, b.negativeColor, b.negativeListener == null ? null
                : v -> b.negativeListener.OnClick(v, this));
        addButton(buttons, b.positiveText, b.positiveColor, b.positiveListener == null ? null
                : v -> b.positiveListener.OnClick(v, this));
        root.addView(buttons);
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addText(LinearLayout root, String text, int colorRes, int sp, boolean bold) {
        if (text == null) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        root.addView(view);
    }

    private void addButton(LinearLayout row, String text, int colorRes, View.OnClickListener listener) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        if (colorRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        }
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class Builder {
        private final Activity activity;
        private Drawable image;
        private String title, subTitle, body, positiveText, negativeText;
        private int titleColor, subTitleColor, bodyColor, positiveColor, negativeColor;
        private OnPositiveClicked positiveListener;
        private OnNegativeClicked negativeListener;
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImageDrawable(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder setSubtitleColor(int colorRes) {
            this.subTitleColor = colorRes;
            return this;
        }

        public Builder setBodyColor(int colorRes) {
            this.bodyColor = colorRes;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FancyAlertDialog build() {
            return new FancyAlertDialog(this);
        }
    }
}
