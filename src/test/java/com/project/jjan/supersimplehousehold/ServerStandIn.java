package com.project.jjan.supersimplehousehold;

import householdapi.HouseholdApiServer;

/**
 * Test helper: one household API stand-in for the whole JVM, started on a free port the first time
 * it is asked for, and the "household.api.host" property ApiManager reads pointed at it. Call
 * start() before ApiManager is first touched (e.g. in a static block of the test class).
 */
public final class ServerStandIn {

    private static final String HOST_PROPERTY = "household.api.host";

    private ServerStandIn() { }

    /** Starts the stand-in unless the property already names a server; returns the host. */
    public static synchronized String start() {
        if (System.getProperty(HOST_PROPERTY) == null) {
            System.setProperty(HOST_PROPERTY, HouseholdApiServer.start(0).getHost());
        }
        return System.getProperty(HOST_PROPERTY);
    }
}
