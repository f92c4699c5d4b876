package app.measurement2;

/**
 * Base of the message builders. Edits go to {@code instance} after {@link #copyOnWrite()}; once
 * built, the next edit works on a copy.
 */
public class ProtoBuilder implements Cloneable, ProtoMarker {
    public final GeneratedMessage defaultInstance;
    public GeneratedMessage instance;
    public boolean isBuilt;

    public ProtoBuilder(GeneratedMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        // Op 4 returns a new empty message, so edits never reach the default instance.
        this.instance = (GeneratedMessage) defaultInstance.dynamicMethod(4);
    }

    public final void copyOnWrite() {
        if (isBuilt) {
            // The built message is now held by callers, so further edits go to a copy.
            instance = instance.copy();
            isBuilt = false;
        }
    }

    public final void ensureMutable() {
        copyOnWrite();
    }

    public final GeneratedMessage build() {
        if (!isBuilt) {
            // Repeat calls return the same object without freezing it again.
            instance.makeImmutable();
            isBuilt = true;
        }
        return instance;
    }

    @Override
    public ProtoBuilder clone() {
        // The clone holds a copy of its own and starts unbuilt.
        ProtoBuilder builder = defaultInstance.newBuilderForType();
        builder.instance = instance.copy();
        return builder;
    }

    /** Merges the first {@code length} bytes of {@code data}; parse failures are {@link InvalidProtocolBufferException}s. */
    public final ProtoBuilder mergeFrom(byte[] data, int length, ExtensionRegistry registry) {
        // If the builder was already built, the bytes merge into a copy.
        copyOnWrite();
        instance.mergeFrom(new ByteArrayReader(data, length));
        return this;
    }
}
