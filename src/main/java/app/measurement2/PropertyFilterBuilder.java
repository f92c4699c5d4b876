/*
 * Builder for PropertyFilter that starts from a fresh empty instance.
 */
package app.measurement2;

public final class PropertyFilterBuilder extends ProtoBuilder {
    public PropertyFilterBuilder() {
        super(PropertyFilter.getDefaultInstance());
    }
}
