package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eldetec.trophies.main_flow.activities.MainActivity;

import org.junit.Test;

public class SignInTest extends JobTestBase {

    @Test
    public void signInLandsOnMainScreen() {
        Activity next = signIn("andreas@example.com", "andreas123");
        assertEquals(MainActivity.class, next.getClass());
        System.out.println(screenText(next.getWindow().getDecorView()));
    }
}
