/*
 * Message holding a repeated list of BundleMessage entries, read by index or as a whole list and
 * extended through the static addBundle(). The list starts as ProtoArrayList.EMPTY. The first time
 * an add finds the list immutable, it is swapped for a mutable copy.
 */
package app.measurement2;

import java.util.List;

public final class BatchMessage extends GeneratedMessage implements ProtoMarker {
    private static final BatchMessage DEFAULT_INSTANCE;
    private ProtoList<BundleMessage> bundles_ = ProtoArrayList.EMPTY;

    static {
        BatchMessage message = new BatchMessage();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(BatchMessage.class, message);
    }

    public static BatchMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final int getBundlesCount() {
        return bundles_.size();
    }

    public final BundleMessage getBundle(int i) {
        return (BundleMessage) bundles_.get(i);
    }

    private void ensureBundlesIsMutable() {
        if (!bundles_.isMutable()) {
            // The list is copied rather than changed in place; later adds reuse the copy while it
            // stays mutable.
            bundles_ = GeneratedMessage.mutableCopyWithCapacity(bundles_);
        }
    }

    public static void addBundle(BatchMessage message, BundleMessage value) {
        message.ensureBundlesIsMutable();
        message.bundles_.add(value);
    }

    public final List<BundleMessage> getBundles() {
        // Returns the field itself; an add that replaces the list with a copy leaves lists
        // returned earlier unchanged.
        return bundles_;
    }

    @Override
    public final Object dynamicMethod(int op) {
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new BatchMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
