/*
 * Advice on web view load methods and setWebViewClient. Each load advice reads the URL and data
 * arguments the method has and logs them with the target's hashCode, passing null for the missing
 * part. The setWebViewClient advice, when client logging is on, swaps the client argument for a
 * wrapped one before proceeding. Calls whose signature is declared by a listed type are skipped
 * throughout.
 */
package com.zenrolio.foundation.android.advertising.diagnostics.aspects;

import android.webkit.WebViewClient;

import com.zenrolio.foundation.android.advertising.diagnostics.AdDiagnostics;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class WebViewAspect {

    /**
     * Declaring type names to leave alone, compared by exact name against the intercepted
     * signature's declaring type.
     */
    private static final List<String> EXCLUDED_CLASSES = Arrays.asList(
            "org.apache.cordova.engine.SystemWebView"
    );

    /**
     * Returns false only for excluded declaring types and is checked before the enable switch in
     * every advice.
     */
    protected boolean adviceIsApplicable(JoinPoint joinPoint) {
        return !EXCLUDED_CLASSES.contains(joinPoint.getSignature().getDeclaringTypeName());
    }

    public void pointcutWebViewPostUrl() {
    }

    public void adviceWebViewPostUrl(JoinPoint thisJoinPoint) {
        if (adviceIsApplicable(thisJoinPoint) && AdDiagnostics.isWebViewLoggingEnabled()) {
            try {
                String url = (String) thisJoinPoint.getArgs()[0];
                // The target's hashCode identifies the view in the log; data is null because only
                // a URL is passed. A non-String argument fails the cast and goes to logError.
                AdDiagnostics.logWebViewLoad(thisJoinPoint.getTarget().hashCode(), url, null);
            } catch (Exception e) {
                AdDiagnostics.logError(e);
            }
        }
    }

    public void pointcutWebViewLoadUrl() {
    }

    public void adviceWebViewLoadUrl(JoinPoint thisJoinPoint) {
        if (adviceIsApplicable(thisJoinPoint) && AdDiagnostics.isWebViewLoggingEnabled()) {
            try {
                String url = (String) thisJoinPoint.getArgs()[0];
                AdDiagnostics.logWebViewLoad(thisJoinPoint.getTarget().hashCode(), url, null);
            } catch (Exception e) {
                AdDiagnostics.logError(e);
            }
        }
    }

    public void pointcutWebViewLoadDataWithBaseUrl() {
    }

    public void adviceWebViewLoadDataWithBaseUrl(JoinPoint thisJoinPoint) {
        if (adviceIsApplicable(thisJoinPoint) && AdDiagnostics.isWebViewLoggingEnabled()) {
            try {
                // Argument 0 is the base URL and argument 1 the data, so both are logged.
                String baseUrl = (String) thisJoinPoint.getArgs()[0];
                String data = (String) thisJoinPoint.getArgs()[1];
                AdDiagnostics.logWebViewLoad(thisJoinPoint.getTarget().hashCode(), baseUrl, data);
            } catch (Exception e) {
                AdDiagnostics.logError(e);
            }
        }
    }

    public void pointcutWebViewLoadData() {
    }

    public void adviceWebViewLoadData(JoinPoint thisJoinPoint) {
        if (adviceIsApplicable(thisJoinPoint) && AdDiagnostics.isWebViewLoggingEnabled()) {
            try {
                // Only data is passed, so the URL slot gets null.
                String data = (String) thisJoinPoint.getArgs()[0];
                AdDiagnostics.logWebViewLoad(thisJoinPoint.getTarget().hashCode(), null, data);
            } catch (Exception e) {
                AdDiagnostics.logError(e);
            }
        }
    }

    public void pointcutWebViewSetWebViewClient() {
    }

    /**
     * Proceeds exactly once on every path. If the client is null, or wrapping throws or returns
     * null, the original arguments are used. Otherwise the one-element array replaces the client,
     * so the view receives the wrapper instead of the caller's client.
     */
    public void adviceWebViewSetWebViewClient(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        if (adviceIsApplicable(thisJoinPoint) && AdDiagnostics.isWebViewClientLoggingEnabled()) {
            WebViewClient wrappedWebViewClient = null;

            try {
                WebViewClient webViewClient = (WebViewClient) thisJoinPoint.getArgs()[0];
                if (webViewClient != null) {
                    wrappedWebViewClient = AdDiagnostics.wrapWebViewClient(webViewClient);
                }
            } catch (Exception e) {
                AdDiagnostics.logError(e);
            }

            if (wrappedWebViewClient == null) {
                thisJoinPoint.proceed();
            } else {
                thisJoinPoint.proceed(new Object[]{wrappedWebViewClient});
            }

        } else {
            thisJoinPoint.proceed();
        }
    }
}
