package com.ar.jallaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.graphics.GodVideo;

import server.ReplacementServer;

/** Starts the replacement server once for the test JVM and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final ReplacementServer SERVER = startServer();

    static ReplacementServer startServer() {
        try {
            ReplacementServer server = ReplacementServer.start(0);
            System.setProperty("jallaro.server", server.getBaseUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The screens' mode flags are statics: each test starts with them as a new process has them. */
    @Before
    public void freshStart() {
        Theme.Routine = Theme.isGroup = Theme.isEditGroup = false;
        GodImage.isTemple = GodImage.isGroup = GodImage.Routine = GodImage.isUpload = false;
        GodVideo.Routine = MainActivity.isRoutine = MainActivity.isFini = Setting_screen.isFin = false;
    }

    /** A reply that the shared queue delivers after a test has ended must not reach the next one. */
    @After
    public void cancelLateReplies() {
        Const.queue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the list holds more than i items, lays it out and returns the view at position i. */
    static View cell(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 9000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the activity that the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
