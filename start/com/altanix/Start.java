/*
 * The start: runs the app as Android would, with Robolectric as its host. The stand-in server of
 * stubs/ is started, MainActivity is launched by the launcher's intent, each activity that a
 * screen starts is followed in turn, and what each screen shows is printed.
 * Run it with: mvn test -Dtest=Start
 */
package com.altanix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Starting the stub server first sets the JVM's http proxy to it, so every request the
        // screens make reaches the local files.
        StubServer.start();
        // The stores leave some cursors open; the platform's warnings about them would bury the screens.
        CloseGuard.setEnabled(false);
        // AsyncTasks then run at once on the calling thread, so their results are in the views
        // before each screen is printed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // This is the launcher's intent for the app's own package; if there is none, it is null
        // and no screen runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int toasts = 0;
        // The cap of ten stops screens that keep starting one another from looping forever.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            // Each followed intent must name its component, since the activity class is loaded
            // from that name.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, and makes it visible.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "   ");
            // The count carries over between screens, so each toast is printed once, under the
            // screen during which it appeared.
            for (; toasts < shadowOf(app).getShownToasts().size(); toasts++) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Each call takes the next started intent off the queue; null ends the walk.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        else if (view instanceof Spinner) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + "]");
        }
        else if (view instanceof ExpandableListView) {
            // ExpandableListView is an AdapterView too, so it must be tested first; only group
            // rows are printed, never their children.
            ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                System.out.println(indent + "- " + texts(adapter.getGroupView(i, false, null, (ViewGroup) view)));
            }
        }
        else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows are built fresh from the adapter, so rows that are not on screen are printed as
            // well.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "- " + texts(list.getAdapter().getView(i, null, list)));
            }
        }
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Texts are gathered depth first: a row holding TextViews "A", "" and "B" gives "A | B".
     */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        texts.removeIf(String::isEmpty);
        return String.join(" | ", texts);
    }
}
