/*
 * Around advice for URI resolution that just proceeds when URI logging is off. Otherwise, for a
 * failing call it logs the first argument as the target string with the exception, then rethrows
 * that exception unchanged.
 */
package com.zenrolio.foundation.android.advertising.diagnostics.aspects;

import com.zenrolio.foundation.android.advertising.diagnostics.AdDiagnostics;

import java.net.URI;

import org.aspectj.lang.ProceedingJoinPoint;

public class URIAspect {

    public void pointcutURIResolve() {
    }

    public URI adviceURIResolve(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (!AdDiagnostics.isUriLoggingEnabled()) {
            return (URI) thisJoinPoint.proceed();
        }

        URI uri;

        try {
            uri = (URI) thisJoinPoint.proceed();
        } catch (Exception e) {
            try {
                String target = (String) thisJoinPoint.getArgs()[0];
                AdDiagnostics.logUriError(target, e);
            } catch (Exception e2) {
                AdDiagnostics.logError(e2);
            }

            throw e;
        }

        return uri;
    }
}
