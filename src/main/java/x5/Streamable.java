/*
 * Empty marker interface; implementing it adds no methods to a type.
 */
package x5;

public interface Streamable {}
