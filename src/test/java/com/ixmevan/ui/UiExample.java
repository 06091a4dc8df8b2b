/*
 * Runs the UI library's flow end to end under Robolectric and supplies helpers that the other
 * tests import statically. start and screen build the intent a JActivityController reads and drive
 * that activity to resumed and visible. rows, alertButtons and idle then read what the screen
 * shows and advance the main looper clock. run chains them: it opens the list, pushes a
 * PlateScreen with a plate in scene data, starts the intent the list asked for, then shows an
 * alert there and taps one action. It prints to standard out instead of asserting.
 */
package com.ixmevan.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevan.ui.alert.JAlertAction;
import com.ixmevan.ui.alert.JAlertActionHandler;
import com.ixmevan.ui.alert.JAlertController;
import com.ixmevan.ui.controller.JActivityController;
import com.ixmevan.ui.controller.JNavigationController;
import com.ixmevan.ui.controller.JRecyclerViewController;
import com.ixmevan.ui.controller.JViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The UI library's example, under Robolectric (mvn -q test -Dtest=UiExample): the sample list
 * screen, a screen opened with scene data, and an alert whose action the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class UiExample {
    /** A screen that shows the plate that the screen before it put in its scene data. */
    public static class PlateScreen extends JNavigationController {
        @Override
        public void viewDidLoad(ViewGroup contentView) {
            // getSceneDataString returns null for a missing key, so without the previous screen's
            // data this text reads "plate: null".
            TextView text = new TextView(getContext());
            text.setText("plate: " + getSceneDataString("plate"));
            contentView().addView(text);
        }
    }

    /** Android: starts a JActivityController for the intent, as it starts every screen. */
    public static ActivityController<JActivityController> start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // laid out and on screen.
        return Robolectric.buildActivity(JActivityController.class, intent).setup();
    }

    /**
     * Points the intent at JActivityController and puts cls in the viewControllerKey extra. An
     * unknown or missing name gives a plain JViewController, as JViewControllerTest shows.
     */
    public static Intent screen(Class<? extends JViewController> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), JActivityController.class)
                .putExtra(JViewController.viewControllerKey, cls.getName());
    }

    /** Every row of the list, as its adapter creates and binds it. */
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Walks every adapter position, not only the attached children, so rows that are off
        // screen count too.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position gets a fresh holder of its own view type and is bound directly. The
            // cast below assumes every row type is a single TextView; any other view throws
            // ClassCastException.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    /** The buttons of the alert on screen: the text views after its title and message. */
    public static List<TextView> alertButtons(int titleAndMessage) {
        // This is the most recently created popup on the shadow application; when no popup exists
        // it is null and the next line throws.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The alert's column of texts is the first child of the popup's content view.
        // titleAndMessage is the number of leading children to skip: 2 when both title and message
        // are set, 0 for an action sheet with neither.
        ViewGroup content = (ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0);
        List<TextView> buttons = new ArrayList<>();
        for (int i = titleAndMessage; i < content.getChildCount(); i++) {
            buttons.add((TextView) content.getChildAt(i));
        }
        return buttons;
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task due by then;
        // this is how tests reach posted delays and animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() {
        ActivityController<JActivityController> list = start(screen(JRecyclerViewController.class));
        JRecyclerViewController listScreen = (JRecyclerViewController) list.get().viewController();
        System.out.println("list rows: " + rows(listScreen.recyclerView()));

        listScreen.putSceneData("plate", "京A12345");
        listScreen.pushViewController(PlateScreen.class);
        // getNextStartedActivity takes the intent the push asked Android to start. Building a new
        // activity from that intent is what hands the scene data to PlateScreen.
        ActivityController<JActivityController> plate = start(shadowOf(list.get()).getNextStartedActivity());
        System.out.println("opened screen reads " + ((PlateScreen) plate.get().viewController()).getSceneDataString("plate"));

        // Title and message put two text views before the buttons, so alertButtons(2).get(1) below
        // is the second action added, 确定, whose handler prints.
        JAlertController.create(plate.get())
                .setTitle("车牌")
                .setMessage("京A12345")
                .addAction("取消", JAlertController.ActionStyleCancel)
                .addAction("确定", JAlertController.ActionStyleLight, new JAlertActionHandler() {
                    @Override
                    public void onHandler(JAlertAction action) {
                        System.out.println("alert onHandler: " + action.getTitle());
                    }

                    @Override
                    public void onDismiss(JAlertAction action) {
                        System.out.println("alert onDismiss: " + action.getTitle());
                    }
                })
                .show();
        idle(500);
        alertButtons(2).get(1).performClick();
        idle(500);
        // Prints whether the popup still shows after the tap and the clock advance.
        System.out.println("alert showing: " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
