package components;

/**
 * Creates a component of the registry from the components it depends on.
 */
public interface InstanceFactory {
    /**
     * The result is typed Object, so callers cast it to the instance-id type.
     */
    Object createInstanceIdService(DependencyContainer container);
}
