package com.sap.security.core.server.util0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.api.saml.service.exception.SAMLServiceMessage;
import com.sap.security.api.saml.toolkit.exception.SAMLToolkitMessage;
import com.sap.security.core.client.ws.AuthenticationContextMessage;
import com.sap.security.core.server.destinations.api.ConfigurationMessage;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.DestinationServiceLocatorMessage;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationMessage;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorageMessage;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class MessageCatalogsTest {

    @Test
    void eachCatalogGivesTheTextOfAnIdWithItsArguments() {
        IDMessage[] messages = {
            SAMLToolkitMessage.ID0024_ARTIFACT1_SOURCEID.create(19),
            SAMLServiceMessage.ID0026_HTTP_CONNECT_EXC.create("idp", "https://idp.example"),
            XMLBindMessage.ID0014_GETTER_METHOD.create("getId", "Order"),
            ConfigurationMessage.ID0103_SOCKET_ERROR.create("refused"),
            DestinationMessage.ID0150_NO_SUCH_DESTINATION_TYPE.create("HTTP"),
            DestinationServiceLocatorMessage.ID0051_INSTANCE_NOT_INITIALIZED_ERROR.create(),
            DestinationTypeCreationMessage.ID0022_GROUP_DUPLICATE_PROPERTY_NAME.create("url", "Connection"),
            ConfigurationManagerStorageMessage.ID0200_ERROR_CONFIGURATION_MANAGER.create("backend", "HTTP"),
            AuthenticationContextMessage.ID0022_SET_DESTINATION.create("url=https://ws.example"),
        };
        Class<?>[] catalogs = {SAMLToolkitMessage.class, SAMLServiceMessage.class, XMLBindMessage.class,
            ConfigurationMessage.class, DestinationMessage.class, DestinationServiceLocatorMessage.class,
            DestinationTypeCreationMessage.class, ConfigurationManagerStorageMessage.class,
            AuthenticationContextMessage.class};
        String[] ids = {"ASJ.saml11.tk0024", "ASJ.saml11.sv0026", "ASJ.secxmlb.000014", "ASJ.dest.if0103",
            "ASJ.dest.if0150", "ASJ.dest.if0051", "ASJ.dest.if0022", "ASJ.dest.if0200", "ASJ.wssec.040022"};
        String[] texts = {
            "The SourceID for an assertion artifact of type 1 must have a length of 20 bytes. Received 19 bytes.",
            "Failed to connect to destination \"idp\" with URL \"https://idp.example\".",
            "Unable to locate getter method getId in class Order.",
            "Unable to create socket:refused",
            "No provider registered for destination type HTTP ",
            "Technical error when accessing the destination service instance. Instance not initialized. Check,"
                + " whether the destination service has been started.  ",
            "Error when adding property url to group Connection. A property with that name has been already added"
                + " to the property group. ",
            "No such destination backend of type HTTP exists  (See note 1161197 for additional information)",
            "An destination was set with the following properties: url=https://ws.example. (See note  for additional information)"};
        for (int i = 0; i < messages.length; i++) {
            assertInstanceOf(catalogs[i], messages[i]);
            assertEquals(ids[i], messages[i].getMessageID());
            assertEquals(texts[i], messages[i].formatNonLocalized());
        }

        // the definition code names the constant
        assertEquals("public static final Msg1 ID0103_SOCKET_ERROR = new Msg1(\"0103\", \"Unable to create socket:{0}\","
                + " ConfigurationMessage.class);", messages[3].getMessageClassDefinitionCode());
        // a pattern the arguments do not fit is reported, not thrown
        IDMessage broken = new XMLBindMessage(new IDMessage.Msg1("9999", "{0,number,integer}", XMLBindMessage.class),
                new Object[] {"abc"});
        assertTrue(broken.formatNonLocalized().startsWith("***Formatting error: ID='ASJ.secxmlb.009999'"));
    }

    @Test
    void logMethodsWriteTheMessageWithItsIdToTheCategory() {
        List<LogRecord> records = new ArrayList<>();
        Handler capture = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger("/System/Security/destinations");
        logger.addHandler(capture);
        try {
            IDMessage msg = ConfigurationMessage.ID0103_SOCKET_ERROR.create("refused");
            ConfigurationMessage.ID0103_SOCKET_ERROR_log(msg, Location.getLocation(getClass()), "ping", null);
            // "trace" only: nothing reaches the category
            ConfigurationMessage.ID0100_NO_CONFIG_FILE_log(ConfigurationMessage.ID0100_NO_CONFIG_FILE.create("x"),
                    Location.getLocation(getClass()), "load", new IOException("gone"));
        } finally {
            logger.removeHandler(capture);
        }
        assertEquals(1, records.size());
        assertEquals("[ASJ.dest.if0103] Unable to create socket:refused", records.get(0).getMessage());
    }

    @Test
    void idExceptionsCarryTheirMessage() {
        IDMessage msg = DestinationTypeCreationMessage.ID0020_DESTINATIONTYPE_NAME_CHECK_ERROR.create("bad name");
        DestinationTypeCreationException e = new DestinationTypeCreationException(msg, null, null);
        assertSame(msg, e.getIDMessage());
        assertEquals(msg.formatNonLocalized(), e.getMessage());

        IDException wrapped = new IDException(new IOException("disk full"));
        assertNull(wrapped.getIDMessage());
        assertEquals("java.io.IOException: disk full", wrapped.getMessage());
        // below the category's severity nothing is written
        assertEquals("[No log created, because category \"/System/Security\" not active]",
                msg.log(Severity.DEBUG, Category.SYS_SECURITY, Location.getLocation(getClass()), "check"));
    }
}
