package com.securevpn.connectip.kiwi_vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import app.measurement.AndroidServices;
import app.measurement.MeasurementCore;
import app.measurement2.UriFactory;
import collectionserver.CollectionServer;
import com.google.android.gms.measurement.AppMeasurementJobService;
import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import flags.FlagProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher would: the launcher intent's activity first, then each activity
 * it starts, until one starts no other; then the main screen's chooser and back. Prints the texts
 * of each screen and writes a PNG of it to target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Numbers the PNG files in the order the screens were shown.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Android's part: the app's log on stdout, the measurement tag at verbose (as
        // `setprop log.tag.FA VERBOSE` would); the flag provider of another app.
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        // The provider is registered under the authority of UriFactory's URI, so the app's queries
        // reach it.
        Robolectric.buildContentProvider(FlagProvider.class).create(UriFactory.getUri().getAuthority());
        // The collection server stand-in, at the address the flag provider's settings name.
        Properties flags = new Properties();
        flags.load(FlagProvider.class.getResourceAsStream("flags.properties"));
        String authority = flags.getProperty("measurement.authority");
        // The port is the text after the first ':', so "h:8080" gives 8080. Without a ':', indexOf
        // gives -1 and parseInt gets the whole authority and throws.
        CollectionServer server = CollectionServer.start(Integer.parseInt(authority.substring(authority.indexOf(':') + 1)));
        // The services the app binds: its measurement service and the Play Store's referrer service.
        AndroidServices.bindMeasurementService(RuntimeEnvironment.getApplication());
        AndroidServices.installPlayStore(RuntimeEnvironment.getApplication());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = open(current, type, intent);
            intent = shadowOf(current.get()).getNextStartedActivity();
        }
        // Then the main screen's location button: the chooser, a country, and back.
        MainActivity main = (MainActivity) current.get();
        main.binding.location.performClick();
        // Lets the click's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<? extends Activity> chooser = open(current, ChooseServerActivity.class, started.intent);
        ListView list = ((ChooseServerActivity) chooser.get()).binding.serverList;
        // Position 1 is the first country; position 0 is "Any location".
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The order is: chooser paused, result delivered, main restarted and resumed, and only
        // then the chooser stopped and destroyed.
        chooser.pause();
        shadowOf(main).receiveResult(started.intent, shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
        current.restart().resume();
        chooser.stop().destroy();
        show(main);
        // Three seconds of main-looper time so delayed posts run before the measurement data is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // What the measurement service stored once its worker is done.
        MeasurementCore.instance.getTaskExecutor().submit(new java.util.concurrent.Callable<Object>() {
            public Object call() {
                return null;
            }
        }).get();
        System.out.println("== Measurement events");
        for (java.util.TreeMap<String, Object> event : AndroidServices.storedEvents(RuntimeEnvironment.getApplication())) {
            // The name is removed first so it prints in front and not again inside the map.
            System.out.println("   " + event.remove("event") + " " + event);
        }
        runUploadJobs(server);
        server.stop();
    }

    // As Android does once a scheduled job is due: the upload job service is created and started.
    private static void runUploadJobs(CollectionServer server) throws Exception {
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            // Only the measurement upload jobs are run; any other pending job is left alone.
            if (!job.getService().getClassName().equals(AppMeasurementJobService.class.getName())) {
                continue;
            }
            System.out.println("== upload job " + job.getId());
            // Answers so far. The loop waits for two more, a config request and an upload status,
            // for at most 100 × 100 ms = 10 s.
            int answered = server.getConfigRequests().size() + server.getUploadStatuses().size();
            AppMeasurementJobService service = Robolectric.buildService(AppMeasurementJobService.class).create().get();
            service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
            // The upload runs on the measurement threads: wait for its config fetch and upload.
            for (int i = 0; i < 100 && server.getConfigRequests().size() + server.getUploadStatuses().size() < answered + 2; i++) {
                Thread.sleep(100);
            }
            // Extra time after the answers arrive so the job can finish its own work.
            Thread.sleep(500);
        }
    }

    // As Android does: the screen in front is paused before the next one comes up, then stopped.
    private ActivityController<? extends Activity> open(ActivityController<? extends Activity> previous,
            Class<? extends Activity> type, Intent intent) throws Exception {
        // Pause the previous screen, set up the next one, then stop the previous one.
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
        }
        show(next.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Shown again after three seconds of looper time, so dialogs and toasts posted with a
        // delay also appear.
        show(next.get());
        return next;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // createBitmap throws when the width or height is 0, so the screen must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist or FileOutputStream throws. The first file is
        // screen-1-<name>.png.
        File file = new File("target", "screen-" + (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- picture: " + file);
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so hidden subtrees print nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
