package com.sap.security.core.codesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.core.codesecurity.permission.ProtectedCallPermission;
import com.sap.security.core.codesecurity.policy.PersistenceAdapterException;
import com.sap.security.core.codesecurity.policy.PolicyDBException;
import com.sap.security.core.codesecurity.policy.PropertyReplacer;
import com.sap.security.core.codesecurity.policy.PropertyReplacer.PropertyReplacerException;

import java.io.File;
import java.io.FilePermission;
import java.security.GeneralSecurityException;
import java.security.PermissionCollection;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CodeSecurityTest {

    @Test
    void protectedCallPermissionImpliesItsClassAndMethods() {
        ProtectedCallPermission some = new ProtectedCallPermission("com.sap.Store", " read , write ");
        assertTrue(some.implies(new ProtectedCallPermission("com.sap.Store", "write")));
        assertTrue(some.implies(new ProtectedCallPermission("com.sap.Store", "read,write")));
        assertFalse(some.implies(new ProtectedCallPermission("com.sap.Store", "read,delete")));
        assertFalse(some.implies(new ProtectedCallPermission("com.sap.Store")));
        assertFalse(some.implies(new ProtectedCallPermission("com.sap.Other", "read")));
        assertFalse(some.implies(new FilePermission("com.sap.Store", "read")));

        assertTrue(new ProtectedCallPermission("com.sap.Store").implies(new ProtectedCallPermission("com.sap.Store")));
        ProtectedCallPermission all = new ProtectedCallPermission("*", "read");
        assertEquals("*", all.getActions());
        assertTrue(all.implies(new ProtectedCallPermission("com.sap.Any", "delete")));
        assertEquals("(" + ProtectedCallPermission.class.getName() + " com.sap.Store *)",
                new ProtectedCallPermission("com.sap.Store").toString());
    }

    @Test
    void permissionCollectionImpliesWhatAMemberImplies() {
        PermissionCollection collection = new ProtectedCallPermission("com.sap.Store", "read").newPermissionCollection();
        collection.add(new ProtectedCallPermission("com.sap.Store", "read"));
        collection.add(new ProtectedCallPermission("com.sap.Log", "*"));
        assertTrue(collection.implies(new ProtectedCallPermission("com.sap.Store", "read")));
        assertTrue(collection.implies(new ProtectedCallPermission("com.sap.Log", "append")));
        assertFalse(collection.implies(new ProtectedCallPermission("com.sap.Store", "write")));
        assertEquals(2, Collections.list(collection.elements()).size());

        assertThrows(IllegalArgumentException.class, () -> collection.add(new FilePermission("/tmp", "read")));
        collection.setReadOnly();
        assertThrows(SecurityException.class, () -> collection.add(new ProtectedCallPermission("com.sap.X")));
    }

    @Test
    void propertyReplacerExpandsPolicyText() throws Exception {
        System.setProperty("codesecurity.test.home", "/usr/sap");
        try {
            assertEquals("file:/usr/sap" + File.separatorChar + "lib/-",
                    PropertyReplacer.replace("file:${codesecurity.test.home}${/}lib/-"));
            assertEquals("plain", PropertyReplacer.replace("plain"));
            assertNull(PropertyReplacer.replace(null));
            assertEquals("/usr/sap and ${unterminated", PropertyReplacer.replace("${codesecurity.test.home} and ${unterminated"));
            PropertyReplacerException e = assertThrows(PropertyReplacerException.class,
                    () -> PropertyReplacer.replace("${codesecurity.test.unset}"));
            assertEquals("unable to expand property codesecurity.test.unset", e.getMessage());
            assertInstanceOf(GeneralSecurityException.class, e);
            assertInstanceOf(PersistenceAdapterException.class, new PolicyDBException("policy table missing"));
        } finally {
            System.clearProperty("codesecurity.test.home");
        }
    }
}
