/*
 * Carries one object through AWT data transfer under the flavors given at construction. The two
 * custom flavors return the wrapped object itself, while the string flavor returns its string
 * value when the object is a LocalTransData.
 */
package com.galtetix.dbxml.xtrans;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// Data Transferable class
public class TransferableData implements Transferable
{
	/**
	 * Both custom flavors use LocalTransData as their representation class and differ only in
	 * their human-readable name.
	 */
	public static final DataFlavor NODE_FLAVOR = new DataFlavor(LocalTransData.class,"NodeFlavor");
	public static final DataFlavor TOKEN_FLAVOR = new DataFlavor(LocalTransData.class,"TokenFlavor");
	
	private DataFlavor[] m_flavors;
	private Object m_nodeObj;
	
	public TransferableData(Object node,DataFlavor[] flavors)
	{
		m_nodeObj = node;
		// The flavor array is stored as given and is what getTransferDataFlavors returns.
		m_flavors = flavors;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,IOException
	{
		if (flavor.match(NODE_FLAVOR)) {
			return m_nodeObj;
		}
		else if (flavor.match(TOKEN_FLAVOR)) {
			return m_nodeObj;
		}
		else if (flavor.match(DataFlavor.stringFlavor)) {
			// For the string flavor, an object that is not a LocalTransData falls through to null;
			// no UnsupportedFlavorException is thrown.
			if (m_nodeObj instanceof LocalTransData)
				return ((LocalTransData)m_nodeObj).getStrValue();
		}		
		return null;
	}
	
	public DataFlavor[] getTransferDataFlavors()
	{
		return m_flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// An empty flavor array reports no flavor as supported.
		if (m_flavors.length > 0) {
			for (int i=0;i<m_flavors.length;i++) {
				if (m_flavors[i].equals(flavor))
					return true;
			}
		}
		return false;	
	}
}
