/*
 * Runs XPath expressions against a DOM context node and returns the result as a single node, a
 * node list or a string, rethrowing XPathExpressionException as TransformerException so callers
 * handle one checked exception. Each call builds its own XPath from one shared factory, and only
 * that creation step is locked. Also supplies a TransformerFactory, with a named fallback when
 * default lookup fails.
 */
package com.dravaza;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlXPathUt {
	private static final XPathFactory FACTORY=XPathFactory.newInstance();
	private XmlXPathUt() {		
	}
	private static XPath newXPath(){
		// The factory is shared by every caller, so creation is serialized; the returned XPath
		// belongs to this call alone, so evaluation runs unlocked.
		synchronized(FACTORY){
			return FACTORY.newXPath();
		}
	}
	
	public static Node selectSingleNode(Node context,String path) throws TransformerException {
		try {
			XPath xpath=newXPath();
			// NODE yields the first match in document order, or null when nothing matches.
			return (Node)xpath.evaluate(path,context,XPathConstants.NODE);

		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}
	public static NodeList selectNodeList(Node context,String path) throws TransformerException {
		try {
			XPath xpath=newXPath();
			return (NodeList)xpath.evaluate(path,context,XPathConstants.NODESET);

		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}
	public static String evalString(Node context, String path) throws TransformerException {
		try {
			XPath xpath=newXPath();
			// STRING gives the string value of the result, so no match yields an empty string
			// rather than null.
			return (String)xpath.evaluate(path,context,XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}
	public static TransformerFactory newTransformerFactory() {
		try{			
			return TransformerFactory.newInstance();
		}
		catch(TransformerFactoryConfigurationError error){
			// fall back to the JDK's built-in XSLTC implementation
			return TransformerFactory.newInstance("com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl", null);
		}
	}
}
