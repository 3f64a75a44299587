/*
 * Returns a new, empty, modifiable list on each call, so the application starts no components.
 */
package config;

import components.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * The components the application starts. This app starts none.
 */
public class ComponentList {
    public static List<Component> create() {
        return new ArrayList<>();
    }
}
