/*
 * Routes exceptions from the main looper and from uncaught thread crashes either to a log entry or
 * to a normal crash. Construction installs an uncaught handler and posts a loop to the main
 * thread. That loop re-enters Looper.loop after each throw and passes the throwable to
 * handleException. There, matchers are asked in insertion order for an id string. A match is
 * logged and reported and the loop continues, while no match notifies the listener and rethrows.
 * The static helpers rewrite stack traces, either prefixing a masked message frame or renaming
 * dynamite frames in a copy.
 */
package com.zenrolio.foundation.android;

import android.os.Handler;
import android.os.Looper;
import android.os.TransactionTooLargeException;
import android.view.WindowManager;

import com.zenrolio.foundation.android.support.crash.FatalErrorListener;

import common.app.base.errors.util.ThrowableUtils;
import common.app.base.logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ExceptionHandler {

    /**
     * Checked in insertion order by firstMatch, with KnownErrorMatcher added first by the
     * constructor. A concurrent queue lets addMatcher run on any thread while the main thread
     * iterates.
     */
    private final Queue<ErrorMatcher> matchers = new ConcurrentLinkedQueue<>();
    private FatalErrorListener listener;
    private ErrorLogger logger;
    /**
     * handleException skips reporting while this is null.
     */
    private ErrorReporter errorReporter;

    public ExceptionHandler() {
        this(null, null);
    }

    /**
     * Returns the id from the first matcher that gives a non-null value, or null when none matches
     * or the queue is empty.
     */
    private String firstMatch(Throwable throwable) {
        for (ErrorMatcher matcher : matchers) {
            String match;
            if ((match = matcher.match(throwable)) != null) {
                return match;
            }
        }

        return null;
    }

    /**
     * Posted at the front of the main queue, so it runs before other pending messages and then
     * drives the looper itself. Looper.loop normally does not return, so the while repeats only
     * after handleException returned, meaning the throwable matched. An unmatched throwable is
     * rethrown by handleException and leaves the runnable.
     */
    protected void loopMainThread() {
        // Keeps the main looper running after each exception that was handled
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable throwable) {
                    handleException(throwable);
                }
            }
        });
    }

    /**
     * Skips installation when the current default is already an UncaughtHandler from any instance,
     * so the chain is not wrapped twice; the constructor installs without this check.
     */
    public void installDefaultHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler.UncaughtHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }

    /**
     * The UncaughtHandler built here captures whatever default handler existed before it, which it
     * later forwards creating-thread crashes to.
     */
    public ExceptionHandler(FatalErrorListener listener, ErrorLogger logger) {
        this.listener = listener;
        this.logger = logger;

        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());

        loopMainThread();

        addMatcher(new KnownErrorMatcher());
    }

    // Replaces the first dynamite module frame with fixed names and strips the suffix after '@' from module file names
    public static Throwable fixDynamiteStackTrace(Throwable throwable) {
        // Only throwables whose message equals this exact text are touched; any other throwable,
        // or one with no frames, is returned as is.
        if (throwable.getMessage() == null || !throwable.getMessage().equals("Non-personalized ads are not supported")) {
            return throwable;
        }

        StackTraceElement[] originalStackTrace = throwable.getStackTrace();

        if (originalStackTrace == null || originalStackTrace.length <= 0) {
            return throwable;
        }

        // Built as a separate array, so the original throwable's trace stays unchanged.
        StackTraceElement[] traceElements = new StackTraceElement[originalStackTrace.length];

        boolean replaced = false;
        for (int i = 0; i < originalStackTrace.length; i++) {
            StackTraceElement stackTraceElement = originalStackTrace[i];
            String stackElementLocation = stackTraceElement.getFileName();
            if (stackElementLocation != null && stackElementLocation.startsWith(":com.google.android.gms.dynamite_")) {
                // Cuts the file name at its first '@'; for example "<prefix>_x@42" becomes
                // "<prefix>_x", and the line number is kept.
                String safeLocation = stackElementLocation.substring(0, stackElementLocation.indexOf('@'));
                // Only the first matching frame gets the fixed class and method names, because
                // replaced is still false there; later matching frames keep their own names but
                // still lose the '@' suffix.
                traceElements[i] = new StackTraceElement(
                        replaced ? stackTraceElement.getClassName() : "com.google.dynamite",
                        replaced ? stackTraceElement.getMethodName() : "dynamite_method",
                        safeLocation,
                        stackTraceElement.getLineNumber());
                replaced = true;
            } else {
                traceElements[i] = stackTraceElement;
            }
        }

        // The result is a plain Throwable holding only the message and rewritten frames, so the
        // original type and cause are not carried over.
        if (replaced) {
            Throwable traceless = new Throwable(throwable.getMessage());
            traceless.setStackTrace(traceElements);
            return traceless;
        }

        return throwable;
    }

    /**
     * Sets the logger.
     *
     * @param logger The logger.
     */
    public void setLogger(ErrorLogger logger) {
        this.logger = logger;
    }

    /**
     * Works on the innermost cause, or on the throwable itself when there is none, and returns the
     * argument; only the inner trace may change. Walking from the top frame, a message frame is
     * prepended once a com.android., android. or java. frame is followed by a frame whose class
     * name contains this class's simple name. For example, app, android.os.Looper,
     * ExceptionHandler adds it, while app, ExceptionHandler alone does not.
     */
    public static Throwable annotateStackTrace(Throwable throwable) {

        Throwable inner = ThrowableUtils.getInnerCause(throwable);
        if (inner == null) {
            inner = throwable;
        }

        ArrayList<StackTraceElement> stackTraceList = new ArrayList<>(Arrays.asList(inner.getStackTrace()));
        boolean inVmFrame = false;

        for (StackTraceElement e : stackTraceList) {
            String className = e.getClassName();
            if (className.startsWith("com.android.")
                    || className.startsWith("android.")
                    || className.startsWith("java.")) {
                inVmFrame = true;
                continue;
            }
            // Frames before the first platform frame never trigger, and neither do later frames
            // from other classes.
            if (!inVmFrame || !className.contains(ExceptionHandler.class.getSimpleName())) {
                continue;
            }
            // Stops after one insertion per call; a second call on the same throwable would scan
            // the new trace and add another frame.
            appendMessageFrame(throwable, inner, stackTraceList);
            break;
        }

        return throwable;
    }

    /**
     * Sets the error listener.
     *
     * @param listener The error listener.
     */
    public void setListener(FatalErrorListener listener) {
        this.listener = listener;
    }

    public void addMatcher(ErrorMatcher matcher) {
        matchers.add(matcher);
    }

    /**
     * Matching runs before annotateStackTrace changes the inner trace, so matchers that read the
     * top frame see the real one rather than the synthetic "Message" frame.
     */
    protected void handleException(Throwable throwable) {
        final String taskId = firstMatch(throwable);

        // The change is made in place on the inner cause, so both the logged throwable and a
        // rethrown one carry the message frame.
        annotateStackTrace(throwable);

        if (taskId != null) {
            logTaskError(taskId, throwable);
            if (errorReporter != null) {
                errorReporter.report(taskId);
            }
        } else {
            // The listener is told before the rethrow, since nothing after the throw runs here.
            if (listener != null) {
                listener.onFatalError();
            }

            // RuntimeExceptions are rethrown as they are; checked exceptions and Errors are
            // wrapped so they can leave a method with no throws clause.
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            } else {
                throw new RuntimeException("Propagating unhandled exception in main thread", throwable);
            }
        }
    }

    /**
     * Does nothing without a logger; the id is logged under "Task" before the exception itself.
     */
    private void logTaskError(String taskId, Throwable throwable) {
        if (logger != null) {
            logger.logValue("Task", taskId);
            logger.logException(throwable);
        }
    }

    private static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Uses the inner message unless it is null or empty, else the outer one. The frame gets
     * "Message" as class, the masked text as method name, this class's name plus ".java" as file
     * and line -1.
     */
    private static void appendMessageFrame(Throwable throwable, Throwable inner, ArrayList<StackTraceElement> elements) {
        final String message = isEmpty(inner.getMessage()) ? throwable.getMessage() : inner.getMessage();
        final String name = ExceptionHandler.class.getName() + ".java";
        String strippedMessage = "";
        if (message != null) {
            // For example "View@1f2e3d failed 42 times" becomes "View failed X times"; hash
            // suffixes go first, so their hex digits are not turned into X.
            strippedMessage = message.replaceAll("@[0-9a-fA-F]+", "")    // remove hash codes
                    .replaceAll("\\d+", "X")               // mask numbers
                    .replaceAll("UidRecord ?\\{.+?\\}", "UidRecord{*removed*}"); // mask UidRecord contents
        }
        elements.add(0, new StackTraceElement("Message", strippedMessage, name, -1));
        // Writes back the full list taken from the inner trace, so the only change is the new
        // first frame.
        inner.setStackTrace(elements.toArray(new StackTraceElement[elements.size()]));
    }

    /**
     * Receives the task id of a known error that was handled.
     */
    public interface ErrorReporter {
        /**
         * Called when a known error has been handled.
         */
        void report(String taskId);
    }

    /**
     * The previous default handler is captured when this object is built, and creatingThread is
     * the thread that built it.
     */
    private class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        private final Thread creatingThread = Thread.currentThread();
        private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Throwables from any other thread are only logged under "UncaughtException" and are
            // not passed to the previous handler.
            if (thread != creatingThread) {
                logTaskError("UncaughtException", throwable);
                return;
            }

            // Crashes on the creating thread go to the previous default, if there was one.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Each check pairs a throwable type with a message fragment or a top-frame class and method,
     * and returns a fixed id string; two different checks share one id. All but the pointerIndex
     * check look at the innermost cause; that one tests the outer throwable.
     */
    private final class KnownErrorMatcher implements ErrorMatcher {
        @Override
        public String match(Throwable throwable) {

            Throwable ex = ThrowableUtils.getInnerCause(throwable);

            if (ex instanceof SecurityException && ex.getMessage() != null && ex.getMessage().contains("android.permission.WAKE_LOCK")) {
                return "RD-394";
            }
            if (ex instanceof IllegalStateException && ex.getMessage() != null && ex.getMessage().contains("IAB helper is not set up")) {
                return "RD-452";
            }
            // Matches on the inner cause's top frame rather than its message, so it relies on the
            // trace not yet being annotated.
            if ((ex instanceof NullPointerException) && ex.getStackTrace()[0].getClassName().contains("PhysicalDisplayAndroid") && ex.getStackTrace()[0].getMethodName().contains("updateFromDisplay")) {
                return "ACP-782";
            }
            if (ex instanceof NullPointerException && ex.getMessage() != null && ex.getMessage().contains("com.rfm.sdk.AdState$AdStateRO.isAdInterstitial()")) {
                return "RD-544";
            }
            if (ex instanceof WindowManager.BadTokenException && ex.getMessage() != null && ex.getMessage().contains("Unable to add window -- token android.os.BinderProxy")) {
                return "RD-532";
            }
            if (ex instanceof TransactionTooLargeException && ex.getMessage() != null && ex.getMessage().contains("data parcel size")) {
                return "RD-532";
            }
            if (throwable instanceof IllegalArgumentException && throwable.getMessage() != null && throwable.getMessage().contains("pointerIndex out of range")) {
                return "CU-418";
            }
            if (ex instanceof NullPointerException && ex.getStackTrace()[0].getClassName().contains("AnimatorSet") && ex.getStackTrace()[0].getMethodName().contains("start")) {
                return "CU-1459";
            }
            return null;
        }
    }
}
