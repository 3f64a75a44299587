/*
 * One method that builds and returns an m instance.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.a.m;

public interface ILoggerConfigurationVariant
{
    m createLogger();
}
