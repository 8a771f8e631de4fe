package com.lanvevex.dmc.MissionDMCapp;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.loggedIn;

import org.junit.After;
import org.junit.Before;

import dmcserver.ApiServer;

/** The set-up of the tests that start logged in: the stand-in, and Rahim on course 1; the stand-in stops after each test. */
public abstract class LoggedInTest {
    protected ApiServer server;

    @Before
    public void startLoggedIn() throws Exception {
        server = loggedIn("01712345678", "rahim123");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
