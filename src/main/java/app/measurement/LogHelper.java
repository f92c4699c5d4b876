/*
 * Logging front end bound to one level and two routing flags, storeOnly and logcatOnly, all fixed
 * at construction. Each method forwards to MeasurementLogger.log with those settings and up to
 * three arguments, and fills unused argument slots with null. The log overloads pick the matching
 * method by the shape of their arguments.
 */
package app.measurement;

public final class LogHelper {
    public final boolean logcatOnly;
    public final boolean storeOnly;
    public final int level;
    public final MeasurementLogger logger;

    public final void logFull(String message, Object arg1, Object arg2, Object arg3) {
        this.logger.log(
                this.level, this.storeOnly, this.logcatOnly,
                message, arg1, arg2, arg3);
    }

    public final void logMessage(String message, Object arg1) {
        this.logger.log(
                this.level, this.storeOnly, this.logcatOnly,
                message, arg1, null, null);
    }

    /**
     * The message message comes last here, unlike the other methods.
     */
    public final void logWithExtras(Object arg1, Object arg2, String message) {
        // The arguments are reordered so the logger still receives the message first, then arg1
        // and arg2.
        this.logger.log(
                this.level, this.storeOnly, this.logcatOnly,
                message, arg1, arg2, null);
    }

    public final void logSimple(String message) {
        this.logger.log(
                this.level, this.storeOnly, this.logcatOnly,
                message, null, null, null);
    }

    public LogHelper(MeasurementLogger logger, int level, boolean storeOnly, boolean logcatOnly) {
        this.logger = logger;
        this.level = level;
        this.storeOnly = storeOnly;
        this.logcatOnly = logcatOnly;
    }

    /**
     * A lone String resolves here, because no other log overload takes a single argument.
     */
    public final void log(String message) {
        logSimple(message);
    }

    public final void log(String message, Object arg1) {
        logMessage(message, arg1);
    }

    /**
     * With three arguments this is the only match, so log("a", "b", "c") treats "c" as the message
     * and "a" and "b" as arguments.
     */
    public final void log(Object arg1, Object arg2, String message) {
        logWithExtras(arg1, arg2, message);
    }

    public final void log(String message, Object arg1, Object arg2, Object arg3) {
        logFull(message, arg1, arg2, arg3);
    }

    /**
     * Delegates to MeasurementLogger.wrapValue, so callers can wrap a value without a LogHelper
     * instance.
     */
    public static NamedValue wrapValue(String value) {
        return MeasurementLogger.wrapValue(value);
    }
}
