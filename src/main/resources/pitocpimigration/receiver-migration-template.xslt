<?xml version="1.0" encoding="UTF-8"?>
<!-- Template of a channel mapping for a receiver channel: turns the XML of a PI receiver channel into the properties of the
     CPI message flow that replaces it (ExtensionElements) and the externalized parameters they use (ExternalProperties). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ifl="http:///com.sap.ifl.model/Ifl.xsd">
    <xsl:param name="iflowTechnicalName"/>
    <xsl:param name="iflowDisplayedName"/>
    <xsl:param name="iflowUrl"/>
    <xsl:param name="packageTechnicalName"/>
    <xsl:param name="packageDisplayedName"/>
    <xsl:param name="profileType"/>
    <xsl:param name="senderParty"/>
    <xsl:param name="senderComponent"/>
    <xsl:param name="receiverInterfaceName"/>
    <xsl:param name="receiverInterfaceNamespace"/>
    <xsl:param name="scenarioProcessingType"/>
    <xsl:template match="/">
        <MessageFlow direction="Receiver">
            <ExtensionElements/>
            <ExternalProperties/>
        </MessageFlow>
    </xsl:template>
</xsl:stylesheet>
