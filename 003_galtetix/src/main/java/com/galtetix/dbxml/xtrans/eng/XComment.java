/*
 * Xerces comment node carrying one extra untyped object in a package-visible field.
 */
package com.galtetix.dbxml.xtrans.eng;

import org.apache.xerces.dom.CommentImpl;
import org.apache.xerces.dom.DocumentImpl;

class XComment extends CommentImpl
{
    Object m_obj;

    XComment(DocumentImpl ownerDoc, String data)
    { 
        super(ownerDoc, data);
    }
}
