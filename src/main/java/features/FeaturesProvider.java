/*
 * Lets an object hand out the app's Features.
 */
package features;

public interface FeaturesProvider {
    Features getFeatures();
}
