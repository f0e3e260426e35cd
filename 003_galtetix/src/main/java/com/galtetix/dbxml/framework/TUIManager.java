/*
 * Holds UI settings such as fonts in one static key-to-object map that every instance shares. The
 * map is seeded with a plain 11-point SansSerif font under two keys. Lookups fall back to that
 * fixed font when a key is absent. Through the IKeyPersist methods, the whole map can be saved to
 * and restored from a Properties2 under the key TUIManager.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.util.DMBase64;
import com.galtetix.dbxml.util.IKeyPersist;
import com.galtetix.dbxml.util.Properties2;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.UIManager;

/**
 * Keep UI related settings: Fonts, Colors, etc.<br>
 *
 */
public class TUIManager implements IKeyPersist
{
    //map objects: key->obj
    private static HashMap m_objs=new HashMap();
    //default Font
    private static Font m_defaultFont=new Font("SansSerif", 0, 11);

    /**
     * Runs once when the class loads, so getFont works for these keys before any properties are
     * read.
     */
    static
    {
        //set default Font
        m_objs.put("Default.Font", m_defaultFont);
        m_objs.put("Dialog.Font", m_defaultFont);
    }

    /**
     * Get the font from the key, return the default font if not available.
     */
    public static Font getFont(Object key)
    {
        // A missing key and a stored null both give getDefaultFont's result.
        Font font=(Font)m_objs.get(key);
        return (font!=null)?font:getDefaultFont();
    }

    /** set the font */
    public static void setFont(Object key, Font font)
    {
        m_objs.put(key, font);
    }

    /**
     * Returns the default Font.
     */
    public static Font getDefaultFont()
    {
        Font font=(Font)m_objs.get("Default.Font");
        // Default.Font can be replaced through setFont or a loaded map; m_defaultFont remains the
        // fallback if that entry is gone.
        return (font==null)?m_defaultFont:font;
    }

    /**
     * Returns the ultimate fall-back default Font.
     */
    public static Font getUltimateDefaultFont()
    {
        return m_defaultFont;
    }

    /**
     * Returns current manager.
     */
    public static TUIManager getCurrentManager()
    {
        // Each call returns a new instance, but all instances share the static map, so any one of
        // them reads and writes the same settings.
        return new TUIManager();
    }

    /**
     * Returns the control background color.
     * In metal, for example, the background that a button is in,
     * is grey.<br>
     * However Color.grey returns a different grey.<br>
     * This method returns the correct Color.grey for window controls on all platform.<br>
     * This method always return a new Color instance.
     */
    public static Color getControlBackground()
    {
        Color clr=UIManager.getColor("Button.background");
        // Only the RGB value is copied into a plain Color, so callers get a new object rather than
        // the look and feel's own instance.
        return new Color(clr.getRGB());
    }

	/**
	 * Read properties.
	 */
	public boolean readFromProperties(Properties2 prop) throws Exception
	{
	    // The whole map is replaced by the decoded one. If the key is absent, or the decode or the
	    // cast fails, the existing map is kept.
	    String val=prop.getProperty("TUIManager");
	    if (val!=null)
	    {
	        Object obj=null;
            try
            {
                //Decode the object
                obj = DMBase64.decodeToObject(val);
                //Cast it back to Hashmap
                m_objs = (HashMap)obj;
            }catch (Exception ex)
            {
            }
	    }
	    // Always reports success, even when nothing was loaded.
	    return true;
	}

	/** write properties out */
	public void writeToProperties(Properties2 prop) throws Exception
	{
        //Convert to string
        String val = DMBase64.encodeObject(m_objs);
        // Stores the entire map, including the seeded default entries, as one encoded string.
        prop.setProperty("TUIManager",val);
	}



}
