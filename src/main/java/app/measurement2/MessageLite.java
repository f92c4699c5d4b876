/*
 * Size-then-write contract: writeTo must emit exactly getSerializedSize bytes.
 */
package app.measurement2;

public interface MessageLite {
    int getSerializedSize();

    void writeTo(CodedOutputStream output);
}
