/*
 * Drives the library's custom views, layout helpers, fragment base and camera widgets inside a
 * Robolectric activity, and asserts what each one visibly does. Most tests pass the view through
 * shown() first, so it has a fixed 200×200 pixel frame at the origin; pixel reads, touch
 * coordinates and animation start depend on that layout. Sizes are compared against the activity's
 * display density, read once before each test, because the views convert dp and sp values to
 * pixels themselves.
 */
package com.ixmevan.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixmevan.camera.scan.JScanLayer;
import com.ixmevan.camera.view.JCameraButton;
import com.ixmevan.ui.fragment.JFragment;
import com.ixmevan.ui.layout.JRelativeLayoutParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The controls. */
@RunWith(RobolectricTestRunner.class)
public class JControlsTest {
    private Activity activity;
    /**
     * Pixels per dp for the test activity, used to predict every converted size below.
     */
    private float density;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Measures exactly 200×200 and lays out at (0,0), so the coordinates used by the tests line up
     * with the view's own frame. Returns the same view so callers can chain it.
     */
    private <T extends View> T shown(T view) {
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    /**
     * A full press of Enter, down then up, as the focused editor would receive it.
     */
    private static void enter(View view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void theEditTextFromItsLayoutSwallowsLineFeedsKeepsItsHintAndTakesFocus() {
        JEditText editText = shown(JEditText.editText(activity));
        // With line feeds allowed by default, Enter inserts one newline.
        enter(editText);
        assertEquals("\n", editText.getTextString());
        editText.setText("");
        // Text is cleared first so the second check proves Enter now adds nothing.
        editText.setDisableLinefeed(true);
        enter(editText);
        assertEquals("", editText.getTextString());
        assertTrue(editText.onCheckIsTextEditor() && editText.isLinefeed());

        editText.setHint("请输入车架号");
        // The hint becomes a Spanned carrying an AbsoluteSizeSpan in pixels: 14 dp at density 2
        // would give a span size of 28.
        editText.setHintFontSize(14);
        Spanned hint = (Spanned) editText.getHint();
        assertEquals("请输入车架号", hint.toString());
        assertEquals((int) (14 * density), hint.getSpans(0, hint.length(), AbsoluteSizeSpan.class)[0].getSize());

        editText.setFocus(true);
        assertTrue(editText.hasFocus());
        editText.setFocus(false);
        assertFalse(editText.hasFocus());
    }

    /**
     * Each action is sent at (10,10) inside the laid-out view. The main looper is then idled
     * because a view posts its click after ACTION_UP rather than running it inline.
     */
    private static void touch(View view, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTapOnTheEditTextClicksOnceAndACancelledGestureNever() {
        JEditText editText = shown(JEditText.editText(activity));
        List<View> clicks = new ArrayList<>();
        editText.setOnClickListener(clicks::add);
        touch(editText, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        touch(editText, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // A cancel in place of an up ends the gesture without a click, so only the first two taps
        // are recorded.
        touch(editText, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList(editText, editText), clicks);
    }

    @Test
    public void theGradientButtonShowsItsThreeStatesAndRadius() {
        JButtonGradient button = new JButtonGradient(activity);
        // The radius is given in dp and stored in pixels.
        button.setRadius(6);
        assertEquals(6 * density, button.getRadius(), 0.01f);
        // The background is a state list; getCurrent() gives the GradientDrawable for the present
        // state, whose colors must match the normal, pressed and invalid arrays in that order.
        int[][] expected = {button.getGradientColorNormal(), button.getGradientColorPress(), button.getGradientColorInvalid()};
        List<int[]> shown = new ArrayList<>();
        shown.add(((GradientDrawable) button.getBackground().getCurrent()).getColors());
        button.setPressed(true);
        shown.add(((GradientDrawable) button.getBackground().getCurrent()).getColors());
        // Pressed is cleared before disabling so that the third drawable is chosen by the disabled
        // state alone.
        button.setPressed(false);
        button.setEnabled(false);
        GradientDrawable invalid = (GradientDrawable) button.getBackground().getCurrent();
        shown.add(invalid.getColors());
        for (int i = 0; i < 3; i++) {
            assertTrue(Arrays.equals(expected[i], shown.get(i)));
        }
        assertEquals(6 * density, invalid.getCornerRadius(), 0.01f);
    }

    @Test
    public void theCropViewDarkensAllButTheCropArea() {
        JCropView crop = shown(new JCropView(activity));
        // Within the 200×200 frame a centred 100×50 area would span x 50–150 and y 75–125.
        // Shifting it by offsetY = -30 moves it to y 45–95.
        crop.setCropWidth(100);
        crop.setCropHeight(50);
        crop.offsetY = -30;
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(bitmap));
        // Inside the moved area (y 70) stays clear, while below it (y 100) and left of it (x 5)
        // are covered with semi-transparent black.
        assertEquals(0, bitmap.getPixel(100, 70));
        assertEquals(0xcc000000, bitmap.getPixel(100, 100));
        assertEquals(0xcc000000, bitmap.getPixel(5, 70));

        // In circle mode the same point pair is checked again on an erased bitmap: (75, 100) stays
        // clear and (120, 100) is darkened.
        crop.setCircle(true);
        bitmap.eraseColor(0);
        crop.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(75, 100));
        assertEquals(0xcc000000, bitmap.getPixel(120, 100));
    }

    /**
     * Five pages, each a fresh empty View that is also its own key object, enough for a jump of
     * three pages.
     */
    private static class Pages extends PagerAdapter {
        @Override public int getCount() { return 5; }
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
    }

    /**
     * Each call builds its own pager and moves to page 4 without animation before the listener is
     * attached, so only the smooth jump back to page 1 is recorded under the given skip type.
     */
    private List<Integer> jump(int skipSpanType) {
        JViewPager pager = shown(new JViewPager(activity));
        pager.setAdapter(new Pages());
        pager.setCurrentItem(4, false);
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected.add(position); }
        });
        pager.setSkipSpanType(skipSpanType);
        pager.setCurrentItem(1, true);
        assertEquals(1, pager.getCurrentItem());
        return selected;
    }

