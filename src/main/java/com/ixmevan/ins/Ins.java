/*
 * A public class with only an empty constructor and no state.
 */
package com.ixmevan.ins;

public class Ins {
    public Ins() {
    }
}
