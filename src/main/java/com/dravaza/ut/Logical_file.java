/*
 * Holds a file name, a page number kept as text, an optional logical name and an offset where -1
 * means none; the constructors without a logical name pass null for it and turn int page numbers
 * into text.
 */
package com.dravaza.ut;

public class Logical_file {
	private String logical_name=null;
	private String fname=null;
	private String pagenum=null;
	private int offset = -1;
	
	public Logical_file(String fname, int pagenum, int offset) {
		this(null, fname, Integer.toString(pagenum), offset);
	}
	public Logical_file(String fname, int pagenum) {
		this(null, fname, Integer.toString(pagenum), -1);
	}
	
	public Logical_file(String fname, String pagenum) {
		this(null, fname, pagenum, -1);
	}
	
	public Logical_file(String logical_name, String fname, String pagenum, String offset) {
		this.logical_name=logical_name;
		this.fname=fname;
		this.pagenum=pagenum;
		// Null or empty text keeps the -1 default, and unparsable text also gives -1.
		if(offset!=null && offset.length()>0) {		
			try {
				this.offset = Integer.parseInt(offset);
			} catch(Exception e) {this.offset = -1;}
		}
	}
	
	public Logical_file(String logical_name, String fname, String pagenum, int offset) {
		this.logical_name=logical_name;
		this.fname=fname;
		this.pagenum=pagenum;
		this.offset = offset;
	}
	
	/**
	 * An offset of 0 or more prints as "a.dat 12 3": name, offset, then page; otherwise only name
	 * and page.
	 */
	public String toString() {		
		if(offset>=0) {
			return fname+" "+offset+" "+pagenum;
		} else {
			return fname+" "+pagenum;
		}
	}
	
	public String getFilename() { 
		return fname;
	}
	
	public String getPagenum() {	
		return pagenum;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public String getLogicalName() {
		return logical_name;
	}
	
}
