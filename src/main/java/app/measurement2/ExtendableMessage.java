package app.measurement2;

/** A message that can carry extensions. */
public interface ExtendableMessage {}
