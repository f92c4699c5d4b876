/*
 * Makes a new AdComponentBuilder for each targeting it is given.
 */
package app.ads;

public final class BuilderFactory {
    public final AdComponentBuilder createBuilder(AdTargeting requestInfo) {
        return new AdComponentBuilder(requestInfo);
    }
}
