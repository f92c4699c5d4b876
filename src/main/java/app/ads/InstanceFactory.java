/*
 * An instance source that produces its instance on demand through get.
 */
package app.ads;

public interface InstanceFactory extends InstanceSource {
    Object get();
}
