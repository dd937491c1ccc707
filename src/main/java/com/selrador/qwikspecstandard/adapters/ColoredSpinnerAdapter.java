/*
 * Renders spinner rows from a list of strings and colours each row's text. A flagged prompt row
 * gets its own colour, and rows ending in a "local/global" count are coloured by how far that
 * count is done. All other rows use color_666666. getView and getDropDownView both go through
 * buildView, which inflates a new row on every call and differs between the two only in showing
 * the down arrow.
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

public class ColoredSpinnerAdapter extends ArrayAdapter<String> {

    private final boolean hasPrompt;
    private Context context;
    private ArrayList<String> items;

    public ColoredSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects, boolean hasPrompt) {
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
     * value is true for the closed spinner and false for drop-down rows, and it only decides
     * whether down_arrow is VISIBLE or GONE.
     */
    public View buildView(int pos, View view, ViewGroup prnt, boolean value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.simple_spinner_item, prnt, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
        main_text.setText(items.get(pos));

        int color = R.color.color_666666;

        // With hasPrompt set, position 0 is treated as the prompt and gets colorAddTaskText
        // without any count parsing.
        if (pos == 0 && hasPrompt) {
            if (hasPrompt) color = R.color.colorAddTaskText;
            main_text.setTextColor(ContextCompat.getColor(context, color));
        } else if (items.get(pos).contains("/")) {

            // A row containing "/" must also contain "-  " (a dash and two spaces) before its
            // counts, or indexing [1] throws; e.g. "Block A -  2/5" gives "2/5", so local is 2 and
            // global is 5.
            String quantitiesText = items.get(pos).split("-  ")[1].trim();
            String[] quantities = quantitiesText.split("/");
            int localAssetsCount = Integer.parseInt(quantities[0]);
            int globalAssetsCount = Integer.parseInt(quantities[1]);

            // Equal counts such as 5/5, and also 0/0, use green_color_picker. A partial count such
            // as 2/5 uses color_129fdd. A count of 0/5, or a local count above the global one,
            // falls through to color_666666.
            if (localAssetsCount == globalAssetsCount) {
                main_text.setTextColor(ContextCompat.getColor(context, R.color.green_color_picker));
            } else if (localAssetsCount > 0 && localAssetsCount < globalAssetsCount) {
                main_text.setTextColor(ContextCompat.getColor(context, R.color.color_129fdd));
            } else {
                main_text.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            }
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
