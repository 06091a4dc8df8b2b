/*
 * Declares no members; being abstract, it is used only through subclasses.
 */
package com.ixmevan.ui.controller;

public abstract class JTabBarController extends JNavigationController {
}
