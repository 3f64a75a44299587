package com.zenrolio.foundation.android.advertising.diagnostics;

import java.util.List;
import java.util.Map;

/**
 * enabled and localFileLoggerEnabled start false; remoteThrottleSeconds starts 0; filters starts
 * null.
 */
public class AdLoggingConfig {
    @c.b.b.v.c_2("enabled")
    public boolean enabled = false;

    @c.b.b.v.c_2("remote_throttle_seconds")
    public int remoteThrottleSeconds;

    @c.b.b.v.c_2("log_file_enabled")
    public boolean localFileLoggerEnabled = false;

    @c.b.b.v.c_2("filters")
    public Map<String, List<Object>> filters;
}
