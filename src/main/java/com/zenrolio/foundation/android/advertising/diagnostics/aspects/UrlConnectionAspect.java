/*
 * Advice for connection header reads, stream access and connect, each gated by its own
 * AdDiagnostics switch. The three around methods proceed, return the real call's result unchanged
 * and send logging failures to logError, so logging does not change what the caller receives. The
 * connect advice takes a plain JoinPoint and does not proceed, so it only reads request properties
 * beside the call.
 */
package com.zenrolio.foundation.android.advertising.diagnostics.aspects;

import com.zenrolio.foundation.android.advertising.diagnostics.AdDiagnostics;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class UrlConnectionAspect {

    public void pointcutHttpURLConnectionGetHeaderFields() {
    }

    public Map<String, List<String>> adviceHttpURLConnectionGetHeaderFields(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (!AdDiagnostics.isHeaderLoggingEnabled()) {
            return (Map<String, List<String>>) thisJoinPoint.proceed();
        }

        // Exceptions from the call itself propagate; a null map is returned without logging.
        Map<String, List<String>> map = (Map<String, List<String>>) thisJoinPoint.proceed();
        if (map == null) {
            return map;
        }

        try {
            URLConnection urlConnection = (URLConnection) thisJoinPoint.getTarget();

            // An IllegalStateException from logHeaderFields is only printed, while any other
            // exception, including a failed cast of the target, reaches logError.
            try {
                AdDiagnostics.logHeaderFields(urlConnection, map);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            AdDiagnostics.logError(e);
        }
        return map;
    }

    public void pointcutHttpURLConnectionGetInputStream() {
    }

    public InputStream adviceHttpUrlConnectionGetInputStream(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (!AdDiagnostics.isInputStreamLoggingEnabled()) {
            return (InputStream) thisJoinPoint.proceed();
        }

        // A null stream skips logging; otherwise the same stream reference goes to logInputStream
        // with its connection and is then returned.
        InputStream inputStream = (InputStream) thisJoinPoint.proceed();
        if (inputStream == null)
            return null;

        try {
            AdDiagnostics.logInputStream(inputStream, (URLConnection) thisJoinPoint.getTarget());
        } catch (Exception e) {
            AdDiagnostics.logError(e);
        }

        return inputStream;
    }

    public void pointcutHttpURLConnectionGetOutputStream() {
    }

    public OutputStream adviceHttpUrlConnectionGetOutputStream(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (!AdDiagnostics.isOutputStreamLoggingEnabled()) {
            return (OutputStream) thisJoinPoint.proceed();
        }

        // Same flow as the input stream: null skips logging, otherwise the same reference is
        // logged and returned.
        OutputStream outputStream = (OutputStream) thisJoinPoint.proceed();
        if (outputStream == null)
            return null;

        try {
            AdDiagnostics.logOutputStream(outputStream, (URLConnection) thisJoinPoint.getTarget());
        } catch (Exception e) {
            AdDiagnostics.logError(e);
        }

        return outputStream;
    }

    public void pointcutHttpURLConnectionConnect() {
    }

    /**
     * Request properties are logged only when the map is non-null; failed casts and other logging
     * errors go to logError.
     */
    public void adviceHttpUrlConnectionConnect(JoinPoint thisJoinPoint) {
        if (!AdDiagnostics.isConnectLoggingEnabled()) {
            return;
        }

        try {
            URLConnection urlConnection = (URLConnection) thisJoinPoint.getTarget();

            try {
                Map<String, List<String>> map = urlConnection.getRequestProperties();
                if (map != null) {
                    AdDiagnostics.logRequestProperties(urlConnection, map);
                }
            } catch (IllegalStateException e) {
                // thrown once the connection has already been made
            }
        } catch (Exception e) {
            AdDiagnostics.logError(e);
        }
    }
}
