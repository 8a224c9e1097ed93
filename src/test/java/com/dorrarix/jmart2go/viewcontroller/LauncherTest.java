/*
 * Starts the test backend, launches the app through RunApp and checks that the home screen it
 * reaches lists the seeded product "Red Apples", which shows that the launch path ends on a
 * HomeActivity filled from the server.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static org.junit.Assert.assertTrue;

import com.dorrarix.jmart2go.RunApp;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensHomeWithTheServersProducts() throws Exception {
        Backend backend = TestBackend.start();
        HomeActivity home = RunApp.launch();
        assertTrue(home.productList.stream().anyMatch(p -> "Red Apples".equals(p.name)));
        TestBackend.stop(backend);
    }
}
