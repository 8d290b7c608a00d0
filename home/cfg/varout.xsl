<?xml version="1.0" encoding="UTF-8"?>
<!-- VariableTransformer: copies variable.xml with the values of the transaction collect app
     emptied. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output indent="yes"/>
	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>
	<xsl:template match="/root/app/*"><xsl:copy/></xsl:template>
</xsl:stylesheet>
