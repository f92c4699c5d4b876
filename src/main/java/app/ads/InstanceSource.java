package app.ads;

/** Something that provides an instance: a module or a factory. */
public interface InstanceSource {
}
