/*
 * Around advice for opening a URL connection that, when URL logging is on, logs the new connection
 * with the target URL's external form.
 */
package com.zenrolio.foundation.android.advertising.diagnostics.aspects;

import com.zenrolio.foundation.android.advertising.diagnostics.AdDiagnostics;

import java.net.URL;
import java.net.URLConnection;

import org.aspectj.lang.ProceedingJoinPoint;

public class UrlAspect {

    public void pointcutUrlOpenConnection() {
    }

    public URLConnection adviceUrlOpenConnection(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (!AdDiagnostics.isUrlLoggingEnabled()) {
            return (URLConnection) thisJoinPoint.proceed();
        }

        // Proceeds outside the try, so a failed open propagates unlogged. Only logging errors
        // reach logError, and the same connection is returned either way.
        URLConnection urlConnection = (URLConnection) thisJoinPoint.proceed();

        try {
            URL url = (URL) thisJoinPoint.getTarget();
            AdDiagnostics.logUrl(urlConnection, url.toExternalForm());
        } catch (Exception e) {
            AdDiagnostics.logError(e);
        }

        return urlConnection;
    }
}
