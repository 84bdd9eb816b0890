package com.dravaza.ut;

public class String_array {		
	static final int LEN_FNAME = 256;			// file name length	
	public String[] content;
	
	public String_array(String[] content) {		
		this.content = content;			
	}
	
	public String toString() {
		String temp = "";
		for(int i=0; i<content.length; i++) {
			if(content[i].length()==0) continue;
			if(temp.length()==0) {
				temp = content[i];
			} else {
				temp += "," + content[i];
			}
		}
		
		return temp;
	}
	
	public byte[] toBytes() {
		int n_entry = content.length;
		if(n_entry==0) { return null; }
		// Each entry takes a fixed 256-byte slot, so 3 entries give 768 bytes; bytes past a name
		// stay zero.
		byte[] temp = new byte[n_entry*LEN_FNAME];
		
		for(int i=0; i<n_entry; i++) {
			byte[] tempb = content[i].getBytes();
			try {
				// Copying stops at the exception raised past the name's last byte, or at the end of
				// the slot.
				for(int j=0;j<LEN_FNAME;j++) {
					temp[i*LEN_FNAME+j] = tempb[j];
				}
			} catch(ArrayIndexOutOfBoundsException e) {}
		}
		
		return temp;
	}
	
	public int sizeInByte() {
		return content.length * LEN_FNAME;
	}
	
	public int size() {
		return content.length;
	}
}
