/*
 * A builder whose work starts from EesProgram's default instance.
 */
package app.measurement2;

public final class EesProgramBuilder extends ProtoBuilder implements ProtoMarker {
    public EesProgramBuilder() {
        super(EesProgram.getDefaultInstance());
    }
}
