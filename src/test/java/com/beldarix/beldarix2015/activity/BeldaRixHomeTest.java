package com.beldarix.beldarix2015.activity;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import com.beldarix.nations.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BeldaRixHomeTest {

    @Test
    public void launcherStartsHomeWithItsToolbar() throws Exception {
        Activity activity = Screens.launch();
        assertTrue(activity instanceof BeldaRixHome);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        assertNotNull(activity.findViewById(R.id.fragment_container));
    }
}
