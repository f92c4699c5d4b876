/*
 * Formats and routes measurement log messages. log prints to logcat under a tag that getLogTag
 * computes once and caches. Warnings and errors that are not logcat-only are posted to the task
 * executor's worker as StoredLogTask. buildMessage and formatValue turn a message and up to three
 * arguments into one line, with an optional redaction used for text that leaves logcat.
 */
package app.measurement;

import android.text.TextUtils;
import android.util.Log;

import common.Preconditions;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

/**
 * Holds one LogHelper per level; each is built with an Android log priority and two flags that
 * log() reads as store-only (not printed to logcat) and logcat-only (not stored).
 */
public final class MeasurementLogger extends InitializableHelper {
    /**
     * Filled on the first getLogTag call under this object's lock and not reset afterwards.
     */
    public String logTag;
    public long placeholder = -1L;
    public char lastEventTime = '\0';
    public final LogHelper errorLogger;
    public final LogHelper errorStoreOnlyLogger;
    public final LogHelper errorLogcatOnlyLogger;
    public final LogHelper warnLogger;
    public final LogHelper warnStoreOnlyLogger;
    public final LogHelper warnLogcatOnlyLogger;
    public final LogHelper infoLogger;
    public final LogHelper debugLogger;
    public final LogHelper verboseLogger;

    public MeasurementLogger(MeasurementCore core) {
        super(core);
        // Only error and warn get store-only and logcat-only variants; info, debug and verbose
        // exist only in the default form that both prints and, by level, may be stored.
        errorLogger = new LogHelper(this, Log.ERROR, false, false);
        errorStoreOnlyLogger = new LogHelper(this, Log.ERROR, true, false);
        errorLogcatOnlyLogger = new LogHelper(this, Log.ERROR, false, true);
        warnLogger = new LogHelper(this, Log.WARN, false, false);
        warnStoreOnlyLogger = new LogHelper(this, Log.WARN, true, false);
        warnLogcatOnlyLogger = new LogHelper(this, Log.WARN, false, true);
        infoLogger = new LogHelper(this, Log.INFO, false, false);
        debugLogger = new LogHelper(this, Log.DEBUG, false, false);
        verboseLogger = new LogHelper(this, Log.VERBOSE, false, false);
    }

    public final LogHelper getVerboseLogger() {
        return verboseLogger;
    }

    public final LogHelper getErrorLogger() {
        return errorLogger;
    }

    public final LogHelper getWarnLogcatOnlyLogger() {
        return warnLogcatOnlyLogger;
    }

    public final LogHelper getDebugLogger() {
        return debugLogger;
    }

    public final LogHelper getWarnLogger() {
        return warnLogger;
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /**
     * Turns a log argument into text; with redact true, numbers are reduced to a range and other
     * objects are hidden.
     */
    public static String formatValue(Object value, boolean redact) {
        String sign = "";
        String suffix;

        if (value == null) {
            return "";
        }
        // Integers are widened to Long so both take the same redaction path.
        if (value instanceof Integer) {
            value = (long) (Integer) value;
        }
        if (value instanceof Long) {
            if (redact) {
                Long numericValue = (Long) value;
                long magnitude = Math.abs(numericValue);
                String textual = value.toString();

                // Numbers from -99 to 99 are shown exactly even when redacted.
                if (magnitude < 100) {
                    return textual;
                }

                if (textual.charAt(0) == '-') {
                    sign = "-";
                }

                // Replace the exact number by the range of its order of magnitude
                String digits = String.valueOf(Math.abs(numericValue));
                // Example: -4567 has four digits, so magnitudeExp is 1000 and ceilExp is 10000,
                // giving "-1000...-9999"; Math.round turns the doubles into longs so no ".0"
                // appears.
                double magnitudeExp = Math.pow(10, digits.length() - 1);
                suffix = sign + Math.round(magnitudeExp);
                double ceilExp = Math.pow(10, digits.length());
                return suffix + "..." + sign + Math.round(ceilExp - 1);
            }
            return value.toString();

        } else if (value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Throwable) {
            Throwable throwable = (Throwable) value;

            // With redact true only the exception class name is kept, not its message.
            StringBuilder headBuilder = new StringBuilder(redact ? throwable.getClass().getName() : throwable.toString());
            // The package is found by cutting the canonical name at its last dot; frames match
            // only that exact package, not its subpackages.
            String corePackage = MeasurementCore.class.getCanonicalName();

            if (TextUtils.isEmpty(corePackage)) {
                corePackage = "";
            } else {
                int i = corePackage.lastIndexOf('.');
                if (i != -1) {
                    corePackage = corePackage.substring(0, i);
                }
            }

            // Append the first stack frame that lies in this package
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // Native frames are skipped.
                if (!stackTraceElement.isNativeMethod()) {
                    String className = stackTraceElement.getClassName();

                    if (className != null) {
                        String classNamePkg = className;
                        if (TextUtils.isEmpty(className)) {
                            classNamePkg = "";
                        } else {
                            int i = classNamePkg.lastIndexOf('.');
                            if (i != -1) {
                                classNamePkg = classNamePkg.substring(0, i);
                            }
                        }

                        if (classNamePkg.equals(corePackage)) {
                            headBuilder.append(": ");
                            headBuilder.append(stackTraceElement);
                            // Only the first matching frame is appended; if none matches, the head
                            // alone is returned.
                            break;
                        }
                    }
                }
            }
            return headBuilder.toString();
        } else if (value instanceof NamedValue) {
            // NamedValue text is returned as is, even when redact is true.
            return ((NamedValue) value).value;
        } else {
            // Unknown types are shown as "-" when redact is true, so their contents are not
            // written.
            String result;
            if (redact) {
                result = "-";
            } else {
                result = value.toString();
            }
            return result;
        }
    }
    
