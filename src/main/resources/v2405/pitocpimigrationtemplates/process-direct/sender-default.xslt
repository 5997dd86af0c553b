<?xml version="1.0" encoding="UTF-8"?>
<!-- Default template "process-direct sender default": the sender channel of a migrated iFlow is a ProcessDirect
     sender whose address is the iFlow's technical name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ifl="http:///com.sap.ifl.model/Ifl.xsd">
    <xsl:output method="xml" indent="yes"/>
    <xsl:param name="iflowTechnicalName"/>
    <xsl:template match="/">
        <MessageFlow>
            <ExtensionElements>
                <ifl:property><key>ComponentType</key><value>ProcessDirect</value></ifl:property>
                <ifl:property><key>Name</key><value>ProcessDirect</value></ifl:property>
                <ifl:property><key>direction</key><value>Sender</value></ifl:property>
                <ifl:property><key>TransportProtocol</key><value>Not Applicable</value></ifl:property>
                <ifl:property><key>MessageProtocol</key><value>Not Applicable</value></ifl:property>
                <ifl:property><key>address</key><value>/<xsl:value-of select="$iflowTechnicalName"/></value></ifl:property>
            </ExtensionElements>
            <ExternalProperties/>
        </MessageFlow>
    </xsl:template>
</xsl:stylesheet>
