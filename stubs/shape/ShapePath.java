// Stand-in for the Material Components shape path, the type a corner treatment draws into.
package shape;

public final class ShapePath {
}
