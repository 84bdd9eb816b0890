<?xml version="1.0"?>
<!-- Inserts each row of the source into PEOPLE through the connection that XTM hands in. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:conn="http://xml.apache.org/xalan/java/java.sql.Connection"
	xmlns:stmt="http://xml.apache.org/xalan/java/java.sql.PreparedStatement">
	<xsl:param name="connection"/>
	<xsl:template match="/">
		<xsl:variable name="insert" select="conn:prepareStatement($connection, 'INSERT INTO PEOPLE (ID, NAME) VALUES (?, ?)')"/>
		<xsl:for-each select="rows/row">
			<xsl:value-of select="stmt:setInt($insert, 1, number(@id))"/>
			<xsl:value-of select="stmt:setString($insert, 2, string(@name))"/>
			<xsl:value-of select="stmt:executeUpdate($insert)"/>
		</xsl:for-each>
		<xsl:value-of select="stmt:close($insert)"/>
	</xsl:template>
</xsl:stylesheet>
