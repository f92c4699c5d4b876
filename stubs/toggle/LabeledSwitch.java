// Stand-in for a labelled on/off switch library (not served by any registry): a tap toggles it
// and tells the listener; setOn changes it without telling.
package toggle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LabeledSwitch extends TextView {
    private boolean on;
    private String labelOn = "ON";
    private String labelOff = "OFF";
    private OnToggledListener listener;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(20);
        setOnClickListener(v -> {
            setOn(!on);
            if (listener != null) {
                listener.onSwitched(this, on);
            }
        });
        setOn(false);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        setText(on ? labelOn : labelOff);
        setBackgroundColor(on ? Color.rgb(46, 125, 50) : Color.rgb(117, 117, 117));
    }

    public void setLabelOn(String label) {
        labelOn = label;
        setOn(on);
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    public interface OnToggledListener {
        void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
    }
}
