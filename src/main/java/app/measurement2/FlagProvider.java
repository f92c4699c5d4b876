/*
 * A single boolean query, sanitizeIncomingPath, for implementations to answer.
 */
package app.measurement2;

public interface FlagProvider {
    boolean sanitizeIncomingPath();
}
