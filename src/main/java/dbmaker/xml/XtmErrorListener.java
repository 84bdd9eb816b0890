package dbmaker.xml;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Prints warnings and stops the transform on errors, so that XTM.run returns the error.
 */
public class XtmErrorListener implements ErrorListener {
	public void warning(TransformerException e) throws TransformerException {
		System.out.println(e.getMessageAndLocation());
	}

	public void error(TransformerException e) throws TransformerException {
		throw e;
	}

	public void fatalError(TransformerException e) throws TransformerException {
		throw e;
	}
}
