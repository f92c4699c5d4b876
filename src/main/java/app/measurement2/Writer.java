package app.measurement2;

/** Field writer that a {@link Schema} writes a message to. */
public interface Writer {}
