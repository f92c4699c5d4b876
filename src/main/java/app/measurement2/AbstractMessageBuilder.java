/*
 * Generic builder base that names its message type and its own concrete builder type.
 */
package app.measurement2;

public abstract class AbstractMessageBuilder<MessageType extends ProtoMessageType<MessageType, BuilderType>, BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>> implements Cloneable, ProtoMarker {
}
