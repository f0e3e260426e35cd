/*
 * A named leaf of the message definition tree that carries a string value; its parent group is
 * passed on to MBaseDef.
 */
package com.galtetix.dbxml.xtrans.eng;

/**
 * represents the Message field
 */
 public class MFieldDef extends MBaseDef
 {
    /**
     * Null until a value is assigned.
     */
    public String m_value = null;
		
    /**
     * constructor
     */
    public MFieldDef(MGroupDef def)
    {
        super( def );
    }
		
    /**
     * constructor
     * @param name field name
     */
    public MFieldDef( String name, MGroupDef def )
    {
        super( def );
        m_name = name;
    }
    
}
