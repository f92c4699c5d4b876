/*
 * Marker type for an app handle; it declares no methods.
 */
package appcore;

public interface AppHandle {
}
