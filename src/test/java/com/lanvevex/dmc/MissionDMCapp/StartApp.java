package com.lanvevex.dmc.MissionDMCapp;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dmcserver.ApiServer;

/**
 * The README's start command: starts the API stand-in on the port of the app's remote-config
 * default (8089, or -Ddmcserver.port) and launches SplashActivity under Robolectric, the app's
 * host, printing each screen the app moves to. Not a test: surefire's default names leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("dmcserver.port", 8089));
        System.out.println("API stand-in at " + server.baseUrl());
        firebase();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 15);
        while (System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
            Intent next = started();
            if (next != null) {
                screen = open(next);
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
        }
        server.stop();
    }
}
