/*
 * Keeps the message base class at hand as a shared constant.
 */
package app.measurement2;

public final class SchemaSupport {
    public static final Class messageClass = GeneratedMessage.class;
}
