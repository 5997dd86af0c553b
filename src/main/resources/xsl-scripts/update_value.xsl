<?xml version="1.0" encoding="UTF-8"?>
<!-- copies the document and gives the elements that match the first placeholder the text of the second -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>
    <xsl:template match="%s">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:text>%s</xsl:text>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
