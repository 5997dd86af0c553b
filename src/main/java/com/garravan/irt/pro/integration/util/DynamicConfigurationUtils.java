/*
 * Turns dynamic configuration records into one flat string of entries of the form
 * name#endKN#namespace#endK#value joined by semicolons. Records come either from a SOAP envelope
 * string, cut out and reparsed by retrieveDynamicConfigurationList, or from a list of
 * DynamicConfigurationItem objects. Both paths apply the same filter, which drops a fixed set of
 * control parameters in one namespace, then pass the kept pairs to compressDynamicConfiguration.
 * Both entry points return null when nothing is kept.
 */
package com.garravan.irt.pro.integration.util;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicConfigurationUtils {

    private static final Logger log = LoggerFactory.getLogger(DynamicConfigurationUtils.class);
    /**
     * Jackson mappers may be shared between threads once configured, so this one instance serves
     * every static call.
     */
    private static final XmlMapper xmlMapper = new XmlMapper();

    public static final String STAGE_PARAMETER_NAME = "Stage";
    public static final String MODE_PARAMETER_NAME = "Mode";
    public static final String STOPMESSAGE_PARAMETER_NAME = "StopMessage";
    public static final String START_DATE_MILIS_PARAMETER_NAME = "StartDateMilis";
    public static final String TEST_SYSTEM_ID_PARAMETER_NAME = "TestSystemId";
    public static final String FIRST_STAGE_MESSAGE_ID_PARAMETER_NAME = "FirstStageMsgId";
    public static final String SAVE_KEY_PARAMETER_NAME = "Save";
    public static final String OBJECT_TYPE_PARAMETER_NAME = "ObjectType";
    public static final String INBOUND_ID_PARAMETER_NAME = "InboundID";
    public static final String TESTCASE_PROCESSING_TYPE_PARAMETER_NAME = "TestCaseProcessingType";
    public static final String TESTRUN_ID_PARAMETER_NAME = "TestrunID";
    public static final String MESSAGE_ID_PARAMETER_NAME = "MessageID";
    public static final String JMS_USERNAME_PARAMETER_NAME = "Username";
    public static final String JMS_PASSWORD_PARAMETER_NAME = "Password";
    public static final String CONTENT_TYPE_PARAMETER_NAME = "ContentType";


    /**
     * Separators of the compressed format: entries are joined by ';', the name is followed by
     * #endKN# and the namespace, and #endK# comes before the value. For example, name Mode,
     * namespace urn:x and value 1 give Mode#endKN#urn:x#endK#1.
     */
    public static final String DYNAMIC_PROPERTY_SEPARATOR = ";";
    public static final String DYNAMIC_PROPERTY_KEY_SEPARATOR = "#endKN#";
    public static final String DYNAMIC_PROPERTY_KEY_VALUE_SEPARATOR = "#endK#";

    /**
     * Parses the whole envelope into nested maps only to check that the DynamicConfiguration
     * element under Header holds something, and returns null when it is absent or empty. The
     * records themselves come from a second, list-based parse of the same string.
     */
    public static String parseDynamicConfigurations(String soapEnvelopString) throws IOException {
        Map<String, Map<String, Map<String, Map<String, Object>>>> soapEnvelop = xmlMapper.readValue(soapEnvelopString, Map.class);
        Map<String, Map<String, Object>> dynamicConfigurations = soapEnvelop.get("Header").get("DynamicConfiguration");
        if (MapUtils.isEmpty(dynamicConfigurations)) {
            return null;
        }
        List<Map<String, String>> dynamicConfigurationList = retrieveDynamicConfigurationList(soapEnvelopString);
        Map<String, String> dynamicProperties = new HashMap<>();
        for (Map<String, String> record : dynamicConfigurationList) {
            String propertyNamespace = record.get("namespace");
            String propertyName = record.get("name");
            // This is the record's text content, which Jackson's XML reader stores under an
            // empty-name key beside the name and namespace keys.
            String propertyValue = record.get("");
            // internal test control parameters in the tool's own namespace are not kept
            if (!propertyNamespace.equals("http://garravan.com/irt/")
                || (!propertyName.equals(SAVE_KEY_PARAMETER_NAME)
                && !propertyName.equals(TEST_SYSTEM_ID_PARAMETER_NAME)
                && !propertyName.equals(MODE_PARAMETER_NAME)
                && !propertyName.equals(INBOUND_ID_PARAMETER_NAME)
                && !propertyName.equals(TESTRUN_ID_PARAMETER_NAME)
                && !propertyName.equals(MESSAGE_ID_PARAMETER_NAME)
                && !propertyName.equals(START_DATE_MILIS_PARAMETER_NAME)
                && !propertyName.equals(OBJECT_TYPE_PARAMETER_NAME)
                && !propertyName.equals(JMS_USERNAME_PARAMETER_NAME)
                && !propertyName.equals(JMS_PASSWORD_PARAMETER_NAME)
                && !propertyName.equals(STOPMESSAGE_PARAMETER_NAME)
                && !propertyName.equals(FIRST_STAGE_MESSAGE_ID_PARAMETER_NAME)
                && !propertyName.equals(TESTCASE_PROCESSING_TYPE_PARAMETER_NAME)
                && !propertyName.equals(CONTENT_TYPE_PARAMETER_NAME)
                && !propertyName.equals("UseExpectedThirdStageMessage")
                && !propertyName.equals("InboundMessageId")
                && !propertyName.equals("TestRunId"))) {
                // Keying by name plus namespace keeps same-named properties from different
                // namespaces apart. A repeated name and namespace pair keeps only the last
                // record's value, and a null or empty value is stored as an empty string.
                dynamicProperties.put(propertyName + DYNAMIC_PROPERTY_KEY_SEPARATOR + propertyNamespace,
                    StringUtils.defaultIfEmpty(propertyValue, ""));
            }
        }
        return compressDynamicConfiguration(dynamicProperties);
    }

    /**
     * Applies the same filter as parseDynamicConfigurations to items that are already parsed, so a
     * change to the dropped names must be made in both lists. A null list yields an empty map and
     * therefore null.
     */
    public static String parseDynamicConfigurationsForOldSystem(List<DynamicConfigurationItem> dynamicConfigurations) {
        Map<String, String> dynamicProperties = new HashMap<>();
        if (dynamicConfigurations != null) {
            for (DynamicConfigurationItem dynamicConfigurationItem : dynamicConfigurations) {
                String propertyNamespace = dynamicConfigurationItem.getNamespace();
                String propertyName = dynamicConfigurationItem.getName();
                String propertyValue = dynamicConfigurationItem.getValue();
                if (!propertyNamespace.equals("http://garravan.com/irt/")
                    || (!propertyName.equals(SAVE_KEY_PARAMETER_NAME)
                    && !propertyName.equals(TEST_SYSTEM_ID_PARAMETER_NAME)
                    && !propertyName.equals(MODE_PARAMETER_NAME)
                    && !propertyName.equals(INBOUND_ID_PARAMETER_NAME)
                    && !propertyName.equals(TESTRUN_ID_PARAMETER_NAME)
                    && !propertyName.equals(MESSAGE_ID_PARAMETER_NAME)
                    && !propertyName.equals(START_DATE_MILIS_PARAMETER_NAME)
                    && !propertyName.equals(OBJECT_TYPE_PARAMETER_NAME)
                    && !propertyName.equals(JMS_USERNAME_PARAMETER_NAME)
                    && !propertyName.equals(JMS_PASSWORD_PARAMETER_NAME)
                    && !propertyName.equals(STOPMESSAGE_PARAMETER_NAME)
                    && !propertyName.equals(FIRST_STAGE_MESSAGE_ID_PARAMETER_NAME)
                    && !propertyName.equals(TESTCASE_PROCESSING_TYPE_PARAMETER_NAME)
                    && !propertyName.equals(CONTENT_TYPE_PARAMETER_NAME)
                    && !propertyName.equals("UseExpectedThirdStageMessage")
                    && !propertyName.equals("InboundMessageId")
                    && !propertyName.equals("TestRunId"))) {
                    dynamicProperties.put(propertyName + DYNAMIC_PROPERTY_KEY_SEPARATOR + propertyNamespace,
                        StringUtils.defaultIfEmpty(propertyValue, ""));
                }
            }
        }
        return compressDynamicConfiguration(dynamicProperties);
    }

    /**
     * Cuts the first DynamicConfiguration block out of the raw envelope text and reads its records
     * as a list of maps. Any failure, including a missing block, is logged and gives an empty
     * list.
     */
    public static List<Map<String, String>> retrieveDynamicConfigurationList(String soapEnvelopString) {
        try {
            // Rewrites opening tags containing DynamicConfiguration into a bare
            // DynamicConfiguration opening tag, dropping any prefix and attributes such as
            // namespace declarations; the next line does the same for closing tags.
            String dynamicConfigurationString = soapEnvelopString.replaceAll("<[^/]*DynamicConfiguration.*?>", "<DynamicConfiguration>");
            dynamicConfigurationString = dynamicConfigurationString.replaceAll("</[^>]*DynamicConfiguration.*?>", "</DynamicConfiguration>");
            // Keeps the text from the first opening tag up to the first closing tag and re-adds
            // the closing tag. When either tag is missing, indexOf gives -1, substring throws, and
            // the catch below handles it.
            dynamicConfigurationString = dynamicConfigurationString.substring(dynamicConfigurationString.indexOf("<DynamicConfiguration"), dynamicConfigurationString.indexOf("</DynamicConfiguration>")) +
                "</DynamicConfiguration>";

            // Renames prefixed Record start and end tags to a plain record while leaving the
            // attributes in place, so the name and namespace attributes survive for the lookups in
            // the caller.
            dynamicConfigurationString = dynamicConfigurationString.replaceAll("<[^/>]*Record", "<record");
            dynamicConfigurationString = dynamicConfigurationString.replaceAll("</[^>]*Record", "</record");

            // Jackson unwraps the DynamicConfiguration root, and each repeated record child
            // becomes one map in the returned list.
            return xmlMapper.readValue(dynamicConfigurationString, List.class);
        } catch (Exception e) {
            log.error("Error occurred while trying to retrieve DynamicConfiguration: ", e);
        }
        return new ArrayList<>();
    }

    /**
     * Joins each pair as key#endK#value followed by ';' and then cuts the final ';'. Iteration
     * follows HashMap order, so the order of entries in the result is not fixed, and an empty map
     * gives null instead of an empty string.
     */
    private static String compressDynamicConfiguration(Map<String, String> dynamicProperties) {
        StringBuilder compressedResultBuilder = new StringBuilder();
        for (Map.Entry<String, String> property : dynamicProperties.entrySet()) {
            compressedResultBuilder.append(property.getKey()).append(DYNAMIC_PROPERTY_KEY_VALUE_SEPARATOR).append(property.getValue()).append(DYNAMIC_PROPERTY_SEPARATOR);
        }
        if (compressedResultBuilder.length() > 0) {
            return compressedResultBuilder.substring(0, compressedResultBuilder.length() - 1);
        }
        return null;
    }
}
