/*
 * Robolectric checks on start-up and on the generated view binding. The first test resolves the
 * package's launch intent, starts MainActivity with it and expects the log panel visible while the
 * task, inventory and shop panels and the result text are gone. The second inflates
 * ActivityMainBinding and checks that its fields point at the layout's views and parent. It also
 * checks that binding a layout lacking those views throws, naming the missing id.
 */
package com.example.myempty.xiuxianyouxi;

import static com.example.myempty.xiuxianyouxi.GameTestSupport.freshGameManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.myempty.xiuxianyouxi.databinding.ActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1 (launch) and job 17 (view binding); `mvn test -Dtest=LaunchTest` starts the game. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsMainActivityOnTheLogPanel() {
        // The singleton is cleared so the launch is not affected by state left by other tests.
        freshGameManager();
        Context context = RuntimeEnvironment.getApplication();
        // A null intent would mean no launcher activity is declared for the package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.panelLog).getVisibility());
        for (int id : new int[]{R.id.panelTasks, R.id.panelInventory, R.id.panelShop, R.id.tvResult}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void bindingInflatesActivityMain() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityMainBinding binding = ActivityMainBinding.inflate(LayoutInflater.from(context));

        assertSame(binding.tvTaskTitle, binding.getRoot().findViewById(R.id.tvTaskTitle));
        // progressExp must sit directly inside statusPanel, not merely somewhere in the layout.
        assertTrue(binding.progressExp.getParent() == binding.statusPanel);
        try {
            // An empty LinearLayout has none of the bound views, so bind must throw, and the
            // message ends with the first missing id checked, bottomBar.
            ActivityMainBinding.bind(new LinearLayout(context));
            fail("a layout without its views must not bind");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().endsWith("id/bottomBar"));
        }
    }
}
