/*
 * Base for the Robolectric tests. Before each test it starts StubServer, makes AsyncTask work run
 * at once on the calling thread, and launches MainActivity through the launcher intent. It keeps
 * the intent that first start produced. The helpers let a test open screens, pop started intents,
 * drain the main looper, cut the network, answer dialogs, render list rows and read or write
 * private files. Started intents queue up, so each next() call must match one start the test made.
 */
package com.altanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test behind the first start: the stand-in server up and info.txt written by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    Application app;
    int port;
    Intent first;

    @Before
    public void firstStart() throws IOException {
        // Kept for tests that build a url to the server themselves.
        port = StubServer.start();
        // With background work run inline, a task's network load is done when the call that
        // started it returns; only the results it posts to the main looper still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        open(MainActivity.class, launcher());
        // Taking the first start's intent here empties the queue, so a test's own next() calls see
        // only what it starts.
        first = next();
    }

    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle after it runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen with extras given as key, value pairs. */
    <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come in key, value pairs, so an odd count runs past the array end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    Intent next() {
        // Removes the oldest started intent from the queue; null when the app started none.
        return shadowOf(app).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Needs an explicit intent, because one without a component has no class name to compare.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the app's delayed steps (1.5 s apart) run, in steps so that each one can post the next. */
    void waitMs(long ms) {
        // Each pass advances the clock 500 ms, rounding up: 4500 gives nine passes, and 1200 would
        // give three, or 1500 ms.
        for (long waited = 0; waited < ms; waited += 500) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Answers OUI in the dialog last shown. */
    void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row on every call, so calling it again
        // renders the row afresh.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Object parent, int id) {
        if (parent instanceof Activity) {
            // An activity is searched through its decor view, so both screens and single rows can
            // be passed.
            parent = ((Activity) parent).getWindow().getDecorView();
        }
        return ((TextView) ((View) parent).findViewById(id)).getText().toString();
    }

    String read(String file) throws IOException {
        try (InputStream in = app.openFileInput(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores a file as the app does after a download. */
    void write(String file, String text) throws IOException {
        try (OutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
