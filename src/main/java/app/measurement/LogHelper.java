package app.measurement;

/**
 * Binds a fixed level and two flags to a logger so each call only supplies the message and up to
 * three arguments; missing arguments are passed as null.
 */
public final class LogHelper {
    public final boolean isDebug;
    public final boolean isEnabled;
    public final int level;
    public final Logger2 service;

    public final void logFull(String string, Object object, Object object2, Object object3) {
        this.service.log(
                this.level, this.isEnabled, this.isDebug,
                string, object, object2, object3);
    }

    public final void logMessage(String string, Object object) {
        this.service.log(
                this.level, this.isEnabled, this.isDebug,
                string, object, null, null);
    }

    /**
     * The message string comes last here, unlike the other methods.
     */
    public final void logWithExtras(Object object, Object object2, String string) {
        this.service.log(
                this.level, this.isEnabled, this.isDebug,
                string, object, object2, null);
    }

    public final void logSimple(String string) {
        this.service.log(
                this.level, this.isEnabled, this.isDebug,
                string, null, null, null);
    }

    public LogHelper(Logger2 logger2, int n, boolean bl, boolean bl2) {
        this.service = logger2;
        this.level = n;
        this.isEnabled = bl;
        this.isDebug = bl2;
    }

    public final void log(String string) {
        logSimple(string);
    }

    public final void log(String string, Object object) {
        logMessage(string, object);
    }

    public final void log(Object object, Object object2, String string) {
        logWithExtras(object, object2, string);
    }

    public final void log(String string, Object object, Object object2, Object object3) {
        logFull(string, object, object2, object3);
    }

    public static NamedValue wrapValue(String value) {
        return Logger2.wrapValue(value);
    }
}
