package app.measurement2;

public final class ClientInfoBuilder extends ProtoBuilder implements ProtoMarker {
    public ClientInfoBuilder() {
        super(ClientInfo.getDefaultInstance());
    }

    public ClientInfoBuilder(int ignored) {
        super(ClientInfo.getDefaultInstance());
    }

    public final String getName() {
        return ((ClientInfo) this.instance).getName();
    }
}
