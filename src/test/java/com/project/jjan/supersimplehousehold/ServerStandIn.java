package com.project.jjan.supersimplehousehold;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.network.ApiManager;

import householdapi.HouseholdApiServer;

/**
 * Test helper: one household API stand-in for the whole JVM, started on a free port the first time
 * it is asked for, and the "household.api.host" property ApiManager reads pointed at it. Call
 * start() before ApiManager is first touched (e.g. in a static block of the test class). Also
 * hands out new users for the tests that go to the server.
 */
public final class ServerStandIn {

    private static final String HOST_PROPERTY = "household.api.host";

    static {
        start();
    }

    private ServerStandIn() { }

    static String newUid() {
        return "r" + System.nanoTime();
    }

    /** A user and the own hold hold_create makes, as the app's sign-up does. */
    static HoldData newUser(String uid) {
        ApiManager.requestUserCreate(uid, uid + "nick", uid + "@mail.example");
        return ApiManager.requestHoldCreate(uid + " book", uid);
    }

    /** Starts the stand-in unless the property already names a server; returns the host. */
    public static synchronized String start() {
        if (System.getProperty(HOST_PROPERTY) == null) {
            System.setProperty(HOST_PROPERTY, HouseholdApiServer.start(0).getHost());
        }
        return System.getProperty(HOST_PROPERTY);
    }
}
