/*
 * Adds nothing to JNavigationController; it only gives it a separate type.
 */
package com.ixmevan.ui.controller;

public class JViewPagerController extends JNavigationController {

}
