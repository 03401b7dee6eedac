/*
 * Prints what the launched home shows to standard output; server() runs first so the app's
 * requests reach the StubServer.
 */
package com.beldarix.beldarix2015.activity;

import com.beldarix.beldarix2015.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (see README): starts the stand-in server, launches the
 * main activity and prints what its screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHome {

    @Test
    public void show() throws Exception {
        StandIn.server();
        System.out.print(Screens.describe(Screens.launch()));
    }
}
