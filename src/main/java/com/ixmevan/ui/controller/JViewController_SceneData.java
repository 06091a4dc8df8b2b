/*
 * Writes go to the next-scene bundle that frontViewController sends to the screen it opens, and
 * reads come from the current-scene bundle this screen was opened with. A value put here is
 * therefore seen by the next screen's getters, never by this screen's own. Each getter treats a
 * missing current bundle as absent data and returns null, 0 or false, the same defaults that
 * Bundle gives for a missing key.
 */
package com.ixmevan.ui.controller;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public interface JViewController_SceneData {

    Bundle getNextSceneData();

    Bundle getCurrentSceneData();

    Bundle getResultSceneData();

    //------------------ Bundle ------------------

    default void putSceneData(String key, String value) {
        this.getNextSceneData().putString(key, value);
    }

    default void putSceneData(String key, int value) {
        this.getNextSceneData().putInt(key, value);
    }

    default void putSceneData(String key, float value) {
        this.getNextSceneData().putFloat(key, value);
    }

    default void putSceneData(String key, long value) {
        this.getNextSceneData().putLong(key, value);
    }

    default void putSceneData(String key, Serializable value) {
        this.getNextSceneData().putSerializable(key, value);
    }

    default void putSceneData(String key, Parcelable value) {
        this.getNextSceneData().putParcelable(key, value);
    }

    default void putSceneData(String key, Bundle value) {
        this.getNextSceneData().putBundle(key, value);
    }

    default String getSceneDataString(String key) {
        Bundle bundle = this.getCurrentSceneData();
        if (bundle != null) {
            return bundle.getString(key);
        } else {
            return null;
        }
    }

    default int getSceneDataInt(String key) {
        Bundle bundle = this.getCurrentSceneData();
        if (bundle != null) {
            return bundle.getInt(key);
        } else {
            return 0;
        }
    }

    default boolean getSceneDataBoolean(String key) {
        Bundle bundle = this.getCurrentSceneData();
        if (bundle != null) {
            return bundle.getBoolean(key);
        } else {
            return false;
        }
    }

    default Serializable getSceneDataSerializable(String key) {
        Bundle bundle = this.getCurrentSceneData();
        if (bundle != null) {
            return bundle.getSerializable(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the raw value of any type; the caller casts it.
     */
    default Object getSceneDataObject(String key) {
        Bundle bundle = this.getCurrentSceneData();
        if (bundle != null) {
            return bundle.get(key);
        } else {
            return null;
        }
    }

}
