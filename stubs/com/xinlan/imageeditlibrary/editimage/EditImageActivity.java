// Replacement for the image editor library (not served here): shows file_path, Save writes it as
// JPEG to extra_output. No editing tools.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends Activity implements View.OnClickListener {
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(this);
        root.addView(save);
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        root.addView(view);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("extra_output"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
