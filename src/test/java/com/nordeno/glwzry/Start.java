package com.nordeno.glwzry;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordeno.glwzry.wzrygn.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test of its own; Surefire's default includes skip it):
 * {@code mvn -B -q test -Dtest=Start && cat target/start.txt}.
 * Starts the backend stand-in, then the launcher MainActivity under Robolectric, lets the first
 * screen load, prints the texts on the screen (also to target/start.txt) and draws it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(4000);

        View decor = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        lines.add("== " + activity.getClass().getSimpleName() + " ==");
        texts(decor, lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogDecor = null;
        if (dialog != null && dialog.isShowing()) {
            dialogDecor = dialog.getWindow().getDecorView();
            lines.add("== dialog ==");
            texts(dialogDecor, lines);
        }

        File dir = new File("target");
        dir.mkdirs();
        try (PrintWriter w = new PrintWriter(new File(dir, "start.txt"), StandardCharsets.UTF_8.name())) {
            for (String l : lines) {
                w.println(l);
                System.out.println(l);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialogDecor != null && dialogDecor.getWidth() > 0) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                    (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + new File(dir, "start.png").getAbsolutePath());
    }

    /** Runs the main looper for about ms of app time, giving the network threads real time too. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the text of every TextView that is shown and at least partly on the screen. */
    static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
