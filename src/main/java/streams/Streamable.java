/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package streams;

public interface Streamable {}
