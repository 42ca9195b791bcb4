/*
 * Grid of image-theme samples that shows one drawable per position but matches the saved choice
 * against a second, parallel list of background drawable names.
 */
package com.tallatro.myanmar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tallatro.myanmar.R;

import java.util.ArrayList;

/** A sample picture of each image theme; both lists hold drawable names. */
public class FancyThemesAdapter extends GridAdapter {

    private final ArrayList<String> sampleDrawables, backgroundDrawables;

    public FancyThemesAdapter(Context context, ArrayList<String> sampleDrawables, ArrayList<String> backgroundDrawables) {
        super(context, R.layout.item_image);
        this.sampleDrawables = sampleDrawables;
        this.backgroundDrawables = backgroundDrawables;
    }

    @Override
    public int getCount() {
        // The count comes from the samples, so backgroundDrawables must have at least as many
        // entries or isSaved fails with IndexOutOfBoundsException.
        return sampleDrawables.size();
    }

    /**
     * Looks the drawable name up at run time; getIdentifier returns 0 for a name with no drawable.
     */
    @Override
    void bind(View view, int position) {
        ((ImageView) view).setImageResource(context.getResources()
                .getIdentifier(sampleDrawables.get(position), "drawable", context.getPackageName()));
    }

    @Override
    boolean isSaved(int position) {
        return sessionManager.getBackgroundType().equals("fancy_background")
                && backgroundDrawables.get(position).equals(sessionManager.getBackgroundColor());
    }
}
