/*
 * Shows the developer_about layout. The activity keeps no state and sets no listeners.
 */
package com.ar.jallaro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Developer_About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_about);
    }
}
