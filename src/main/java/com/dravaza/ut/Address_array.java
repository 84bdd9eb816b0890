/*
 * Holds parallel arrays of addresses and ports and renders them as comma-separated text.
 */
package com.dravaza.ut;

public class Address_array {
  public String[] address;
  public int[] portnum;

  public Address_array(String [] address, int [] portnum) {
     this.address=address;
     this.portnum=portnum;
  }

  public String toString() {
     String out="";
     // Empty addresses are skipped and ports appear only when positive: {"a","","b"} with {80,0,0}
     // gives "a:80,b".
     for (int i=0;i<address.length;i++) {
       if (address[i].length()>0) {
         if (out.length()==0) out=address[i];
         else out=out+","+address[i];
         if (portnum[i]>0) out=out+":"+portnum[i];
       }  
     }
     return out;
  }

}
