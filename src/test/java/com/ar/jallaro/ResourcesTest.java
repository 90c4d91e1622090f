/*
 * Checks under Robolectric that generated resource ids resolve to the expected qualified names in
 * the app package, and that the splash layout and the blink animation actually load. A renamed or
 * missing resource therefore fails this test rather than a screen at runtime.
 */
package com.ar.jallaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void givenIdsReachTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        // getResourceName returns package:type/entry, so each equality checks both the id and the
        // name behind it.
        assertEquals("com.ar.jallaro:layout/activity_splash", app.getResources().getResourceName(R.layout.activity_splash));
        View view = LayoutInflater.from(app).inflate(R.layout.activity_splash, null);
        assertNotNull(view);
        assertEquals("com.ar.jallaro:string/app_name", app.getResources().getResourceName(R.string.app_name));
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.blink));
        assertEquals("com.ar.jallaro:style/Theme.MyApplication", app.getResources().getResourceName(R.style.Theme_MyApplication));
    }
}
