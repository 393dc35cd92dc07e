/*
 * Starts the local server and opens LoginActivity as a visible window. It lays the window out at a
 * fixed 720×1280, prints every visible text (or the hint where the text is empty), and draws the
 * window into a PNG under target. The server is stopped in a finally block, even when layout or
 * saving fails.
 */
package com.ixridex.cloudcabinet;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in server, opens the launcher screen, prints its visible
 * texts and saves a picture of it. Not a test of its own (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestEnv.startServer();
        try {
            System.out.println("stand-in server on " + TestEnv.hostPort());
            // visible() attaches the window, so the decor view can be measured and drawn.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            View root = login.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            // Real pixels come out only because the class runs in GraphicsMode NATIVE.
            root.draw(new android.graphics.Canvas(bitmap));
            // The path is relative to the working directory; without a target folder there,
            // opening the file throws.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/start-screen.png");
        } finally {
            TestEnv.stopServer();
        }
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so the method returns before visiting its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
