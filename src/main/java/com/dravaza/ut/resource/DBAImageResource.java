/*
 * Builds an icon from a resource found through the given class; a lookup failure logs the name and
 * returns an empty-path icon.
 */
package com.dravaza.ut.resource;

import javax.swing.ImageIcon;

public class DBAImageResource {
	public DBAImageResource(Class t,String resname)
	{
		
	}
	
	public static ImageIcon getResource(Class t,String resname)
	{
		try
		{
			return new ImageIcon(t.getResource(resname));
		}catch (Exception e)
		{
			System.out.println("Error getResource " + resname);
			return new ImageIcon("");
		}
	}    
}
