/*
 * Renders a list of strings for a spinner, drawing the first entry in grey as a placeholder and
 * every other entry in the edit-text colour. The closed spinner and its drop-down rows both go
 * through createItemView, and the two differ only in whether the down arrow is shown.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

    private Context context;
    /**
     * The same list given to the superclass, so createItemView reads its labels by the same
     * positions the adapter counts.
     */
    private ArrayList<String>items;

    public ColoredSpinnerAdapter(@NonNull Context context, int resource, @NonNull ArrayList <String>objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent,false);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent,true);
    }

    /**
     * Inflates a new row from simple_spinner_item on every call. For example, position 3 shows
     * items.get(3) in color_4d6d90_edit_text, while position 0 shows items.get(0) in colorGrey.
     */
    public View createItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent,boolean showDownArrow) {
        final View view = LayoutInflater.from(context).inflate(R.layout.simple_spinner_item, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items.get(position));

        if(position!= 0)
        {
            textView.setTextColor(ContextCompat.getColor(context,R.color.color_4d6d90_edit_text));
        }else {
            textView.setTextColor(ContextCompat.getColor(context,R.color.colorGrey));
        }

        ImageView downArrow = view.findViewById(R.id.down_arrow);
        // getView passes true and getDropDownView passes false, so only the collapsed spinner
        // shows the arrow.
        downArrow.setVisibility(showDownArrow? View.VISIBLE:View.GONE);

        return view;
    }
}
