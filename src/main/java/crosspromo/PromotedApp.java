/*
 * Lists the promoted apps, each with its package name as a public constant field.
 */
package crosspromo;

/**
 * The apps of the same maker that this app promotes.
 */
public enum PromotedApp {
    EGG_TIMER("rensazo.eggtimer");

    public final String packageName;

    PromotedApp(String packageName) {
        this.packageName = packageName;
    }
}
