/*
 * Two-operation contract: a gate reports whether it is open and can be opened.
 */
package app.measurement2;

public interface Gate {
    boolean isOpen();

    void open();
}
