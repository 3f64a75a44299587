/*
 * Gson-mapped monitoring settings: an on switch, warn, log and shutdown thresholds and a reporting
 * interval, left at false or zero when absent.
 */
package com.zenrolio.foundation.android.advertising.diagnostics;

import com.google.gson.annotations.SerializedName;

public class MonitoringConfig {
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("warn_threshold")
    public int warnThreshold;
    @SerializedName("log_threshold")
    public int logThreshold;
    @SerializedName("shutdown_threshold")
    public int shutdownThreshold;
    @SerializedName("reporting_interval")
    public int reportingInterval;
}
