/*
 * An adapter for a list of labelled check boxes. It keeps a Boolean list that runs parallel to the
 * string list and records each position's checked state. Clicks update that list, and
 * getSelectedItems returns it so callers can see which items are checked.
 */
package com.galviza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends ArrayAdapter<String> {
    private List<String> items;
    /**
     * Index i holds the checked state of items[i], and every entry starts false. It is sized once
     * in the constructor, so the item list must not grow afterwards, or get(position) fails for
     * the new positions.
     */
    private List<Boolean> selectedItems;

    public MultiSelectAdapter(Context context, List<String> items) {
        // The resource id is 0 because getView inflates its own row layout.
        super(context, 0, items);
        this.items = items;
        this.selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            this.selectedItems.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);
        }

        TextView itemTextView = convertView.findViewById(R.id.textView);
        itemTextView.setText(getItem(position));

        final CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        // drop the listener of a recycled row so it does not overwrite another position
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedItems.get(position));
        // position is final, so each listener writes only the slot of the row it was bound for.
        checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> selectedItems.set(position, isChecked));

        return convertView;
    }

    /**
     * This returns the adapter's own list rather than a copy, so later check changes appear in it.
     */
    public List<Boolean> getSelectedItems() {
        return selectedItems;
    }
}
