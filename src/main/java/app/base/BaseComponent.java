/*
 * Abstract base that extends q1_2 and implements l0_2, built only through a constructor taking a
 * g_2.
 */
package app.base;

import m8.g_2;

import w8.l0_2;
import w8.q1_2;

public abstract class BaseComponent extends q1_2 implements l0_2 {
    private BaseComponent() {
    }

    public BaseComponent(g_2 marker) {
        this();
    }
}
