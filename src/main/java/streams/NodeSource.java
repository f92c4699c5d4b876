package streams;

/**
 * A source whose children can be looked up by index.
 */
public interface NodeSource extends Streamable, x5.Streamable {

    /**
     * Gets the {@code ChildNode} at a specified index.
     * @param idx The {@code ChildNode} index.
     * @return The {@code ChildNode} at the specified index.
     */
    ChildNode childAt(int idx);

}
