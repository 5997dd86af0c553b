package com.sap.security.core.server.vsi.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.core.server.vsi.api.exception.VSIServiceException;
import com.sap.security.core.server.vsi.api.exception.VSIServiceMessage;
import com.sap.security.core.server.vsi.api.exception.VirusInfectionException;
import com.sap.security.core.server.vsi.api.exception.VirusScanException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class VirusScanInterfaceTest {

    @Test
    void parametersAreClassifiedByTheirPhase() {
        Parameter init = new Parameter("InitTimeout", "INT", "30");
        assertTrue(init.isInitParameter());
        assertFalse(init.isScanParameter());
        assertEquals("INITTIMEOUT|INT|30", init.toString());

        assertTrue(new Parameter("scanBestEffort").isScanParameter());
        assertTrue(new Parameter("CLEANDELETE").isScanParameter());
        assertTrue(new Parameter("blockMimeTypes", "STRING", "text/html").isScanParameter());
        assertTrue(new Parameter("cust_active_content").isCustParameter());
        Parameter unknown = new Parameter("colour", "STRING");
        assertFalse(unknown.isInitParameter() || unknown.isScanParameter() || unknown.isCustParameter());
        assertEquals("BOOL", new Parameter("SCANALLFILES").getParamterType());
    }

    @Test
    void returnCodesBecomeMessages() {
        VSIServiceMessage expired = VSIServiceMessage.getMessage(6);
        assertSame(VSIServiceMessage.ID0506_VSI_E_EXPIRED, expired.getBaseMsg());
        assertEquals("ASJ.vscan.000506", expired.getMessageID());
        assertArrayEquals(new Object[] {6, "VSI_E_EXPIRED"}, expired.getArguments());
        assertEquals("Engine or driver(s) out of date - need update.", expired.formatNonLocalized());

        assertSame(VSIServiceMessage.ID0602_VSI_E_VIRUS_FOUND, VSIServiceMessage.getMessage(-2).getBaseMsg());
        assertSame(VSIServiceMessage.ID0515_VSI_E_END_FAILED, VSIServiceMessage.getMessage(15).getBaseMsg());
        assertNull(VSIServiceMessage.getMessage(42));
        assertNull(VSIServiceMessage.getMessage(List.of("scan info"), 6));

        VSIServiceException fromCode = new VSIServiceException(expired, null);
        assertEquals(6, fromCode.getLastErrorRC());
        assertEquals("VSI_E_EXPIRED", fromCode.getLastErrorKey());
        VSIServiceException explicit = new VSIServiceException(VSIServiceMessage.ID0002_EXCEPTION.create("x"), 9, null);
        assertEquals(9, explicit.getLastErrorRC());
        assertEquals("VSI_E_UNKNOWN_ERROR", explicit.getLastErrorKey());
        assertEquals(127, new VSIServiceException(VSIServiceMessage.ID0002_EXCEPTION.create("x"), null).getLastErrorRC());
    }

    @Test
    void scanExceptionsCarryFindingsAndAreExternalizable() {
        Infection eicar = new Infection("EICAR-Test-File", "upload.txt");
        VirusInfectionException infected = new VirusInfectionException(List.of(eicar),
                VSIServiceMessage.ID0402_VSI_VIRUS_FOUND_2.create("EICAR-Test-File", "upload.txt"), 2, null);
        assertArrayEquals(new Infection[] {eicar}, infected.getInfections());
        assertTrue(infected.isExternalizable());
        assertEquals("The virus \"EICAR-Test-File\" was found in upload.txt!",
                infected.logIDException(Severity.ERROR, Category.SYS_SECURITY, Location.getLocation(getClass()), "scan"));
        assertEquals(0, new VirusScanException(null, new IOException("timeout")).getScanErrors().length);

        VSIServiceException plain = new VSIServiceException(new IOException("connection reset"));
        assertFalse(plain.isExternalizable());
        assertEquals("This exception does not contain a real message object. It is a wrapper for an exception of type"
                + " \"java.io.IOException\" with this error message: \"connection reset\".",
                plain.getIDMessage().formatNonLocalized());
        assertEquals("connection reset", plain.getMessage());
        assertTrue(plain.logIDException(Severity.ERROR, Category.SYS_SECURITY, Location.getLocation(getClass()), "scan")
                .startsWith("Log entry with identifier \""));
        assertTrue(plain.logIDException(Severity.DEBUG, Category.SYS_SECURITY, Location.getLocation(getClass()), "scan")
                .startsWith("No log entry created because category \"/System/Security\""));
    }
}