    /**
     * Prints to logcat unless store-only; then, only for level 5 or higher and not logcat-only,
     * stores the message through the worker thread.
     */
    public final void log(int level, boolean storeOnly, boolean logcatOnly, String message, Object o1, Object o2, Object o3) {
        // Logcat output is built unredacted and is still gated by Log.isLoggable for the tag.
        if (!storeOnly && Log.isLoggable(getLogTag(), level)) {
            Log.println(level, getLogTag(), buildMessage(false, message, o1, o2, o3));
        }
        // Levels below 5 and logcat-only messages are never stored.
        if (logcatOnly || level < Log.WARN) {
            return;
        }

        // Storing requires a non-null message, although buildMessage itself accepts null.
        Preconditions.checkNotNull(message);
        TaskExecutor taskExecutor = core.taskExecutor;
        // Without an executor, or before it is initialized, the message is not stored and an error
        // line is printed to logcat instead.
        if (taskExecutor == null) {
            Log.println(Log.ERROR, getLogTag(), "Scheduler not set. Not logging error/warn");
            return;
        }
        if (!taskExecutor.initialized) {
            Log.println(Log.ERROR, getLogTag(), "Scheduler not initialized. Not logging error/warn");
            return;
        }

        // Levels 9 and above are clamped to 8, so 12 is stored as 8; WARN, ERROR and ASSERT pass
        // unchanged.
        int storedLevel = level >= 9 ? 8 : level;
        taskExecutor.postToWorker(new StoredLogTask(this, storedLevel, message, o1, o2, o3));
    }
    
    @EnsuresNonNull("logTagDoNotUseDirectly")
    public final String getLogTag() {
        String result;
        // The lock makes concurrent first calls agree on a single cached tag.
        synchronized (this) {
            if (logTag == null) {
                String name = core.appName;
                if (name != null) {
                    logTag = name;
                } else {
                    // With no app name the tag falls back to "FA"; the getClass call only
                    // dereferences the registry's core.
                    core.configRegistry.core.getClass();
                    logTag = "FA";
                }
            }
            Preconditions.checkNotNull(logTag);
            result = logTag;
        }

        return result;
    }

    /**
     * Joins the message and the non-empty formatted values. The message comes first, then ": ",
     * then the values separated by ", ". For example, ("Sent", 3, null, true) gives "Sent: 3,
     * true". A null argument formats to "" and is dropped with its separator, and with an empty
     * message the first value starts the line.
     */
    public static String buildMessage(boolean redact, String message, Object value1, Object value2, Object value3) {
        if (message == null) {
            message = "";
        }
        String formattedValue1 = formatValue(value1, redact);
        String formattedValue2 = formatValue(value2, redact);
        String formattedValue3 = formatValue(value3, redact);

        StringBuilder result = new StringBuilder();
        String separator = "";

        if (!TextUtils.isEmpty(message)) {
            result.append(message);
            separator = ": ";
        }
        if (!TextUtils.isEmpty(formattedValue1)) {
            result.append(separator);
            result.append(formattedValue1);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formattedValue2)) {
            result.append(separator);
            result.append(formattedValue2);
            separator = ", ";
        }
        if (!TextUtils.isEmpty(formattedValue3)) {
            result.append(separator);
            result.append(formattedValue3);
        }
        return result.toString();
    }

    /**
     * A null input yields null, which formatValue then prints as an empty string.
     */
    public static NamedValue wrapValue(String value) {
        return value == null ? null : new NamedValue(value);
    }
}
