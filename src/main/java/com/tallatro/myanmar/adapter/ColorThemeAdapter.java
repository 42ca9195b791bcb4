/*
 * Grid of colour swatches, one per colour string. An entry is marked as saved when the background
 * type is the colour type and the saved value is the same string.
 */
package com.tallatro.myanmar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tallatro.myanmar.R;

import java.util.ArrayList;

/** A swatch of each colour theme's background. */
public class ColorThemeAdapter extends GridAdapter {

    private final ArrayList<String> backgroundColours;

    public ColorThemeAdapter(Context context, ArrayList<String> backgroundColours) {
        super(context, R.layout.item_image);
        this.backgroundColours = backgroundColours;
    }

    @Override
    public int getCount() {
        return backgroundColours.size();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, so each entry
     * must be a valid colour such as #RRGGBB.
     */
    @Override
    void bind(View view, int position) {
        ((ImageView) view).setImageDrawable(new ColorDrawable(Color.parseColor(backgroundColours.get(position))));
    }

    @Override
    boolean isSaved(int position) {
        // The colours are compared as text, so "#ffffff" and "#FFFFFF" count as different entries
        // here.
        return sessionManager.getBackgroundType().equals("color_background")
                && backgroundColours.get(position).equals(sessionManager.getBackgroundColor());
    }
}
