// Stand-in for the Clearcut logging service of Google Play services (not served by any registry):
// keeps each event it was sent. failNext makes the next send fail.
package app.ads;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ClearcutClient {
    public final List<Object[]> sent = new ArrayList<>();
    public boolean failNext;
    private byte[] payload;
    private int eventCode;
    private int count;
    private Object[] prepared;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    // The event to send: {payload, event code, count}.
    public void prepare() {
        this.prepared = new Object[]{this.payload, this.eventCode, this.count};
    }

    public void send() throws RemoteException {
        if (this.failNext) {
            this.failNext = false;
            throw new RemoteException("Clearcut service unavailable");
        }
        this.sent.add(this.prepared);
    }
}
