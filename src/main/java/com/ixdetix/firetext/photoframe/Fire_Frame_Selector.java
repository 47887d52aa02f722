/*
 * Shows the frame drawables as grid tiles and, on a tap, stores the chosen frame's 1-based number
 * in a static field before opening Fire_Photo_Frame, so the field already holds the new value when
 * that screen starts. The anonymous adapter draws tile n from FRAMES[n].
 */
package com.ixdetix.firetext.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdetix.firetext.photoframe.utils.AppConstant;

/**
 * The 26 frames. Tapping the n-th (1-based) sets frame_code to n and opens Fire_Photo_Frame.
 */
public class Fire_Frame_Selector extends Activity implements OnItemClickListener {
    /**
     * Index i is the frame chosen by code i + 1, so framea is code 1 and framez is code 26;
     * reordering or inserting entries changes which frame a given code shows.
     */
    static final int[] FRAMES = {
            R.drawable.framea, R.drawable.frameb, R.drawable.framec, R.drawable.framed, R.drawable.framee, R.drawable.framef,
            R.drawable.frameg, R.drawable.frameh, R.drawable.framei, R.drawable.framej, R.drawable.framek, R.drawable.framel,
            R.drawable.framem, R.drawable.framen, R.drawable.frameo, R.drawable.framep, R.drawable.frameq, R.drawable.framer,
            R.drawable.frames, R.drawable.framet, R.drawable.frameu, R.drawable.framev, R.drawable.framew, R.drawable.framex,
            R.drawable.framey, R.drawable.framez};
    /**
     * Static, so the choice reaches the next screen without an Intent extra; it is 0 until the
     * first tap and then keeps the latest tap's value.
     */
    public static int frame_code;
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_selector);
        grid = findViewById(R.id.frame_grid);
        grid.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        grid.setPadding(AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING, AppConstant.GRID_PADDING);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FRAMES.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView can only be an ImageView made here, so the cast holds;
                // the image is set again because a recycled tile still shows an old frame.
                ImageView img = convertView == null ? new ImageView(Fire_Frame_Selector.this) : (ImageView) convertView;
                img.setAdjustViewBounds(true);
                img.setImageResource(FRAMES[position]);
                return img;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions start at 0: tapping the third tile, position 2, gives frame_code 3.
        frame_code = position + 1;
        startActivity(new Intent(this, Fire_Photo_Frame.class));
    }
}
