package app.measurement2;

/** Creates message instances for a schema. */
public class InstanceFactory {}
