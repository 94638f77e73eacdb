/*
 * Starts StartPageActivity as a launch would, with the manifest's Application, and checks what
 * follows one second of main-looper time. With nothing stored it opens LoginActivity and finishes.
 * With a stored password it shows VerifyGestureFragment in place. Destroyed before that second
 * passes, it starts nothing. idleFor advances Robolectric's clock, so no real waiting happens.
 */
package com.braviza.publiclock.ui.module.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.LoginFragment;
import com.braviza.publiclock.utils.FragmentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as a phone starts it, the Application from the manifest, then the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void withNothingStoredTheLoginScreenFollowsTheStartPage() {
        // setup runs create through resume, and the start page fragment is visible before any time
        // passes.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertTrue(FragmentUtil.getVisibleFragment(start) instanceof StartPageFragment);

        // idleFor runs every main-looper task due within the next second, including the
        // navigation.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // LoginActivity is built from the very intent the start page sent, so it sees the same
        // extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(FragmentUtil.getVisibleFragment(login) instanceof LoginFragment);
        assertNotNull(login.findViewById(R.id.view_login_phone));
        assertTrue(login.findViewById(R.id.bt_login).isShown());
        // The user agreement is asked on the first start.
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog is already showing once the login screen's first idle has run.
        assertTrue(agreement.isShowing());
    }

    @Test
    public void withAStoredPasswordTheGestureCheckShows() {
        // Storing a password in UserManager before the start is what selects the gesture branch.
        UserManager.getInstance().setPassword("abc123");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The gesture check replaces the fragment inside the start activity itself rather than
        // opening a new one.
        assertTrue(FragmentUtil.getVisibleFragment(start) instanceof VerifyGestureFragment);
        TextView title = start.findViewById(R.id.tv_toolbar_title);
        assertEquals(start.getString(R.string.input_gesture_password), title.getText().toString());
    }

    @Test
    public void closedWithinTheFirstSecondTheStartOpensNothing() {
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class).setup();
        // The activity is taken through pause, stop and destroy before any scheduled task has had
        // time to run.
        start.pause().stop().destroy();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // null means the start page launched no activity after it was destroyed.
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }
}
