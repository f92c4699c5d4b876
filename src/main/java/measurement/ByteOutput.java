package measurement;

/** Byte sink that the encoders extend. */
public abstract class ByteOutput {}
