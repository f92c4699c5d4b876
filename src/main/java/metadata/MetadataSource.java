/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package metadata;

public interface MetadataSource {
}
