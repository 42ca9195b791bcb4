/*
 * Grid of key-sound names. The entry whose res/raw name equals the saved sound is marked, and that
 * saved name is what LatinKeyboardView.playKeySound looks up.
 */
package com.tallatro.myanmar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallatro.myanmar.R;

/** Key sounds by name; sounds are the res/raw names, parallel to names. */
public class SoundsAdapter extends GridAdapter {

    private final String[] names, sounds;

    public SoundsAdapter(Context context, String[] names, String[] sounds) {
        super(context, R.layout.item_text);
        this.names = names;
        this.sounds = sounds;
    }

    @Override
    public int getCount() {
        // names sets the count, so sounds must have at least as many entries.
        return names.length;
    }

    @Override
    void bind(View view, int position) {
        ((TextView) view).setText(names[position]);
    }

    @Override
    boolean isSaved(int position) {
        return sounds[position].equals(sessionManager.getSoundName());
    }
}
