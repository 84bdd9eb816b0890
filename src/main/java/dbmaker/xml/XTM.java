/*
 * Runs an XSLT stylesheet over an XML file and passes collected parameters, such as a connection,
 * user and password, to the transformer. spRun is a static entry point that takes a native
 * connection handle, wraps it in a JdbcOdbcConnection, runs the transformation and, on failure,
 * copies the error text into the caller's byte buffer. Parameters accumulate until a successful
 * run clears them. getDetailError walks the chain of causes to choose the return code and message.
 */
package dbmaker.xml;

import dbmaker.sql.JdbcOdbcConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XTM {
	/**
	 * Message from the last failure in run or setConnection(int); run resets it to null at its
	 * start.
	 */
	private String				error		= null;
	private int					rc          = 0;
	private Vector				parameters	= new Vector();
	public static int           ERR_XTM_PROCESS = 5642 ;	
	/**
	 * Maps spRun's lcode to the charset used to encode the error text; any other code uses the
	 * platform default charset.
	 */
	private static SortedMap    map = new TreeMap();
	static {
		map.put("DBMAKER","US-ASCII");
		map.put("DBMASTER","Shift_JIS");
	}


    public static int spRun (
        long         hconn, 
        String       xslfile, 
        String       sourcefile, 
        /* OUTPUT */ 
        byte[]       pcsErrMsg,
        String       lcode        
    )
    {
    	// The class loader change affects only the current thread, but DM_DRIVER_MODE is a
    	// JVM-wide property and stays set after this call returns.
    	Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());    
    	System.setProperty("DM_DRIVER_MODE", "SERVER_ODBC");
    	
    	XTM xtm = new XTM();
    	String error = null ;
    	int rc = 0 ;
    	
		try {
			JdbcOdbcConnection conn = new JdbcOdbcConnection(hconn);
			xtm.setConnection(conn);
			rc = xtm.run(xslfile,sourcefile);
			if ( rc != 0 )
				error = xtm.getError();
			conn.close();
		}
		catch(Exception e)
		{
			error = e.getMessage();
			// Any exception, including one from building the connection, is reported with
			// ERR_XTM_PROCESS and its own message.
			rc = ERR_XTM_PROCESS ;
		} //.. try catch
  	
    	// On success, or when no message exists, pcsErrMsg is left as the caller passed it.
    	if ( rc != 0 && error != null )
    	{
       		byte[] b = null ;
    		try {     			
    			b = map.containsKey(lcode) ? error.getBytes((String)map.get(lcode)) : error.getBytes();
    		} catch (UnsupportedEncodingException uee) {
    			b = error.getBytes();
    		} finally {
    			// Copies no more than the buffer holds and appends no terminator; for example, a
    			// 300-byte message into a 256-byte buffer keeps its first 256 bytes.
    			System.arraycopy(b,0,pcsErrMsg,0, (b.length < pcsErrMsg.length) ? b.length : pcsErrMsg.length);
   			}
   		}			
   		return rc ;
    } //.. spRun


	/**
	 * Key/value pair handed to Transformer.setParameter in insertion order; duplicate keys are
	 * kept, and the later value wins in the transformer.
	 */
	private class Parameter {
		String	key	= null;
		Object	value	= null;

		Parameter(String key, Object value) {
			this.key = key;
			this.value = value;
		}
	}

	public void setParameter(String key, Object value) {
		parameters.add(new Parameter(key, value));
	}

	/**
	 * Removes the first "connection" entry, then adds the new one, so a null argument just clears
	 * it. The loop breaks right after the removal and never advances the enumeration over the
	 * changed Vector.
	 */
	public void setConnection(Connection conn) {
		Enumeration e = parameters.elements();
		for (; e.hasMoreElements();) {
			Parameter p = (Parameter) e.nextElement();
			if (p.key.compareTo("connection") == 0) {
				parameters.remove(p);
				break;
			}
		}
		if (conn != null)
			setParameter("connection", conn);
	}

	/**
	 * Unlike the Connection overload, this appends without removing an existing "connection"
	 * entry.
	 */
	public int setConnection(int hdbc) {
		try {
			JdbcOdbcConnection connection = new JdbcOdbcConnection(hdbc);
			parameters.add(new Parameter("connection", connection));
			return 0;
		}
		catch (Exception e) {
			error = "fail to construct dbmaker.sql.JdbcOdbcConnection with HDBC";
			return ERR_XTM_PROCESS;
		}
	}

	public void setUser(String user) {
		
		parameters.add(new Parameter("user", user));
	}

	public void setPassword(String password) {		
		parameters.add(new Parameter("password",password));		
	}

	public String getError() {
		return error;
	}

	public int run(String xslfile, String sourcefile) {
		error = null;
		
		// Both files are checked before the transformer is built, so a missing path yields a plain
		// message instead of a transformer error.
		if (!(new File(xslfile)).exists()) {
			error = xslfile + " is not existing.";
			return XTM.ERR_XTM_PROCESS;
		}

		if (!(new File(sourcefile)).exists()) {
			error = sourcefile + " is not existing.";
			return XTM.ERR_XTM_PROCESS;
		}

		try {
			// The output goes to a buffer that is never read, so callers see only the return code
			// and the error.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslfile)));
			transformer.setOutputProperty("omit-xml-declaration", "yes");
			Enumeration e = parameters.elements();
			Parameter p = null;
			for (; e.hasMoreElements();) {
				p = (Parameter) e.nextElement();
				transformer.setParameter(p.key, p.value);
			}
			transformer.setErrorListener(new XtmErrorListener());
			transformer.transform(new StreamSource(new File(sourcefile)), new StreamResult(baos));
			transformer.clearParameters();
			// Reached only on success; after a failure the parameters remain and are passed again
			// on the next run.
			parameters.clear();
			return 0;
		} catch (TransformerException te) {
			return getDetailError(te);
		}
	}
	
	/**
	 * Returns ERR_XTM_PROCESS unless an SQLException in the chain carries a nonzero code. A
	 * TransformerException records its message and follows its cause, an InvocationTargetException
	 * follows its target, and any other non-SQL throwable records its message. Example: a
	 * TransformerException wrapping an InvocationTargetException that wraps an SQLException with
	 * code 1234 returns 1234, and error keeps the transformer's message.
	 */
	private int getDetailError(Throwable te)
	{
	    int rc = ERR_XTM_PROCESS;
	    if ( te == null )
	    	return rc ;
	    Throwable t  = null ;
	    if ( te instanceof TransformerException )
	    {
	    	t = ((TransformerException)te).getCause();
	    	error = te.getMessage();
	    }
	    else if ( te instanceof InvocationTargetException )
	    	t = ((InvocationTargetException)te).getTargetException();
	    else if ( te instanceof SQLException )
	    {
	    	int sqlrc = ((SQLException)te).getErrorCode();
	    	if ( sqlrc != 0 )
	    		rc = sqlrc;
	    }//..if
	    else
	    	error = te.getMessage();
	    //..if
	    
	    if ( t != null )
	    	rc = getDetailError(t);
	    
	    return rc ;    
	}
}
