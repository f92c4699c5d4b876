package app.measurement;

import android.text.TextUtils;
import android.util.Log;

import common.Preconditions;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

/**
 * Holds one LogHelper per level; each is built with an Android log priority and two flags that
 * log() reads as sampled and throttled.
 */
public final class Logger2 extends InitializableHelper {
    public String logTag;
    public long placeholder = -1L;
    public char lastEventTime = '\0';
    public final LogHelper debugLogger;
    public final LogHelper debugSampledLogger;
    public final LogHelper debugCappedLogger;
    public final LogHelper infoLogger;
    public final LogHelper infoSampledLogger;
    public final LogHelper warnLogger;
    public final LogHelper errorLogger;
    public final LogHelper noticeLogger;
    public final LogHelper verboseLogger;

    public Logger2(MeasurementCore database) {
        super(database);
        debugLogger = new LogHelper(this, 6, false, false);
        debugSampledLogger = new LogHelper(this, 6, true, false);
        debugCappedLogger = new LogHelper(this, 6, false, true);
        infoLogger = new LogHelper(this, 5, false, false);
        infoSampledLogger = new LogHelper(this, 5, true, false);
        warnLogger = new LogHelper(this, 5, false, true);
        errorLogger = new LogHelper(this, 4, false, false);
        noticeLogger = new LogHelper(this, 3, false, false);
        verboseLogger = new LogHelper(this, 2, false, false);
    }

    public final LogHelper getVerboseLogger() {
        return verboseLogger;
    }

    public final LogHelper getDebugLogger() {
        return debugLogger;
    }

    public final LogHelper getWarnLogger() {
        return warnLogger;
    }

    public final LogHelper getNoticeLogger() {
        return noticeLogger;
    }

    public final LogHelper getInfoLogger() {
        return infoLogger;
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /**
     * Turns a log argument into text; with length true, numbers are reduced to a range and other
     * objects are hidden.
     */
    public static String formatValue(Object value, boolean length) {
        String nameGetter = "";
        String suffix;

        if (value == null) {
            return "";
        }
        if (value instanceof Integer) {
            value = (long) (Integer) value;
        }
        if (value instanceof Long) {
            if (length) {
                Long numericValue = (Long) value;
                long magnitude = Math.abs(numericValue);
                String textual = value.toString();

                // Values from -99 to 99 are shown exactly; for example 4567 becomes "1000...9999"
                // and -250 becomes "-100...-999".
                if (magnitude < 100) {
                    return textual;
                }

                if (textual.charAt(0) == '-') {
                    nameGetter = "-";
                }

                // Replace the exact number by the range of its order of magnitude
                String digits = String.valueOf(Math.abs(numericValue));
                double magnitudeExp = Math.pow(10, digits.length() - 1);
                suffix = nameGetter + Math.round(magnitudeExp);
                double ceilExp = Math.pow(10, digits.length());
                return suffix + "..." + nameGetter + Math.round(ceilExp - 1);
            }
            return value.toString();

        } else if (value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Throwable) {
            Throwable throwable = (Throwable) value;

            // With length true only the exception class name is kept, not its message.
            StringBuilder headBuilder = new StringBuilder(length ? throwable.getClass().getName() : throwable.toString());
            String nameGetter2 = MeasurementCore.class.getCanonicalName();

            if (TextUtils.isEmpty(nameGetter2)) {
                nameGetter2 = "";
            } else {
                int i = nameGetter2.lastIndexOf('.');
                if (i != -1) {
                    nameGetter2 = nameGetter2.substring(0, i);
                }
            }

            // Append the first stack frame that lies in this package
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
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

                        // Only frames whose package equals the package of MeasurementCore are
                        // appended, and only the first such frame.
                        if (classNamePkg.equals(nameGetter2)) {
                            headBuilder.append(": ");
                            headBuilder.append(stackTraceElement);
                            break;
                        }
                    }
                }
            }
            return headBuilder.toString();
        } else if (value instanceof NamedValue) {
            return ((NamedValue) value).value;
        } else {
            // Unknown types are shown as "-" when length is true, so their contents are not
            // written.
            String result;
            if (length) {
                result = "-";
            } else {
                result = value.toString();
            }
            return result;
        }
    }
    
    /**
     * Prints to logcat unless sampled; then, only for level 5 or higher and not throttled, stores
     * the message through the worker thread.
     */
    public final void log(int level, boolean sampled, boolean throttled, String s, Object o1, Object o2, Object o3) {
        if (!sampled && Log.isLoggable(getLogTag(), level)) {
            Log.println(level, getLogTag(), buildMessage(false, s, o1, o2, o3));
        }
        // Levels below 5 and throttled messages are never stored.
        if (throttled || level < 5) {
            return;
        }

        Preconditions.checkNotNull(s);
        TaskExecutor taskExecutor = core.taskRunner;
        // A missing or uninitialized executor drops the stored copy and reports that at level 6
        // rather than failing.
        if (taskExecutor == null) {
            Log.println(6, getLogTag(), "Scheduler not set. Not logging error/warn");
            return;
        }
        if (!taskExecutor.initialized) {
            Log.println(6, getLogTag(), "Scheduler not initialized. Not logging error/warn");
            return;
        }

        // Levels of 9 or more are clamped to 8 before storing.
        int i = level >= 9 ? 8 : level;
        taskExecutor.postToWorker(new StoredLogTask(this, i, s, o1, o2, o3));
    }
    
    @EnsuresNonNull("logTagDoNotUseDirectly")
    public final String getLogTag() {
        String result;
        synchronized (this) {
            if (logTag == null) {
                MeasurementCore appContext = this.core;
                String name = appContext.appName;
                if (name != null) {
                    logTag = name;
                } else {
                    appContext.eventsHelper.core.getClass();
                    logTag = "FA";
                }
            }
            Preconditions.checkNotNull(logTag);
            result = logTag;
        }

        return result;
    }

    /**
     * Joins a non-empty prefix with ": " and the non-empty formatted values with ", "; empty parts
     * add no separator.
     */
    public static String buildMessage(boolean stripChars, String className, Object value1, Object value2, Object value3) {
        if (className == null) {
            className = "";
        }
        String formattedValue1 = formatValue(value1, stripChars);
        String formattedValue2 = formatValue(value2, stripChars);
        String formattedValue3 = formatValue(value3, stripChars);

        StringBuilder result = new StringBuilder();
        String separator = "";

        if (!TextUtils.isEmpty(className)) {
            result.append(className);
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
     * Null stays null so formatValue prints nothing for it.
     */
    public static NamedValue wrapValue(String value) {
        return value == null ? null : new NamedValue(value);
    }

    public final LogHelper getErrorLogger() {
        return debugLogger;
    }

    public final LogHelper getTraceLogger() {
        return noticeLogger;
    }
}
