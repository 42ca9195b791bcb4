/*
 * Lets the user pick a gallery image, see it behind a preview keyboard at the opacity the seek bar
 * sets, and save it as the keyboard background. The picked content is copied into one fixed file
 * in app storage, and its path is kept in imagePath. Apply is refused until a pick has been
 * copied. It then writes the custom type, the path and the opacity through SessionManager and
 * closes the screen.
 */
package com.tallatro.myanmar.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.android.LatinKeyboard;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.android.SoftKeyboard;
import com.tallatro.myanmar.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A keyboard background from the gallery at a chosen opacity. The picked image is copied into
 * the app's files, and Apply saves its path as the custom background.
 */
public class CustomizeKeyboardActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery result back to this screen in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private SessionManager sessionManager;
    private ImageView iv_background;
    private SeekBar sb_opacity;
    /**
     * Path of the copied image; it stays null until a pick has been copied, which apply checks.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_keyboard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManager(this);

        // The preview keyboard shows the Myanmar layout with key previews off, drawn in the saved
        // theme by LatinKeyboardView.
        LatinKeyboardView keyboardView = findViewById(R.id.keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setKeyboard(new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal));
        iv_background = findViewById(R.id.iv_background);

        sb_opacity = findViewById(R.id.sb_opacity);
        // Starts at the saved opacity, 200 by default, and each move sets the preview image's
        // alpha at once; for example, 128 shows it about half opaque.
        sb_opacity.setProgress(sessionManager.getBackgroundOpecity());
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iv_background.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.btn_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.btn_apply).setOnClickListener(v -> apply());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests, a cancelled pick, and a result without a content URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick overwrites this same file, so only the last image is kept.
        File file = new File(getFilesDir(), "custom_background");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // imagePath is set only after the whole copy has succeeded. The preview is then turned
            // upright by its EXIF orientation and given the seek bar's current alpha.
            imagePath = file.getPath();
            iv_background.setImageBitmap(SoftKeyboard.modifyOrientation(BitmapFactory.decodeFile(imagePath), imagePath));
            iv_background.setImageAlpha(sb_opacity.getProgress());
        } catch (IOException e) {
            // An IOException from opening, copying or the EXIF read only shows a message.
            Toast.makeText(this, "Could not read that image.", Toast.LENGTH_SHORT).show();
        }
    }

    private void apply() {
        if (imagePath == null) {
            Toast.makeText(this, "Pick an image first.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The custom type makes SoftKeyboard read the background value as an image file path
        // instead of a colour or a drawable name.
        sessionManager.setBackgroundType("custom_background");
        sessionManager.setBackgroundColor(imagePath);
        sessionManager.setBackgroundOpecity(sb_opacity.getProgress());
        Toast.makeText(this, "Background applied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
