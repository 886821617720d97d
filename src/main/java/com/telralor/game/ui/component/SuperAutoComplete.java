/*
 * Extends AutoCompleteTextView so that, once setup has installed its listeners, a tap or gaining
 * focus opens the list when dropDownMode is 0 and an adapter is set, and a click on an item
 * reaches the OnItemSelectedListener. setItems replaces the adapter and sets the shown text
 * without filtering.
 */
package com.telralor.game.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * A dropdown field: a tap opens the list (in mode 0), and a picked item is shown in the field and
 * handed to the OnItemSelectedListener.
 */
public class SuperAutoComplete extends AutoCompleteTextView {

    /**
     * When true every filter pass runs with an empty prefix, which ArrayAdapter answers with all
     * its items.
     */
    private boolean showAllListAlways;

    // 0: the list opens on a tap; other values: only once typing reaches the threshold
    private int dropDownMode;

    public SuperAutoComplete(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Must be called once after construction; it replaces any focus, click or item-click listener
     * set before, and setting one afterwards removes this behaviour.
     */
    public void setup() {

        // the first tap on the field takes the focus instead of clicking it
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    showListOnTap();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showListOnTap();
            }
        });

        // AutoCompleteTextView calls the OnItemSelectedListener only on a keyboard highlight
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    private void showListOnTap() {

        // The field's default is 0, so taps open the list until another mode is set; without an
        // adapter there is nothing to show.
        if (dropDownMode == 0 && getAdapter() != null) {
            showDropDown();
        }
    }

    public void setShowAllListAlways(boolean showAllListAlways) {

        this.showAllListAlways = showAllListAlways;
    }

    public void setDropDownMode(int dropDownMode) {

        this.dropDownMode = dropDownMode;
    }

    public void setItems(List<String> items, String selected) {

        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
        if (selected != null) {
            // false sets the text without filtering, so no dropdown opens; a null selected keeps
            // the current text.
            setText(selected, false);
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {

        // For example, typed "zz" with items A, B and C still lists all three.
        super.performFiltering(showAllListAlways ? "" : text, keyCode);
    }
}
