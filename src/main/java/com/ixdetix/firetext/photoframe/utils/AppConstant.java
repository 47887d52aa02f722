/*
 * Shared constants: a two-column grid with 8 padding, an album name, and accepted image
 * extensions.
 */
package com.ixdetix.firetext.photoframe.utils;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    public static final int NUM_OF_COLUMNS = 2;
    public static final int GRID_PADDING = 8;
    public static final String PHOTO_ALBUM = "Fire_Text Photo Frames";
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");

}
