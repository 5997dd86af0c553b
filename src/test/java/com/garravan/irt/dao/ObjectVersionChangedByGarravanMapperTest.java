package com.garravan.irt.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.ObjectVersionChangedByGarravanDao;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * The versions of objects that users changed through the application: the latest one of an object is found, and all
 * of an object are deleted once the synchronization took the author over.
 */
@IrtTestContext
class ObjectVersionChangedByGarravanMapperTest {

    @Autowired
    private ObjectVersionChangedByGarravanDao dao;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void theLatestVersionOfAnObjectIsFoundAndItsVersionsAreDeleted() {
        String agentId = UUID.randomUUID().toString();
        String otherAgentId = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        insert(agentId, new Date(now - 60_000), "alice");
        insert(agentId, new Date(now), "bob");
        insert(otherAgentId, new Date(now + 60_000), "carol");

        ObjectVersionChangedByGarravan latest = dao.selectLatestObjectVersion(TrackedObjectType.STRING_PARAMETER, "PID|key", agentId, organizationId, false);
        assertEquals("bob", latest.getChangedByGarravanUser());
        assertEquals(new Date(now), latest.getLastChangeDate());

        assertEquals(2, dao.deleteByCriteria(TrackedObjectType.STRING_PARAMETER, "PID|key", agentId, organizationId, false));
        assertNull(dao.selectLatestObjectVersion(TrackedObjectType.STRING_PARAMETER, "PID|key", agentId, organizationId, false));
        assertEquals("carol", dao.selectLatestObjectVersion(TrackedObjectType.STRING_PARAMETER, "PID|key", otherAgentId, organizationId, false)
            .getChangedByGarravanUser());
    }

    private void insert(String agentId, Date lastChangeDate, String user) {
        dao.insert(new ObjectVersionChangedByGarravan(organizationId, agentId, TrackedObjectType.STRING_PARAMETER, "PID|key", lastChangeDate, user), false);
    }
}
