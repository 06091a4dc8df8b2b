/*
 * Callbacks for an alert action; onDismissAnim false skips the exit animation.
 */
package com.ixmevan.ui.alert;

public interface JAlertActionHandler {
    default void onHandler(JAlertAction action) {}
    default void onDismiss(JAlertAction action) {}
    default boolean onDismissAnim() { return true; }
}
