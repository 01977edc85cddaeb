/*
 * Runs the demo app against a StubServer on port 8090 and prints the visible text of each screen
 * as an indented tree: first the main screen, then the toast after init, then whatever activity
 * the login click started. That activity is rebuilt from the class name in its intent, so this
 * works whichever screen login opens. The finally block stops the server even if a step throws.
 */
package com.EldaLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.demo.MainActivity;
import com.EldaLio.stub.StubServer;
import com.woyaogamer.totalwar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the demo app under Robolectric against the server stand-in on
 * 127.0.0.1:8090 (the default AppConfig.serverUrl). Prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8090);
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            print("MainActivity", main);
            SdkTestSupport.click(main.findViewById(R.id.demo_init));
            System.out.println("toast: " + SdkTestSupport.lastToast());
            SdkTestSupport.click(main.findViewById(R.id.demo_login));
            Intent next = shadowOf(main).getNextStartedActivity();
            // Null when the login click started no activity; then only the main screen and the
            // toast are printed.
            if (next != null) {
                Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                SdkTestSupport.idle();
                print(login.getClass().getSimpleName(), login);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // An invisible or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their text prints too; views with
        // empty text are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level adds two spaces, so indentation shows depth.
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
