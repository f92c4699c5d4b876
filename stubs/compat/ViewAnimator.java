// Stand-in for the AndroidX view property animator, known here only as the value type of
// ViewCompatHelper.animators.
package compat;

public final class ViewAnimator {
}
