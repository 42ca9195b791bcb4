/*
 * Grid of font names, each drawn in its own Typeface. The saved one is marked by matching its
 * asset path against SessionManager's font.
 */
package com.tallatro.myanmar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.tallatro.myanmar.R;

/** Font names, each drawn in its own font; fontPaths are the asset paths, parallel to names. */
public class FontsAdapter extends GridAdapter {

    private final String[] fontPaths, names;
    private final Typeface[] fonts;

    public FontsAdapter(String[] fontPaths, String[] names, Typeface[] fonts, Context context) {
        super(context, R.layout.item_text);
        this.fontPaths = fontPaths;
        this.names = names;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        // names sets the count, so fontPaths and fonts must line up with it index by index and be
        // at least as long.
        return names.length;
    }

    @Override
    void bind(View view, int position) {
        TextView textView = (TextView) view;
        textView.setText(names[position]);
        textView.setTypeface(fonts[position]);
    }

    @Override
    boolean isSaved(int position) {
        return fontPaths[position].equals(sessionManager.getFont());
    }
}
