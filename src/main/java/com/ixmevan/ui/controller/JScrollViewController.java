/*
 * Adds nothing to JNavigationController's layout or behaviour.
 */
package com.ixmevan.ui.controller;

public class JScrollViewController extends JNavigationController {
}
