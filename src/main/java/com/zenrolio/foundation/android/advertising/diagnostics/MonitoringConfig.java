package com.zenrolio.foundation.android.advertising.diagnostics;

/**
 * All fields start at Java defaults (false and zero) until assigned.
 */
public class MonitoringConfig {
    @c.b.b.v.c_2("enabled")
    public boolean enabled;
    @c.b.b.v.c_2("warn_threshold")
    public int warnThreshold;
    @c.b.b.v.c_2("log_threshold")
    public int logThreshold;
    @c.b.b.v.c_2("shutdown_threshold")
    public int shutdownThreshold;
    @c.b.b.v.c_2("reporting_interval")
    public int reportingInterval;
}
