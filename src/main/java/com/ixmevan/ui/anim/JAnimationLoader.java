/*
 * Loads an animation resource by id for the given context, passing straight through to
 * AnimationUtils.
 */
package com.ixmevan.ui.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 动画加载
 */
public class JAnimationLoader {
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
