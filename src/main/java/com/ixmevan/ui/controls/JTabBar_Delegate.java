/*
 * Declares no members, so implementing it requires no methods.
 */
package com.ixmevan.ui.controls;

public interface JTabBar_Delegate {
}
