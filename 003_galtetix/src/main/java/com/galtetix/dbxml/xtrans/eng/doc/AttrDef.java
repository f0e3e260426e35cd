/*
 * Holds the type details of one attribute definition: a numeric type code, a type name, a length
 * and a scale. These are persisted as XML attributes next to the name, value and output settings
 * that BaseDef handles. Both readFromDOM and writeToDOM call the BaseDef version first and then
 * handle these four fields.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttrDef extends BaseDef
{
	private int 	 m_javaType;
	private String 	 m_dataTypeName = "";
	private int 	 m_length;
	private int 	 m_scale;
	
	private static final String ATTR_JAVA_TYPE 		= "data-type";
	private static final String ATTR_TYPE_NAME		= "type-name";
	private static final String ATTR_LENGTH		    = "length";
	private static final String ATTR_SCALE		    = "scale";
	
	public AttrDef( ElementDef parent )
	{
		super( parent );
	}

	public String toString()
	{
		return name;
	}

	public int getJavaType()
	{
		return m_javaType;
	}
	
	public void setJavaType( int datatype )
	{
		m_javaType = datatype;
	}
	
	public String getTypeName()
	{
		return m_dataTypeName;
	}
	
	public void setTypeName( String typeName )
	{
		m_dataTypeName = typeName;
	}
	
	public int getLength()
	{
		return m_length;
	}
	
	public void setLength( int datalenght )
	{
		m_length = datalenght;
	}

	public int getScale()
	{
		return m_scale;
	}

	public void setScale( int datascale )
	{
		m_scale = datascale;
	}

	/**
	 * Each field is overwritten only when its attribute is non-empty, so a missing length keeps
	 * the current value (0 on a new def). Text that is not numeric makes Integer.parseInt throw
	 * NumberFormatException to the caller; for example, data-type="12" sets the type code to 12.
	 */
	public void readFromDOM(Node xmlnode) throws Exception
	{
		super.readFromDOM( xmlnode );
		Element elt = (Element) xmlnode;
		
		if ( elt.getAttribute( ATTR_JAVA_TYPE ).length() > 0 )
			m_javaType = Integer.parseInt( elt.getAttribute( ATTR_JAVA_TYPE ) );
		
		if ( elt.getAttribute( ATTR_TYPE_NAME ).length() > 0 )
			m_dataTypeName = elt.getAttribute( ATTR_TYPE_NAME );

		if ( elt.getAttribute( ATTR_LENGTH ).length() > 0 )
			m_length = Integer.parseInt( elt.getAttribute( ATTR_LENGTH ) );
		
		if ( elt.getAttribute( ATTR_SCALE ).length() > 0 )
			m_scale = Integer.parseInt( elt.getAttribute( ATTR_SCALE ) );			

	}

	/**
	 * The type name is written only when set, but the three numbers are always written. A def read
	 * without a length attribute is therefore written back with length="0".
	 */
	public void writeToDOM(Node xmlnode) throws Exception
	{
		super.writeToDOM( xmlnode );

		Element e = (Element) xmlnode;

		if ( m_dataTypeName.length() != 0 )
			e.setAttribute( ATTR_TYPE_NAME, m_dataTypeName );

		try
		{
			e.setAttribute( ATTR_JAVA_TYPE, String.valueOf( m_javaType ) );
			e.setAttribute( ATTR_LENGTH, String.valueOf( m_length ) );
			e.setAttribute( ATTR_SCALE, String.valueOf( m_scale ) );
		}
		catch ( Exception ex )
		{
		}

	}
	
}
