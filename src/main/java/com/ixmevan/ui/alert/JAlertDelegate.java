/*
 * Declares one optional callback taking a JAlertAction; its default does nothing.
 */
package com.ixmevan.ui.alert;

public interface JAlertDelegate {
    default void onClickAction(JAlertAction action) {}
}
