package com.beldarix.beldarix2015.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class BeldaRixActivity extends AppCompatActivity {
}
