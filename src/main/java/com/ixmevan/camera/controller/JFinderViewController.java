/*
 * Screen for typing a frame number while viewing a captured picture. The opener puts the pictures
 * in the static slots before viewDidLoad, and nothing is built without sceneBitmap. The screen
 * stacks a hint, the picture scaled to the content width, a one-line input and a confirm button.
 * Confirm stores the text in the result scene data and goes back. Going back recycles both static
 * bitmaps and clears the slots.
 */
package com.ixmevan.camera.controller;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmevan.ui.controller.JNavigationController;
import com.ixmevan.ui.controls.JButtonGradient;
import com.ixmevan.ui.controls.JEditText;
import com.ixmevan.ui.controls.JTextView;
import com.ixmevan.ui.shape.JShape;

public class JFinderViewController extends JNavigationController {

    /**
     * Static slots filled by the opener. bitmap is never shown here and is only recycled on back.
     */
    public static Bitmap bitmap;
    public static Bitmap sceneBitmap;
    /**
     * 确定 hands the typed frame number back to the opener under this key of the result scene data.
     */
    public static final String finderTextKey = "J_Camera_FinderTextKey";

    private ImageView sceneView;
    private JEditText editText;

    @Override
    public void viewDidLoad(ViewGroup parentView) {
        // The sceneView check keeps a reload from adding the views twice.
        if (sceneView == null && sceneBitmap != null) {
            int space = (int) doDP(15);
            int size = screenSize().getWidth() - space * 2;

            // Keeps the picture's aspect ratio at the content width. For example, a 1080 screen
            // with a 45 px space gives size 990, and a 928 x 270 picture then gets height
            // (int)(990 × 0.291) = 288.
            float sceneRatio = (float) sceneBitmap.getHeight() / sceneBitmap.getWidth();
            int sceneHeight = (int) (size * sceneRatio);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = space;
            JTextView textView = new JTextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setText("请仔细对照图片输入车架号");
            textView.setTextColor(0xFF727272);
            contentView().addView(textView);

            layoutParams = new LinearLayout.LayoutParams(size, sceneHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = space;
            sceneView = new ImageView(getContext());
            sceneView.setLayoutParams(layoutParams);
            sceneView.setImageBitmap(sceneBitmap);
            sceneView.setBackground(JShape.background(Color.TRANSPARENT, doDP(6)));
            // Clipping to the rounded background's outline rounds the picture's corners too.
            sceneView.setClipToOutline(true);
            contentView().addView(sceneView);

            layoutParams = new LinearLayout.LayoutParams(size, (int) doDP(46));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = space;
            editText = JEditText.editText(getContext());
            editText.setDisableLinefeed(true);
            editText.setLines(1);
            editText.setMaxLines(1);
            editText.setLayoutParams(layoutParams);
            editText.setFocus(true);
            editText.setHint("请输入车架号");
            editText.setHintFontSize(14);
            contentView().addView(editText);

            layoutParams = new LinearLayout.LayoutParams(size, (int) doDP(44));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = space;
            JButtonGradient gradient = new JButtonGradient(getContext());
            gradient.setRadius(6);
            gradient.setText("确定");
            gradient.setFontBold(true);
            gradient.setOnClickListener(v -> {
                // The text is stored before going back so the opener finds it in the result data.
                getResultSceneData().putString(finderTextKey, editText.getTextString());
                onBackPressed();
            });
            gradient.setLayoutParams(layoutParams);
            contentView().addView(gradient);
        }
    }

    @Override
    public void onBackPressed() {
        // The slots are cleared after the parent has handled back, so the pictures cannot be
        // reused by a later screen.
        super.onBackPressed();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (sceneBitmap != null) {
            // Taken off the picture first, which is still drawn while the screen closes.
            if (sceneView != null) {
                sceneView.setImageDrawable(null);
            }
            sceneBitmap.recycle();
            sceneBitmap = null;
        }
    }
}
