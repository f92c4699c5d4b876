package app.measurement2;

/** A repeated int64 field. */
public interface LongList extends ProtoList {}
