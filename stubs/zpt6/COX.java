// Stand-in for a VPN SDK internal (not served by any registry): supplies the scheduler of a task.
package zpt6;

public class COX {
    public Object NuE() {
        return this;
    }
}