    @Test
    public void theViewPagerKeepsTouchesWhenNotScrollingAndSkipsLongJumps() {
        // A horizontal drag from x 150 to x 10 would normally turn the page.
        JViewPager pager = shown(new JViewPager(activity));
        pager.setAdapter(new Pages());
        pager.setScroll(false);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 100, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0);
        // With scrolling off, the pager does not intercept, yet it still consumes the down event
        // itself and marks itself touched until the up arrives.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertTrue(pager.onTouchEvent(down) && pager.isTouch());
        pager.onTouchEvent(move);
        pager.onTouchEvent(up);
        assertFalse(pager.isTouch());
        // The drag leaves the page unchanged.
        assertEquals(0, pager.getCurrentItem());

        // Type 0 and SKIP_SPAN_CRACK report only the target page, while SKIP_SPAN_FLOW also
        // reports page 2 on the way from 4 to 1.
        assertEquals(Arrays.asList(1), jump(0));
        assertEquals(Arrays.asList(1), jump(JViewPager_Expand.SKIP_SPAN_CRACK));
        assertEquals(Arrays.asList(2, 1), jump(JViewPager_Expand.SKIP_SPAN_FLOW));
    }

    @Test
    public void layoutParamsAreBuiltForEachLayoutsOwnClassInPixelsFromDp() {
        // The width 10 is converted from dp to pixels. The height -2 (WRAP_CONTENT) and the weight
        // pass through unchanged.
        LinearLayout.LayoutParams linear = new JLinearLayout(activity).layout_dp(10, -2, 1f);
        assertEquals((int) (10 * density), linear.width);
        assertEquals(-2, linear.height);
        assertEquals(1f, linear.weight, 0f);
        // Each layout's helpers return its own LayoutParams class, so the result can be set on
        // that layout's children.
        assertEquals(FrameLayout.LayoutParams.class, new JFrameLayout(activity).layout_match_parent().getClass());
        assertEquals(RelativeLayout.LayoutParams.class, new JRelativeLayout(activity).layout_xp(3, 4).getClass());
        assertEquals(20 * density, new JView(activity).doDP(20), 0.01f);
        // doSP scales by scaledDensity, which follows the user's font scale, not by density.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, new JView(activity).doSP(20), 0.01f);

        // A two-line string must measure taller than the same characters on one line at the same
        // font size.
        assertTrue(JTextView.getHeight(activity, "京\nA", 16) > JTextView.getHeight(activity, "京A", 16));

        JRelativeLayoutParams params = new JRelativeLayoutParams(1, 1).setLayout_centerInParent(true)
                .setLayout_toBottomOf(5).setLayout_alignParentBottom(true).setLayout_center(true, false);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(5, params.getRule(RelativeLayout.BELOW));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        // Passing false clears the rule back to 0.
        assertEquals(0, params.setLayout_centerInParent(false).getRule(RelativeLayout.CENTER_IN_PARENT));
    }

    /**
     * Public and static so the fragment manager can create it again by reflection. Each hook
     * records its name and otherwise defers to the base class.
     */
    public static class Recorder extends JFragment {
        final List<String> calls = new ArrayList<>();
        @Override public void initData(Bundle savedInstanceState) { calls.add("initData"); }
        @Override public ViewGroup initView() { calls.add("initView"); return super.initView(); }
        @Override public void viewWillLoad(ViewGroup contentView) { calls.add("viewWillLoad"); }
        @Override public void viewDidLoad(ViewGroup contentView) { calls.add("viewDidLoad"); }
    }

    @Test
    public void aFragmentBuildsItsViewInOnCreateInOrder() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder fragment = new Recorder();
        // commitNow runs the fragment's lifecycle synchronously, so the hook order is already
        // recorded when the next line runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(Arrays.asList("initData", "initView", "viewWillLoad", "viewDidLoad"), fragment.calls);
        // A second initView call must return the very view the fragment is displaying.
        assertEquals(fragment.initView(), fragment.getView());
    }

    @Test
    public void theCameraButtonTakesClicksOnItsInnerViewAndTheScanLayerSweepsAfterLayout() {
        JCameraButton button = new JCameraButton(activity);
        List<View> clicks = new ArrayList<>();
        button.setOnClickListener(clicks::add);
        // A click on the button itself does not reach the listener. The listener fires only for
        // the inner child at index 0, and the child is the view it receives.
        button.performClick();
        assertTrue(clicks.isEmpty());
        button.getChildAt(0).performClick();
        assertEquals(Arrays.asList(button.getChildAt(0)), clicks);

        JScanLayer layer = new JScanLayer(activity);
        // Before layout, starting the sweep leaves no animation on the layer.
        layer.startAnim();
        assertNull(layer.getAnimation());
        shown(layer);
        // After layout the sweep starts, with a positive start time.
        layer.startAnim();
        assertTrue(layer.getAnimation().getStartTime() > 0);
        layer.stopAnim();
        // Stopping restores the animation's start time to Long.MIN_VALUE.
        assertEquals(Long.MIN_VALUE, layer.getAnimation().getStartTime());
    }
}
