/*
 * Returns a File for a name in the album folder on external storage, making that folder and any
 * missing parents first so a later write has somewhere to go.
 */
package com.ixdetix.firetext.photoframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The file name in the PHOTO_ALBUM folder under external storage. The folder is made when
     * missing; the file itself is not created.
     */
    public static File getEmptyFile(String name) {
        File album = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM);
        if (!album.exists())
            album.mkdirs();
        return new File(album, name);
    }
}
