package options;

/**
 * The app's options. This app sets none.
 */
public class Options {
}
