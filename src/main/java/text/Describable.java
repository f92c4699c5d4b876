/*
 * Declares one method that turns two strings into a string.
 */
package text;

public interface Describable {
    String describe(String first, String second);
}
