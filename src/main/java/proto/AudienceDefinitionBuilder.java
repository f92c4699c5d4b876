/*
 * Builder for AudienceDefinition messages, seeded with the shared default instance.
 */
package proto;

import app.measurement2.ProtoBuilder;

public final class AudienceDefinitionBuilder extends ProtoBuilder {
    public AudienceDefinitionBuilder() {
        super(AudienceDefinition.getDefaultInstance());
    }
}
