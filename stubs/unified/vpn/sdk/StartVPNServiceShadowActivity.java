// Stand-in for a VPN SDK internal (not served by any registry): a value handed on to a success
// listener; a failure listener that nothing calls, since the value is already there.
package unified.vpn.sdk;

public class StartVPNServiceShadowActivity {
    public static Result aUx(Object value, Object scheduler) {
        return new Result(value);
    }

    public static class Result {
        private final Object value;

        Result(Object value) {
            this.value = value;
        }

        public Result aUx(o6_2 onSuccess) {
            onSuccess.listener.aux(value);
            return this;
        }

        public void coV(ia onFailure) {
        }
    }
}
