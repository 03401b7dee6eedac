package com.beldarix.beldarix2015.activity;

/**
 * The live auction screen; the session can load data for it (gh.f).
 */
public class BeldaRixAstaLive extends BeldaRixActivity {
}
