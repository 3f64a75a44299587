/*
 * Gson-mapped settings for ad logging: an on switch, a remote throttle in seconds, a file logging
 * switch and a map of named filter lists.
 */
package com.zenrolio.foundation.android.advertising.diagnostics;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AdLoggingConfig {
    @SerializedName("enabled")
    public boolean enabled = false;

    @SerializedName("remote_throttle_seconds")
    public int remoteThrottleSeconds;

    @SerializedName("log_file_enabled")
    public boolean localFileLoggerEnabled = false;

    @SerializedName("filters")
    public Map<String, List<Object>> filters;
}
