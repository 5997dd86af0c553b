/*
 * Generates two XSLT 3.0 stylesheets as plain strings from an integrated configuration plus
 * migration settings: one that outputs a Receivers document, and one that outputs an Interfaces
 * document. Both methods write the same kind of header and declare every prefix-to-URI mapping of
 * the configuration on the root result element, so prefixes in the emitted conditions resolve.
 * They then append one entry per kept receiver or interface, wrapping it in an xsl:if when a
 * condition exists, and close the template. The only shared state is the static condition
 * extractor, which the receiver method uses.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.irt.common.model.util.ProIcoParser;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.ConditionExtractor;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.RoutingRuleToStringConverter;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

class PartnerDirectoryXsltBuilder {

    /**
     * Shared by every call. It turns a rule's condition into a test expression, or an empty
     * string, which means the receivers are emitted without an xsl:if.
     */
    private static final ConditionExtractor conditionExtractor = new ConditionExtractor(new RoutingRuleToStringConverter());

    public static String buildReceiverDeterminationXslt(List<ReceiverSettings> receiverSettingsList, IntegratedConfiguration750 integratedConfiguration) {
        // Indexes the settings by receiver name so each rule receiver can be looked up by its
        // component name; if two settings share a name, the later one in the list wins.
        Map<String, ReceiverSettings> receiverNameToReceiverSettings = new HashMap<>();
        for (ReceiverSettings receiverSettings : receiverSettingsList) {
            receiverNameToReceiverSettings.put(receiverSettings.getName(), receiverSettings);
        }
        StringBuilder receiverDeterminationXsltBuilder = new StringBuilder(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
                "  <xsl:template match=\"/\">\n" +
                "    <ns0:Receivers xmlns:ns0=\"http://sap.com/xi/XI/System\""
        );
        // Declares every configured prefix on the root element, so the xsl:if tests below can use
        // those prefixes.
        for (PrefixNamespaceMapping prefixNamespaceMapping : integratedConfiguration.getPrefixNamespaceMapping()) {
            receiverDeterminationXsltBuilder.append(String.format(" xmlns:%s=\"%s\"", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI()));
        }
        receiverDeterminationXsltBuilder.append(">\n");

        // The receiver used when no rule matches becomes a ReceiverNotDetermined block of type
        // Default. Its service name comes from the matching settings when present, otherwise from
        // the normalized component name, and the excluded flag is not consulted here.
        CommunicationPartnerExtractor noReceiverReceiver = integratedConfiguration.getReceivers().getNoReceiverReceiver();
        if (noReceiverReceiver != null) {
            String noReceiverName = ProIcoParser.getComponentName(noReceiverReceiver);
            ReceiverSettings receiverSettings = receiverNameToReceiverSettings.get(noReceiverName);
            String serviceName;
            if (receiverSettings != null) {
                serviceName = receiverSettings.getServiceName();
            } else {
                serviceName = MigrationUtils.normalizeName(noReceiverName);
            }
            receiverDeterminationXsltBuilder.append(
                String.format(
                    "     <ReceiverNotDetermined>\n" +
                        "       <Type>Default</Type>\n" +
                        "       <DefaultReceiver>\n" +
                        "         <Service>%s</Service>\n" +
                        "       </DefaultReceiver>\n" +
                        "    </ReceiverNotDetermined>\n",
                    serviceName
                )
            );
        }

        for (ReceiverDeterminationRule receiverDeterminationRule : integratedConfiguration.getReceivers().getReceiverRule()) {
            List<String> receiverServiceNames = new ArrayList<>();
            for (CommunicationPartnerExtractor receiver : receiverDeterminationRule.getReceiver()) {
                String receiverName = ProIcoParser.getComponentName(receiver);
                ReceiverSettings receiverSettings = receiverNameToReceiverSettings.get(receiverName);
                // Receivers that have no settings entry, or whose settings are marked excluded,
                // are dropped from this rule.
                if (receiverSettings == null || receiverSettings.isExcluded()) {
                    continue;
                }
                receiverServiceNames.add(receiverSettings.getServiceName());
            }

            // A rule left with no receivers produces no output at all, not even an empty xsl:if.
            if (CollectionUtils.isEmpty(receiverServiceNames)) {
                continue;
            }

            // Escaped because the condition is placed inside a double-quoted attribute; for
            // example, a test containing a quote or a less-than sign becomes &quot; or &lt;.
            String condition = conditionExtractor.extractConditionOrGetEmptyString(receiverDeterminationRule.getCondition());
            String additionalIdent = "";
            if (StringUtils.isNotEmpty(condition)) {
                receiverDeterminationXsltBuilder.append(
                    String.format(
                        "      <xsl:if test=\"%s\">\n",
                        StringEscapeUtils.escapeXml10(condition)
                    )
                );
                // Extra indent so receivers nested in the xsl:if line up two spaces deeper.
                additionalIdent = "  ";
            }

            for (String receiverServiceName : receiverServiceNames) {
                receiverDeterminationXsltBuilder.append(
                    String.format(
                        "      %1$s<Receiver>\n" +
                            "        %1$s<Service>%2$s</Service>\n" +
                            "      %1$s</Receiver>\n",
                        additionalIdent,
                        receiverServiceName
                    )
                );
            }

            // Must repeat the same emptiness test as the opening branch, so each opened xsl:if is
            // closed exactly once.
            if (StringUtils.isNotEmpty(condition)) {
                receiverDeterminationXsltBuilder.append("      </xsl:if>\n");
            }
        }
        // Closes the root element, template and stylesheet opened in the header.
        receiverDeterminationXsltBuilder.append(
            "    </ns0:Receivers>\n" +
                "  </xsl:template>\n" +
                "</xsl:stylesheet>"
        );

        return receiverDeterminationXsltBuilder.toString();
    }

    public static String buildInterfaceDeterminationXslt(List<InterfaceSettings> interfaceSettingsList, IntegratedConfiguration750 integratedConfiguration) {
        StringBuilder interfaceDeterminationXsltBuilder = new StringBuilder(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
                "  <xsl:template match=\"/\">\n" +
                "    <ns0:Interfaces xmlns:ns0=\"http://sap.com/xi/XI/System\""
        );
        for (PrefixNamespaceMapping prefixNamespaceMapping : integratedConfiguration.getPrefixNamespaceMapping()) {
            interfaceDeterminationXsltBuilder.append(String.format(" xmlns:%s=\"%s\"", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI()));
        }
        interfaceDeterminationXsltBuilder.append(">\n");
        // Counts only interfaces that are not excluded, starting at 1. For example, settings A,
        // excluded B and C yield A with index 1 and C with index 2, so indices stay consecutive.
        int index = 0;
        for (InterfaceSettings interfaceSettings : interfaceSettingsList) {
            if (interfaceSettings.isExcluded()) {
                continue;
            }
            index++;
            String additionalIdent = "";
            // The condition comes straight from the settings, unlike receiver rules, whose
            // conditions pass through the condition extractor.
            if (StringUtils.isNotEmpty(interfaceSettings.getCondition())) {
                interfaceDeterminationXsltBuilder.append(
                    String.format(
                        "      <xsl:if test=\"%s\">\n",
                        StringEscapeUtils.escapeXml10(interfaceSettings.getCondition())
                    )
                );
                additionalIdent = "  ";
            }
            interfaceDeterminationXsltBuilder.append(
                String.format(
                    "      %1$s<Interface>\n" +
                        "        %1$s<Index>%2$d</Index>\n" +
                        "        %1$s<Service>%3$s</Service>\n" +
                        "      %1$s</Interface>\n",
                    additionalIdent,
                    index,
                    interfaceSettings.getIflowMigrationData().getUrl()
                )
            );
            // Same test as the opening branch, keeping the xsl:if balanced.
            if (StringUtils.isNotEmpty(interfaceSettings.getCondition())) {
                interfaceDeterminationXsltBuilder.append("      </xsl:if>\n");
            }
        }
        // Closes the Interfaces root, the template and the stylesheet, matching the header written
        // above.
        interfaceDeterminationXsltBuilder.append(
            "    </ns0:Interfaces>\n" +
                "  </xsl:template>\n" +
                "</xsl:stylesheet>"
        );

        return interfaceDeterminationXsltBuilder.toString();
    }
}
