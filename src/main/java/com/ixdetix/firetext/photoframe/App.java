/*
 * Application subclass on MultiDexApplication, adding nothing beyond base onCreate.
 */
package com.ixdetix.firetext.photoframe;

import android.support.multidex.MultiDexApplication;


public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
