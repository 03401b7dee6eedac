package com.beldarix.beldarix2015.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.beldarix.nations.R;

/**
 * The main activity: a toolbar above the container that holds the current screen.
 */
public class BeldaRixHome extends BeldaRixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
