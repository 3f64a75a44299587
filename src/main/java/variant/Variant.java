/*
 * Names the build variants that components start for; this app has only DEFAULT.
 */
package variant;

/**
 * The build variant the application runs as.
 */
public enum Variant {
    DEFAULT
}
