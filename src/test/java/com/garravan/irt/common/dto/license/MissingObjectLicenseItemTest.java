package com.garravan.irt.common.dto.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Objects missing from a licence are counted once per object name and system, whatever else is asked of them.
 */
class MissingObjectLicenseItemTest {

    @Test
    void anItemIsOneObjectOnOneSystem() {
        MissingObjectLicenseItem forTesting = new MissingObjectLicenseItem("OrderFlow", TrackedObjectType.CPI_IFLOW, "CPI-DEV",
            true, false, false, false, null);
        MissingObjectLicenseItem forDevOps = new MissingObjectLicenseItem("OrderFlow", TrackedObjectType.PACKAGE, "CPI-DEV",
            false, true, false, true, Collections.singletonList(new TrackedObject()));
        MissingObjectLicenseItem onAnotherSystem = new MissingObjectLicenseItem("OrderFlow", TrackedObjectType.CPI_IFLOW, "CPI-QA",
            true, false, false, false, null);

        Set<MissingObjectLicenseItem> items = new HashSet<>();
        items.add(forTesting);
        items.add(forDevOps);
        items.add(onAnotherSystem);
        assertEquals(2, items.size());

        assertEquals(MissingObjectLicenseItem.buildKey(forTesting), MissingObjectLicenseItem.buildKey(forDevOps));
        assertNotEquals(MissingObjectLicenseItem.buildKey(forTesting), MissingObjectLicenseItem.buildKey(onAnotherSystem));
        assertEquals("CPI-DEV", MissingObjectLicenseItem.buildKey(forTesting).getAgentId());
        assertEquals(0, forTesting.getDependentTrackedObjects().size());
    }
}
