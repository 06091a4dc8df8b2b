/*
 * Loads drawables, bitmaps and text for a screen from its context and resources, either by id, by
 * name in this app's mipmap resources, or from a file path.
 */
package com.ixmevan.ui.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public interface JViewController_Res {

    Context getContext();

    ApplicationInfo getApplicationInfo();

    Resources getResources();

    //------------------ Resource ------------------

    default Drawable getResDrawable(int resId) {
        return this.getContext().getDrawable(resId);
    }

    default Drawable getResDrawable(String name) {
        ApplicationInfo applicationInfo = this.getApplicationInfo();
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws, so an unknown
        // name gives null.
        int resId = this.getResources().getIdentifier(name, "mipmap", applicationInfo.packageName);
        try {
            return this.getContext().getDrawable(resId);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns 0 when no mipmap has this name.
     */
    default int getResMipmap(String name) {
        ApplicationInfo applicationInfo = this.getApplicationInfo();
        return this.getResources().getIdentifier(name, "mipmap", applicationInfo.packageName);
    }

    default Bitmap getResBitmap(int resId) {
        return BitmapFactory.decodeResource(this.getResources(), resId);
    }

    /**
     * Decodes into a mutable bitmap; decodeFile returns null when the file is missing or cannot be
     * decoded.
     */
    default Bitmap getResBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    default CharSequence getResText(int resId) {
        return this.getResources().getText(resId);
    }

}
