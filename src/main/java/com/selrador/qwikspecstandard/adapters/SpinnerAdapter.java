/*
 * Spinner adapter that inflates a new simple_spinner_item row for each position and shows the
 * string unchanged. The text is coloured colorAddTaskText for the prompt at position 0 when
 * hasPrompt is set, and color_666666 everywhere else. getView and getDropDownView share buildView
 * and differ only in whether the down arrow is shown.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private final boolean hasPrompt;
    private Context context;
    private ArrayList<String> items;

    public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects, boolean hasPrompt) {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;
        this.hasPrompt = hasPrompt;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return buildView(position, cnvtView, prnt, false);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return buildView(pos, cnvtView, prnt, true);
    }

    /**
     * value is true for the collapsed spinner, where the arrow shows, and false for drop-down
     * rows, where the arrow is GONE and takes no space.
     */
    public View buildView(int pos, View view, ViewGroup prnt, boolean value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.simple_spinner_item, prnt, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
        main_text.setText(items.get(pos));

        int color;

        // Without a prompt, position 0 is an ordinary item and gets the same colour as every other
        // row.
        if (hasPrompt) {
            if (pos == 0) color = R.color.colorAddTaskText;
            else color = R.color.color_666666;
            main_text.setTextColor(ContextCompat.getColor(context, color));
        } else {
            main_text.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        }

        ImageView arrowDown = (ImageView) mySpinner.findViewById(R.id.down_arrow);
        if (value) {
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            arrowDown.setVisibility(View.GONE);
        }
        return mySpinner;
    }
}
