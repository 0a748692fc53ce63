package com.solvora.habibi;

import com.solvora.message.api.MessageSDK;

import org.junit.rules.ExternalResource;

import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * Test rule: a fresh backend stand-in for each test, and the IM server and client left clean
 * afterwards (they live for the whole test JVM).
 */
public class StandIns extends ExternalResource {
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        backend.stop();
        MessageSDK.stop();
        ImServer.getInstance().reset();
    }

    public long count(String request) {
        return backend.getRequests().stream().filter(r -> r.startsWith(request)).count();
    }
}
