/*
 * Adapter that feeds Graph's list from a list of GraphPojo. For each row it inflates
 * graph_list_item, or reuses a recycled row, and copies the row's date, counters and total strings
 * into that row's three TextViews. The list is kept as passed in, so changes the caller makes to
 * it appear after the list view refreshes.
 */
package com.ar.jallaro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of Graph's list: date, counters and total of each GraphPojo (row 0 is the header).
 */
public class GraphAdapter extends BaseAdapter {
    /**
     * The caller's own list object, not a copy.
     */
    private ArrayList<GraphPojo> _data;
    Context _c;

    public GraphAdapter(ArrayList<GraphPojo> data, Context c) {
        _data = data;
        _c = c;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id; rows have no other identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only new rows are inflated; a recycled row already holds the three TextViews. Passing
        // the parent with false gives the row its layout params without attaching it.
        if (view == null) {
            view = LayoutInflater.from(_c).inflate(R.layout.graph_list_item, viewGroup, false);
        }
        TextView date = view.findViewById(R.id.date);
        TextView counters = view.findViewById(R.id.txtNumber1);
        TextView total = view.findViewById(R.id.total);
        // The fields are Strings, so setText shows them as text rather than treating them as
        // resource ids.
        date.setText(_data.get(i).date);
        counters.setText(_data.get(i).counters);
        total.setText(_data.get(i).total);
        return view;
    }
}
