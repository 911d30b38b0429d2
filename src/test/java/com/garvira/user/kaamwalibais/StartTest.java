package com.garvira.user.kaamwalibais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Activity.ActivityLogin;
import com.garvira.user.kaamwalibais.Fragment.FragmentLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsLogin() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertTrue(shown(login, R.id.container_body_login) instanceof FragmentLogin);
        assertEquals("Login", text(login, R.id.inputLogin));
    }

    @Test
    public void loggedInUserGoesHome() {
        prefs().edit().putBoolean("status", true).apply();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(ActivityHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
