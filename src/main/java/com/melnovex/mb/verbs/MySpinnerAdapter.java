package com.melnovex.mb.verbs;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the toolbar's spinner: one line for each entry of spinner_menu.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

    public MySpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
