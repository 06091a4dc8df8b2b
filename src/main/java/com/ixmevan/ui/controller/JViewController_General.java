/*
 * Declares no methods, so it serves only as a type that classes can implement.
 */
package com.ixmevan.ui.controller;

public interface JViewController_General {
}
