/*
 * Shows the photo held in Fire_Main_Activity.imageBitmap inside the frame picked through
 * Fire_Frame_Selector.frame_code, and lets the user move it with touch gestures. Tapping done
 * renders the whole frm container, frame and photo together, into a PNG in a Temp folder on
 * external storage. On Android 6 and later this first goes through a runtime write-permission
 * check. SaveTask captures the bitmap on the UI thread, writes it on a worker thread, then opens
 * EditImageActivity with that file. If an interstitial ad is loaded, the editor opens only after
 * the ad closes.
 */
package com.ixdetix.firetext.photoframe;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixdetix.firetext.photoframe.utils.FileUtils;
import com.thuytrinh.android.collageviews.MultiTouchListener;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Fire_Photo_Frame extends Activity implements OnClickListener {
    /**
     * Temp directory under the external storage root, created on demand by each save.
     */
    File temp_folder;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult saves only when
     * this code returns granted.
     */
    public static final int REQUEST_PERMISSION_WRITE=3;
    String path1;
    FrameLayout frm;
    Boolean chkclick = false;
    ProgressDialog pd;
    /**
     * The drawing cache bitmap of frm, taken in onPreExecute and compressed in doInBackground.
     */
    Bitmap photo_bitmap;
    /**
     * Request code with which EditImageActivity is started after a successful save.
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    ImageView back_button, framebtn;
    InterstitialAd mInterstitialAd;
    ImageView save_button;
    /**
     * The written PNG, whose absolute path is passed to the editor as "file_path".
     */
    File temp_file = null;
    /**
     * Static, so each new instance of this activity overwrites them in onCreate.
     */
    public static ImageView frame_image, user_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photoframes);





        // Loading starts at creation so an ad may be ready by the time the user saves.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial();



        // Container whose rendered content becomes the saved image.
        frm = findViewById(R.id.framelay);
        framebtn = findViewById(R.id.frame);
        framebtn.setOnClickListener(this);
        save_button = findViewById(R.id.done);
        back_button = findViewById(R.id.back_btn);
        back_button.setOnClickListener(this);
        frame_image = findViewById(R.id.frameback);
        // frame_code values 1 to 26 map in order to framea through framez. Any other value leaves
        // frame_image's background as the layout defines it.
        switch (Fire_Frame_Selector.frame_code) {
            case 1:
                frame_image.setBackgroundResource(R.drawable.framea);
                break;
            case 2:
                frame_image.setBackgroundResource(R.drawable.frameb);
                break;
            case 3:
                frame_image.setBackgroundResource(R.drawable.framec);
                break;
            case 4:
                frame_image.setBackgroundResource(R.drawable.framed);
                break;
            case 5:
                frame_image.setBackgroundResource(R.drawable.framee);
                break;
            case 6:
                frame_image.setBackgroundResource(R.drawable.framef);
                break;
            case 7:
                frame_image.setBackgroundResource(R.drawable.frameg);
                break;
            case 8:
                frame_image.setBackgroundResource(R.drawable.frameh);
                break;
            case 9:
                frame_image.setBackgroundResource(R.drawable.framei);
                break;
            case 10:
                frame_image.setBackgroundResource(R.drawable.framej);
                break;
            case 11:
                frame_image.setBackgroundResource(R.drawable.framek);
                break;
            case 12:
                frame_image.setBackgroundResource(R.drawable.framel);
                break;
            case 13:
                frame_image.setBackgroundResource(R.drawable.framem);
                break;
            case 14:
                frame_image.setBackgroundResource(R.drawable.framen);
                break;
            case 15:
                frame_image.setBackgroundResource(R.drawable.frameo);
                break;
            case 16:
                frame_image.setBackgroundResource(R.drawable.framep);
                break;
            case 17:
                frame_image.setBackgroundResource(R.drawable.frameq);
                break;
            case 18:
                frame_image.setBackgroundResource(R.drawable.framer);
                break;
            case 19:
                frame_image.setBackgroundResource(R.drawable.frames);
                break;
            case 20:
                frame_image.setBackgroundResource(R.drawable.framet);
                break;
            case 21:
                frame_image.setBackgroundResource(R.drawable.frameu);
                break;
            case 22:
                frame_image.setBackgroundResource(R.drawable.framev);
                break;
            case 23:
                frame_image.setBackgroundResource(R.drawable.framew);
                break;
            case 24:
                frame_image.setBackgroundResource(R.drawable.framex);
                break;
            case 25:
                frame_image.setBackgroundResource(R.drawable.framey);
                break;
            case 26:
                frame_image.setBackgroundResource(R.drawable.framez);
                break;

            default:

                break;

        }
        user_photo = findViewById(R.id.selected_photo1);
        // Uses the bitmap that Fire_Main_Activity exposes statically, so that activity must have
        // set it before this screen opens.
        user_photo.setImageBitmap(Fire_Main_Activity.imageBitmap);
        save_button.setOnClickListener(this);
        back_button.setOnClickListener(this);

        // Gestures change the photo's placement inside frm, and that placement is what the drawing
        // cache later captures.
        user_photo.setOnTouchListener(new MultiTouchListener());

    }

    /**
     * Builds a default request; it runs once at creation and again after each ad closes, so a
     * later save can show a fresh ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    public void onClick(View v)
    {
        // Both the back and frame buttons just finish, returning to the previous screen.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.frame:
                finish();
                break;
            case R.id.done:
                // From API 23 write access is a runtime permission, so it may need a prompt first;
                // older versions have it from install and save directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkSavePermission();
                else
                save();

                break;

            default:

                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // A denial or any other request code leaves the screen unchanged with no message.
        if(requestCode==REQUEST_PERMISSION_WRITE && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
        save();

    }

    private void save() {

        // execute runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
        // worker; the empty string argument is not read.
        new SaveTask().execute("");

    }

    /**
     * Yields "Executed" when the file could be opened for writing, or null when it could not.
     */
    private class SaveTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            temp_file = null;
            temp_folder = new File(Environment.getExternalStorageDirectory(), "Temp");
            if (!temp_folder.exists())
                temp_folder.mkdirs();

            // The fixed name temp.png means each save overwrites the previous one.
            temp_file = new File(temp_folder.getAbsolutePath() + File.separator
                    + "temp.png");
            FileOutputStream ostream = null;
            try {
                ostream = new FileOutputStream(temp_file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 10 here.
                photo_bitmap.compress(CompressFormat.PNG, 10, ostream);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // Kept separate from the write, which returns null above when the file cannot be opened.
            try {
                if (ostream != null) {
                    ostream.flush();
                    ostream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Still returned when flush or close fails; only a failed open yields null.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            Toast.makeText(getApplicationContext(),result==null?"Image not saved":"Image Saved",Toast.LENGTH_SHORT).show();
            // Turned off only after the background write, because photo_bitmap is the drawing
            // cache's own bitmap.
            frm.setDrawingCacheEnabled(false);
            pd.dismiss();
            // On failure neither the ad nor the editor is started.
            if (result == null)
                return;

            // With a loaded ad, opening the editor is left to onAdClosed; otherwise it starts at
            // once.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            }
            else {

                Intent it = new Intent(Fire_Photo_Frame.this, EditImageActivity.class);
                it.putExtra("file_path", temp_file.getAbsolutePath());
                // The output target is a file from FileUtils.getEmptyFile named "collage" plus the
                // current millisecond time, so names differ between saves.
                it.putExtra("extra_output", FileUtils.getEmptyFile("collage"+System.currentTimeMillis()+".jpg").getAbsolutePath());
                startActivityForResult(it, ACTION_REQUEST_EDITIMAGE);
            }

            // A new listener replaces the old one on each successful save; on close it starts
            // loading the next ad and opens the editor on the same temp file.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    Intent it = new Intent(Fire_Photo_Frame.this, EditImageActivity.class);
                    it.putExtra("file_path", temp_file.getAbsolutePath());
                    it.putExtra("extra_output", FileUtils.getEmptyFile("collage"+System.currentTimeMillis()+".jpg").getAbsolutePath());
                    startActivityForResult(it, ACTION_REQUEST_EDITIMAGE);
                }
            });

        }

        @Override
        protected void onPreExecute() {
            // Show the progress dialog and capture the framed photo as a bitmap
            pd = new ProgressDialog(Fire_Photo_Frame.this);
            pd.setTitle("Saving...");
            pd.show();
            // Enabling the cache first is what lets getDrawingCache render frm's current view
            // tree, including the moved photo, into a bitmap.
            frm.setDrawingCacheEnabled(true);
            photo_bitmap = frm.getDrawingCache();
        }
    }

    private void checkSavePermission() {
        // If write access is missing, the request goes out and saving resumes in
        // onRequestPermissionsResult; otherwise it saves immediately.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION_WRITE);
        else
            save();
    }

}
