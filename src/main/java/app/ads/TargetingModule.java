/*
 * An instance source that returns the targeting it was built with on every call.
 */
package app.ads;

public final class TargetingModule implements InstanceSource {
    public final AdTargeting targeting;

    public TargetingModule(AdTargeting targeting) {
        this.targeting = targeting;
    }

    public final AdTargeting getTargeting() {
        return this.targeting;
    }
}
