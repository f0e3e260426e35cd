package com.galtetix.dbxml.xtrans.eng;

//------------------------------------------------------------------------------
/**
 * Encapsulates the After Image resource XML (minidom) to runtime.
 * Abstraction level:   <strong>config + runtime</strong>
 * Minidom usage:       <strong>yes</strong>
 */
public class TQAfterImgDef extends TQBaseDef
{
    public String toString() {
      // Returns only the name.
      return m_name;
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone does the copy; m_name is set to the same String reference.
        TQAfterImgDef newObj = (TQAfterImgDef) super.clone();
        newObj.m_name = m_name;
        return newObj;
    }

}   // end of class
