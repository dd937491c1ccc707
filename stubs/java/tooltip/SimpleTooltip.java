// Stand-in for a tooltip library (no served package has one): a PopupWindow holding a TextView,
// placed beside an anchor view; a tap anywhere dismisses it.
package tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;
    private final TextView content;

    private SimpleTooltip(Builder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        content = new TextView(context);
        content.setText(builder.text);
        content.setTextColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);
        // Only a rounded dark box is drawn here, with no arrow pointing at the anchor, unlike the
        // library's tooltip, which shows an arrow by default.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(51, 51, 51));
        background.setCornerRadius(4 * density);
        content.setBackground(background);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Here animated only sets a toast-style fade for showing and hiding, while in the library
        // it keeps the shown tooltip moving back and forth.
        if (builder.animated)
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the tooltip on the anchor's side given by the gravity (TOP, BOTTOM, START/LEFT, END/RIGHT). */
    public void show() {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int side = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
        // showAsDropDown places the popup's top-left at the anchor's bottom-left, centred by default
        int xOff = (anchor.getWidth() - w) / 2, yOff = 0;
        if ((side & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            yOff = -(anchor.getHeight() + h);
        } else if ((side & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
            if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                xOff = -w;
                yOff = -(anchor.getHeight() + h) / 2;
            } else if ((side & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOff = anchor.getWidth();
                yOff = -(anchor.getHeight() + h) / 2;
            }
        }
        popup.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        // kept as a setting: this stand-in draws no overlay behind the tooltip
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            if (anchor == null)
                throw new IllegalArgumentException("anchorView is required");
            return new SimpleTooltip(this);
        }
    }
}
