/*
 * Message schema that works on unknown fields through an UnknownFieldSchema and on extensions
 * through an ExtensionSchema. Whether extensions exist is decided once, from the default instance,
 * when the schema is built. Size, hash and equality are taken from the unknown field set, and the
 * extension branch is entered only when hasExtensions is true.
 */
package app.measurement2;

public final class ProtoSchema implements Schema {
    public final UnknownFieldSchema unknownFieldSchema;
    public final boolean hasExtensions;
    public final ExtensionSchema extensionSchema;
    public final DefaultInstance defaultInstance;

    public ProtoSchema(UnknownFieldSchema unknownFieldSchema, ExtensionSchema extensionSchema, DefaultInstance defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        // Computed once from the default instance, so every message handled by this schema is
        // treated as having extensions or not, whatever it holds.
        hasExtensions = extensionSchema.hasExtensions(defaultInstance);
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final void parseFrom(Object message, byte[] data, int position, int limit, ExtensionRegistry extensionRegistry) {
        GeneratedMessage generatedMessage = (GeneratedMessage) message;
        // The shared empty unknown-field set is replaced by a fresh one first, so parsed data is
        // never written into the instance that other messages also point to.
        if (generatedMessage.unknownFields == ProtoUtil.emptyUnknownFields) {
            generatedMessage.unknownFields = ProtoUtil.newUnknownFields();
        }
        ExtendableMessage extendableMessage = (ExtendableMessage) message;
        throw null;
    }

    @Override
    public final boolean isInitialized(Object message) {
        this.extensionSchema.getExtensions(message);
        throw null;
    }

    @Override
    public final GeneratedMessage getDefaultInstanceForType() {
        // For a GeneratedMessage the default comes from dynamicMethod(4); in EesActivity's switch
        // that is case 3, which returns a new instance.
        if (defaultInstance instanceof GeneratedMessage) {
            return (GeneratedMessage) ((GeneratedMessage) defaultInstance).dynamicMethod(4);
        }
        return defaultInstance.getInfo().getDefaultInstance();
    }

    @Override
    public final void mergeFrom(Object first, Object second) {
        UnknownFieldSchema schema = unknownFieldSchema;
        Class messageClass = SchemaSupport.messageClass;
        // The merged result of both messages' unknown fields is stored back on first; second is
        // only read.
        schema.setToMessage(first, schema.merge(schema.getFromMessage(first), schema.getFromMessage(second)));
        if (hasExtensions) {
            extensionSchema.getExtensions(second);
            throw null;
        }
    }

    @Override
    public final int getSerializedSize(Object message) {
        // Without extensions, the serialized size is just the size of the unknown fields.
        int size = unknownFieldSchema.getSerializedSize(unknownFieldSchema.getFromMessage(message));
        if (hasExtensions) {
            extensionSchema.getExtensions(message);
            throw null;
        }
        return size;
    }

    @Override
    public final void writeTo(Object message, Writer writer) {
        extensionSchema.getExtensions(message);
        throw null;
    }

    @Override
    public final int hashCodeOf(Object message) {
        // Despite its name, size holds the hash of the unknown field set, which is the whole hash
        // when there are no extensions.
        int size = unknownFieldSchema.getFromMessage(message).hashCode();
        if (hasExtensions) {
            extensionSchema.getExtensions(message);
            throw null;
        }
        return size;
    }

    @Override
    public final void makeImmutable(Object message) {
        // Both the unknown fields and the extensions are frozen.
        unknownFieldSchema.makeImmutable(message);
        extensionSchema.makeImmutable(message);
    }

    @Override
    public final boolean equalsMessage(Object first, Object second) {
        // Unequal unknown fields end the comparison at once; with equal ones and no extensions the
        // messages count as equal.
        if (!unknownFieldSchema.getFromMessage(first).equals(unknownFieldSchema.getFromMessage(second))) {
            return false;
        }
        if (!hasExtensions) {
            return true;
        }
        extensionSchema.getExtensions(first);
        extensionSchema.getExtensions(second);
        throw null;
    }
}
