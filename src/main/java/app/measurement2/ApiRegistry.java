package app.measurement2;

import java.util.Map;

/** The APIs a program can {@code require}, by name: factories (Callables) creating them. */
public final class ApiRegistry {
    public final Map factories;

    public ApiRegistry(Map factories) {
        // The map is stored as given, so later changes to it are seen here.
        this.factories = factories;
    }
}
