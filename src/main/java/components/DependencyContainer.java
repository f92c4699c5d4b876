package components;

/**
 * The registry's components, looked up by type.
 */
public interface DependencyContainer {
    <T> T get(Class<T> type);
}
