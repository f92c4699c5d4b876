/*
 * Builder for IntegerValueFactory, seeded with its registered default instance.
 */
package app.measurement2;

public final class IntegerValueFactoryBuilder extends ProtoBuilder implements ProtoMarker {

    public IntegerValueFactoryBuilder(int i) {
        super(IntegerValueFactory.getDefaultInstance());
    }
}
