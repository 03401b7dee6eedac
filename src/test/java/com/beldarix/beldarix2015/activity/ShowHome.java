package com.beldarix.beldarix2015.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (see README): launches the main activity and prints what
 * its screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHome {

    @Test
    public void show() throws Exception {
        System.out.print(Screens.describe(Screens.launch()));
    }
}
