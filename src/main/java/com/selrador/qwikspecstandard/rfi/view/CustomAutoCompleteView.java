package com.selrador.qwikspecstandard.rfi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * An auto-complete field that filters from the first keystroke, including on empty text, rather
 * than after the widget's default threshold.
 */
public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // filter (and show suggestions) whatever the length of the typed text
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
