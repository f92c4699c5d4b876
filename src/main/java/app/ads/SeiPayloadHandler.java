package app.ads;

/**
 * Receives the caption samples that x25519.X25519Util.parseSeiNalUnits finds: first the bytes,
 * then, when the time is known, the sample's time and size.
 */
public interface SeiPayloadHandler {

    /** Reads length bytes from data, starting at its position. */
    void writeSampleData(int length, BitReader data);

    void writeSampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
