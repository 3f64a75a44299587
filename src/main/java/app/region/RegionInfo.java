/*
 * Works out the device's country code by trying the network's country, then the SIM's, then the
 * default locale's. From that code it answers whether lengths are shown in inches. The code is
 * read again on every call through the running application, so ApplicationDelegateBase.onCreate
 * must have run first.
 */
package app.region;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Locale;

/**
 * The region the device is in: the mobile network's country, else the SIM's, else the default
 * locale's.
 */
public class RegionInfo {
    private static final RegionInfo instance = new RegionInfo();

    public static RegionInfo getInstance() {
        return instance;
    }

    /**
     * Upper-case ISO country code; empty when no source knows it.
     */
    public String getCountry() {
        TelephonyManager telephony = (TelephonyManager) ApplicationDelegateBase.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        // The SIM is asked only when a telephony service exists and the network gave no code.
        if ((country == null || country.isEmpty()) && telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the user's language, so "us" always
        // becomes "US" for the comparisons in usesInches.
        return country.toUpperCase(Locale.US);
    }

    /**
     * Lengths are given in inches in the United States, Liberia and Myanmar.
     */
    public boolean usesInches() {
        String country = getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country);
    }
}
