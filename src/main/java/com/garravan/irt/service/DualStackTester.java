package com.garravan.irt.service;

import com.garravan.irt.common.model.Agent;

/**
 * Checks the access to the ABAP stack of a dual-stack PI system through JCo. Optional: without an implementation
 * (the dual stack recording and its JCo libraries) the agent test reports the dependencies as missing.
 */
public interface DualStackTester {

    void testDualStackPing(Agent agent);

    void testDualStackPolling(Agent agent);
}
