/*
 * Opens one app screen under Robolectric from a plain main method and reports what it shows. main
 * starts the local backend server, passes the command-line arguments to the Screen test through
 * the hyq.start.args property, because JUnitCore takes only the class, and exits with the test
 * outcome. Screen.open builds an intent, either the launcher intent or a named activity with
 * extras typed by putExtra, and starts that activity. It then idles the main looper for a set time
 * so replies are handled. Finally it prints the view tree through print and renders the window
 * into a PNG.
 */
package com.quatenex.hanyuqiao.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stand-in on 127.0.0.1, points the app at it, opens the launcher
 * activity under Robolectric as the launcher does (or the activity named by the first argument,
 * with key=value extras, as am start does), waits for the replies, prints the screen (each view's
 * id and text) and writes it as a PNG (target/screen.png).
 * Extras: key=value is an int when the value is a whole number, a boolean for true/false, else a
 * string; key:s=, key:i=, key:l=, key:b= name the type.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // Tells Robolectric to instrument the Android jars at run time instead of loading its
        // preinstrumented copies.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("backend stand-in at " + BackendServer.start().address());
        // The arguments are joined with newlines and split again in open, so no single argument
        // may contain a newline.
        System.setProperty("hyq.start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels for the PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void open() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            String[] args = System.getProperty("hyq.start.args", "").split("\n");
            Intent intent;
            // With no arguments the join gave "", and split turns that into [""], so this branch
            // opens the launcher activity.
            if (args[0].isEmpty()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            } else {
                intent = new Intent(context, activityClass(context.getPackageName(), args[0]));
                for (int i = 1; i < args.length; i++) {
                    putExtra(intent, args[i]);
                }
            }
            // In both branches the intent's component names the class to build.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The wait comes from hyq.start.wait in milliseconds, 3000 by default.
            long until = System.currentTimeMillis() + Long.getLong("hyq.start.wait", 3000);
            while (System.currentTimeMillis() < until) {
                // Replies are posted to the main looper, and idling runs them. The loop always
                // lasts the full wait, even when replies come early.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen.getName());
            print(root, "");
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The bitmap takes the size of the decor view after layout.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The output path comes from hyq.start.png and defaults to target/screen.png.
            String png = System.getProperty("hyq.start.png", "target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }

        /** The activity by its full name, or by its name under the app's activity package or the app's package. */
        private static Class<?> activityClass(String pkg, String name) throws ClassNotFoundException {
            // For example, "LoginActivity" in package com.quatenex.hanyuqiao is first tried as
            // com.quatenex.hanyuqiao.activity.LoginActivity.
            for (String candidate : new String[]{pkg + ".activity." + name, pkg + "." + name}) {
                try {
                    return Class.forName(candidate);
                } catch (ClassNotFoundException notThere) {
                    // try the next
                }
            }
            // Last, the name is tried as a full class name, and if that fails too its
            // ClassNotFoundException reaches the caller.
            return Class.forName(name);
        }

        private static void putExtra(Intent intent, String arg) {
            // Each extra must contain '=', and its key may end in ':' and a type letter.
            int eq = arg.indexOf('=');
            String key = arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            // "page=3" gives int, "-5" gives int, "on=true" gives boolean, and "id:l=12" gives
            // long. "n=1234567890" has ten digits and so stays a string, which keeps the parseInt
            // below in range.
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : value.matches("-?\\d{1,9}") ? "i"
                    : value.matches("true|false") ? "b" : "s";
            // The type suffix is removed, so "id:l" is stored under "id".
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "i": intent.putExtra(key, Integer.parseInt(value)); break;
                case "l": intent.putExtra(key, Long.parseLong(value)); break;
                case "b": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                // An unknown type letter is also stored as a string.
                default: intent.putExtra(key, value);
            }
        }

        private static void print(View view, String indent) {
            // A view that is not visible is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException unnamed) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                line.append(" \"").append(text.getText()).append('"');
                // An empty EditText also shows its hint, so blank fields can still be identified.
                if (view instanceof EditText && text.getText().length() == 0 && text.getHint() != null) {
                    line.append(" (hint \"").append(text.getHint()).append("\")");
                }
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
