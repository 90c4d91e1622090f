/*
 * Prints what the app shows on start, with no assertions. It reads the package's launch intent,
 * loads that class by name, and builds it through the whole setup lifecycle. It then prints its
 * visible texts, lets two seconds of main-looper time pass, and prints the activity that
 * next(activity) returns.
 */
package com.ar.jallaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: launches the manifest's launcher activity under Robolectric and prints what each screen shows. */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // The base URL is printed first, so the printed screens can be matched to this run's
        // server.
        System.out.println("Replacement server: " + SERVER.getBaseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        show(activity);
        // Advancing the main looper two seconds lets delayed main-thread work, such as a timed
        // move to another screen, run before the next screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(next(activity));
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and TextViews with empty text are not printed.
     */
    static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
