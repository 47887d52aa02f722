/*
 * Lets the user pick any image through an ACTION_GET_CONTENT request and decodes the returned
 * content into the static imageBitmap. Only after that does it open the frame selector, so the
 * bitmap is in place before the next screens run.
 */
package com.ixdetix.firetext.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.FileNotFoundException;

/**
 * Launcher screen: the picked image goes to imageBitmap, then the frame selector opens.
 */
public class Fire_Main_Activity extends Activity implements OnClickListener {
    /**
     * Checked in onActivityResult so that results of other requests are ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static Bitmap imageBitmap;
    Button pick_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pick_button = findViewById(R.id.pick_photo);
        pick_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        startActivityForResult(it, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and leaves the screen as it was.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null)
            return;
        try {
            // If the URI can't be opened, FileNotFoundException is thrown before startActivity, so
            // the selector does not open and the trace is only printed.
            imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            startActivity(new Intent(this, Fire_Frame_Selector.class));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
