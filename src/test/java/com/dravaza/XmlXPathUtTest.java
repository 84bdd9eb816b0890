/*
 * Parses a small XML string and checks XmlXPathUt's XPath helpers. selectSingleNode gives null
 * when nothing matches, and evalString gives the first match's text or an empty string. A
 * malformed expression throws TransformerException, and the helper's transformer factory can build
 * a transformer.
 */
package com.dravaza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class XmlXPathUtTest {
	@Test
	void looksUpNodesAndText() throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream("<a><b id='1'>x</b><b id='2'>y</b></a>".getBytes()));
		assertEquals("y", XmlXPathUt.selectSingleNode(d, "/a/b[@id='2']").getTextContent());
		assertNull(XmlXPathUt.selectSingleNode(d, "/a/c"));
		assertEquals(2, XmlXPathUt.selectNodeList(d, "//b").getLength());
		assertEquals("x", XmlXPathUt.evalString(d, "/a/b"));
		assertEquals("", XmlXPathUt.evalString(d, "/a/c"));
		assertThrows(TransformerException.class, () -> XmlXPathUt.evalString(d, "/a/["));
		assertNotNull(XmlXPathUt.newTransformerFactory().newTransformer());
	}
}
