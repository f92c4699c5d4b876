package app.measurement2;

/** Marks messages and their builders. */
public interface ProtoMarker {}
