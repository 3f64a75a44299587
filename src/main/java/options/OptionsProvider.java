/*
 * Lets an object hand out the app's Options.
 */
package options;

public interface OptionsProvider {
    Options getOptions();
}
