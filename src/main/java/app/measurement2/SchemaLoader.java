package app.measurement2;

public final class SchemaLoader {
    public static final int ZERO;

    static {
        ZERO = 0;
        // Probes for the full schema implementation; failures are ignored.
        try {
            InstanceFactory instanceFactory = (InstanceFactory) Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        new InstanceFactory();
    }
}
