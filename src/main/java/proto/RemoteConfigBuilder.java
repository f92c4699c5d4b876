/*
 * Builder for RemoteConfig messages, seeded with the shared default instance.
 */
package proto;

import app.measurement2.ProtoBuilder;

public final class RemoteConfigBuilder extends ProtoBuilder {
    public RemoteConfigBuilder() {
        super(RemoteConfig.getDefaultInstance());
    }
}
