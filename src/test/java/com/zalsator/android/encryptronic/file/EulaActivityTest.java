/*
 * Tests the licence screen, the app's launcher activity. Agreeing starts the dashboard, finishes
 * the screen and is remembered, so a later start goes straight on to the dashboard. Disagreeing
 * finishes the screen, starts nothing and stores no agreement. The tests run under
 * RobolectricTestRunner without the shared base class, so the settings reload before each test is
 * what keeps one test's agreement from deciding the next one.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalsator.android.util.SettingsPropProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    @Before
    public void freshSettings() {
        // The provider is reached through getInstance(), so values it already holds would
        // otherwise carry over between tests.
        SettingsPropProvider.getInstance().reloadProp();
    }

    @Test
    public void agreeOpensDashboardAndLaterStartsSkipTheLicence() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launch intent must point at this screen, so a fresh install always meets
        // the licence first.
        assertEquals(EulaActivity.class.getName(), launch.getComponent().getClassName());

        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, launch).setup().get();
        // With no stored agreement the screen stays up and starts nothing by itself.
        assertNull(shadowOf(eula).getNextStartedActivity());

        eula.findViewById(R.id.eulaAgreeButton).performClick();
        Intent next = shadowOf(eula).getNextStartedActivity();
        assertEquals(EncryptraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(eula.isFinishing());

        // This instance is built without the launch intent, and the agreement stored above makes
        // it forward at once.
        EulaActivity again = Robolectric.buildActivity(EulaActivity.class).setup().get();
        assertEquals(EncryptraActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeLeavesAndSavesNothing() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        eula.findViewById(R.id.eulaDisagreeButton).performClick();
        assertTrue(eula.isFinishing());
        assertNull(shadowOf(eula).getNextStartedActivity());

        // Reloading from storage proves nothing was written, not merely that nothing was kept in
        // memory.
        SettingsPropProvider.getInstance().reloadProp();
        assertNull(SettingsPropProvider.getInstance().getProp().get("eula_agree_version"));
        EulaActivity again = Robolectric.buildActivity(EulaActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
