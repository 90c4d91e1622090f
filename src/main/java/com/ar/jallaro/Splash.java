/*
 * Shows the splash layout, then uses PSplashScreen to open Authentication with delay 500 when
 * preference "PH" is unset (read as "NO"), otherwise MenuPage with delay 100.
 */
package com.ar.jallaro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PSplashScreen;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (PSharedPreference.getString(Splash.this,"PH","NO").equals("NO"))
        PSplashScreen.StartSplashScreen(Splash.this, Authentication.class, 500);
        else
            PSplashScreen.StartSplashScreen(Splash.this, MenuPage.class, 100);
    }
}
