// Stand-in for an SVG-loading library (not served by any registry): fetches the SVG at a URL on a
// background thread, renders it with AndroidSVG and shows it in the ImageView. A failed fetch
// leaves the image as it was.
package svgloader;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;
import com.caverock.androidsvg.SVG;
import java.io.InputStream;
import java.net.URL;

public final class SvgLoader {
    private static final SvgLoader INSTANCE = new SvgLoader(null);
    private final Activity activity;

    private SvgLoader(Activity activity) {
        this.activity = activity;
    }

    public static SvgLoader getInstance() {
        return INSTANCE;
    }

    public SvgLoader with(Activity activity) {
        return new SvgLoader(activity);
    }

    public SvgLoader loader() {
        return this;
    }

    public void load(String url, ImageView target) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                PictureDrawable drawable = new PictureDrawable(SVG.getFromInputStream(in).renderToPicture());
                activity.runOnUiThread(() -> target.setImageDrawable(drawable));
            } catch (Exception ignored) {
            }
        }).start();
    }
}
