/*
 * Builds the query of a store link for one package. It adds a UTM referrer whose source and
 * campaign are passed in and whose medium is this app's own package name.
 */
package promotion;

import android.content.Context;
import android.net.Uri;

/**
 * A link to a promoted app's store page, with a referrer that tells the store which app promoted
 * it, where that app came from and in which campaign.
 */
public class PromotionInfo {
    private final String packageName;
    private final String referrer;

    public PromotionInfo(Context context, String packageName, String source, String campaign) {
        this.packageName = packageName;
        this.referrer = "utm_source=" + source + "&utm_medium=" + context.getPackageName() + "&utm_campaign=" + campaign;
    }

    /**
     * The store page's query, e.g. "id=a.b&referrer=utm_source%3Dx%26utm_medium%3Dc.d%26utm_campaign%3De".
     */
    public String getQuery() {
        // The referrer is encoded as one value, so its own = and & do not split the outer query.
        return "id=" + packageName + "&referrer=" + Uri.encode(referrer);
    }
}
