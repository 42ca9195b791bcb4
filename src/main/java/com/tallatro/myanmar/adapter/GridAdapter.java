/*
 * Base for the picker grids. Subclasses give the count, how to show one entry, and whether it is
 * the saved one, and getView inflates or reuses an item view, binds it and sets its activated
 * state. Each adapter holds its own SessionManager and reads it again on every getView, so a
 * choice saved elsewhere shows after the next redraw.
 */
package com.tallatro.myanmar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallatro.myanmar.utils.SessionManager;

/**
 * A grid of choices from one item layout, in which the choice that SessionManager holds is shown
 * activated. The screens call notifyDataSetChanged after a pick to move that mark.
 */
abstract class GridAdapter extends BaseAdapter {

    final Context context;
    final SessionManager sessionManager;
    private final int itemLayout;

    GridAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
        sessionManager = new SessionManager(context);
    }

    /** Shows the entry at position in the item view. */
    abstract void bind(View view, int position);

    /** Whether the entry at position is the saved one. */
    abstract boolean isSaved(int position);

    @Override
    public Object getItem(int position) {
        // Items are identified only by their position; getItem and getItemId carry no data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        bind(view, position);
        // The activated state is set on every bind because a recycled view keeps the state of the
        // entry it last showed.
        view.setActivated(isSaved(position));
        return view;
    }
}
