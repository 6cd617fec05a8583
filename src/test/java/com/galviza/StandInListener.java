package com.galviza;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in portal before the first test of a surefire run (pom.xml names this listener),
 * so its certificate exists before the JVM's first TLS use and no test class has to start it.
 * The stand-in stops when the test JVM ends.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandIn.start();
    }
}
