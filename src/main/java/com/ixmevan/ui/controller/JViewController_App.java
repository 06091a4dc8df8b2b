/*
 * Gives a screen app-level helpers that all work through getActivity. They open this app's system
 * settings page, check whether another package is installed, launch a URI, read manifest meta-data
 * and measure the display. openAppInfo and applicationInfoMetaData catch platform errors and turn
 * them into false or null. The other helpers let such errors propagate.
 */
package com.ixmevan.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface JViewController_App {

    //------------------ Context ------------------

    Activity getActivity();

    //------------------ App ------------------

    default String packageName() {
        return this.getActivity().getPackageName();
    }

    /**
     * Returns false instead of throwing when starting the settings activity fails.
     */
    default boolean openAppInfo() {
        try {
            Activity activity = this.getActivity();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scans the whole installed list one by one; an empty list gives false.
     */
    default boolean appInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        PackageManager packageManager = this.getActivity().getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos.isEmpty()) {
            return false;
        }
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    default void appScheme(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent scheme = new Intent(Intent.ACTION_VIEW, uri);
        // BROWSABLE limits the match to activities that accept link intents, and NEW_TASK starts
        // the handler in its own task.
        scheme.addCategory(Intent.CATEGORY_BROWSABLE);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = this.getActivity();
        activity.startActivity(scheme);
    }

    /**
     * Keeps only requested keys that exist with non-null values, in the order of keys; e.g. keys
     * {a, b} with only b present gives a map holding just b. Returns null when keys is null, when
     * there is no meta-data, when getting the application info fails or when no key matched, so it
     * never returns an empty map.
     */
    default Map<String, Object> applicationInfoMetaData(String[] keys) {
        if (keys == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            Activity activity = this.getActivity();
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return null;
            }
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {

        }
        if (map.isEmpty()) {
            return null;
        } else {
            return map;
        }
    }

    //------------------ Screen ------------------

    default Size screenSize() {
        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics include the system bars; the resource metrics in the fallback may leave
            // them out.
            display.getRealMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return new Size(width, height);
    }

}
