/*
 * A builder whose work starts from EesActivity's default instance.
 */
package app.measurement2;

public final class EesActivityBuilder extends ProtoBuilder implements ProtoMarker {
    public EesActivityBuilder() {
        super(EesActivity.defaultInstance());
    }
}
