package features;

/**
 * The optional features of the app. This app turns none on.
 */
public class Features {
}
