package com.fenrorex.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenrorex.wifi.activity.WifiMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.fenrorex.wifi");
        assertNotNull(launch);
        Activity a = Robolectric.buildActivity(WifiMainActivity.class, launch).setup().get();
        assertNotNull(a);
        System.out.println("APP " + RuntimeEnvironment.getApplication().getClass());
    }
}
