/*
 * Builder for UserProperty that starts from a fresh empty instance.
 */
package app.measurement2;

public final class UserPropertyBuilder extends ProtoBuilder {
    public UserPropertyBuilder() {
        super(UserProperty.getDefaultInstance());
    }
}
