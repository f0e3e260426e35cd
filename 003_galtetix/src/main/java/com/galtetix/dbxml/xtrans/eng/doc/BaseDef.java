/*
 * Provides the common base for nodes of a definition tree whose root is a DocumentDef. Each node
 * holds a tag name, a value expression, an output mode and a parent link. prepare compiles the
 * value with XPath. It then sets mode 1 on the document, the grand group owner or the group owner
 * when it finds sum, position or groupConcat functions. It marks the node delayed when the
 * expression calls an sxtdb: or bdidb: function, or when it refers by path to a node that is
 * already delayed. Such references must point to an earlier node in the same group record or to a
 * node in an ancestor record, otherwise a logged DBXMLException is thrown. calcExpression later
 * runs the compiled expression, and readFromDOM and writeToDOM persist the node's settings as XML
 * attributes.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.xpath.CastEmptyNodeSet;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprFunction;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprNode;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprNumber;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprPath;
import com.galtetix.dbxml.xtrans.eng.xpath.ParamList;
import com.galtetix.dbxml.xtrans.eng.xpath.PathStep;
import com.galtetix.dbxml.xtrans.eng.xpath.SXTObject;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathParser;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BaseDef implements IXMLPersist
{
	public String	name = ""; // The tag name of this node
	private String 		value = "";
	private String		m_truename; // The original tag name of this node

	/**
	 * Within this class the flag is only ever set to true and never cleared, so running prepare
	 * again after a value change keeps an earlier true.
	 */
	transient boolean	m_isDelayed;
	/**
	 * This is null until setValue or prepare runs, so calcExpression must not be called before one
	 * of them.
	 */
	transient XPath 	m_xpValue = null;

	/**
	 * getPath, getDocumentDef and the group-owner lookups all find their result by walking this
	 * link upward.
	 */
	public transient ElementDef 	parent;

	// when output this node, it should be omitted in some ways
	// 0 - always in output
	// 1 - no element, and no attribute - for attribute and element
	// 2 - be null for attribute and element
	public static final int OPTMODE_ALWAYS = 0;
	public static final int OPTMODE_EMPTY = 1;
	public static final int OPTMODE_NULL = 2;
	/**
	 * This starts from the static default, but readFromDOM always replaces it from the output
	 * attribute.
	 */
	public int optionalMode =  defaultOptMode; 

	/**
	 * This runs once when the class loads. An XApp setting of "0" selects ALWAYS and "2" selects
	 * NULL; anything else, including null, selects EMPTY.
	 */
	static
	{
		defaultOptMode = OPTMODE_EMPTY;
		String value = XApp.getDefaultOptMode();
		if ( value != null && value.equalsIgnoreCase( "0" ) )
			defaultOptMode = OPTMODE_ALWAYS;
		else if ( value != null && value.equalsIgnoreCase( "2" ) )
			defaultOptMode = OPTMODE_NULL;
		else
			defaultOptMode = OPTMODE_EMPTY;
	}

	/**
	 * The field has no initializer, so the value the static block above assigned survives. Static
	 * initializers run in textual order, so adding an initializer here would overwrite that value.
	 */
	static int defaultOptMode;

	public BaseDef( ElementDef parent )
	{
		this.parent = parent;
	}

	/**
	 * This falls back to name when no true-name attribute was read.
	 */
	public String getTrueName()
	{
		return ( m_truename != null ) ? m_truename : this.name;
	}

	public void setTrueName( String truename )
	{
		m_truename = truename;
	}

	/**
	 * The method returns the nearest group element, which may be the node itself. For example, an
	 * attribute on a non-group element E whose parent G is a group resolves through E to G. The
	 * cast in the parent == null branch assumes a parentless node is an ElementDef.
	 */
	public ElementDef getGroupOwner()
	{
		if ( this instanceof ElementDef && ( (ElementDef) this ).isGroup )
			return (ElementDef) this;
		else if ( parent == null ) // Only when this node is the document itself
			return (ElementDef) this;
		else if ( parent.isGroup )
			return parent;
		else
			return parent.getGroupOwner();
	}

	/**
	 * This returns the group owner of the group owner's parent, or the document when the group
	 * owner has no parent. prepare uses it when it finds a position function.
	 */
	private ElementDef getGrandGroupOwner()
	{
		ElementDef parent = getGroupOwner();
		if ( parent.parent != null )
			return parent.parent.getGroupOwner();
		else
			return getDocumentDef();
	}

	/**
	 * The loop assumes every parent chain ends at a DocumentDef.
	 */
	private DocumentDef getDocumentDef()
	{
		if ( this instanceof DocumentDef )
			return (DocumentDef) this;

		ElementDef ret = parent;

		while ( !( ret instanceof DocumentDef ) )
			ret = ret.parent;

		return (DocumentDef) ret;
	}

	public SXTObject calcExpression( XPathContext ctx ) throws Exception
	{
		return m_xpValue.run( ctx );
	}

	/**
	 * An empty node set and a null result both yield null. Any other failure becomes a
	 * DBXMLException carrying the raw value text and getPath, with the localized message of a
	 * CdcException chained as its cause.
	 */
	public String calcExpressionString( XPathContext ctx ) throws Exception
	{
		try
		{
			SXTObject obj = this.calcExpression( ctx );
			return ( ( obj != null ) ? obj.toString() : null );
		}
		catch ( CastEmptyNodeSet ex )
		{
			return null;
		}
		catch ( Exception ex )
		{
			LocalizableString str = new LocalizableString( ResourceKey.BaseDef_ExpressionException,
				this.value,this.getPath() );
			if ( ex instanceof CdcException )
				str.setCause( ( (CdcException) ex ).getLocalizableMessage() );
			DBXMLException e = new DBXMLException( str );
			throw e;
		}
	}

	public String getValue( )
	{
		return value;
	}

	/**
	 * The text is assigned before compiling, so if compile throws, value already holds the new
	 * text.
	 */
	public void setValue( String val ) throws Exception
	{
		value = val;
		m_xpValue = new XPath();
		m_xpValue.compile( val );
	}

	/**
	 * A value made only of whitespace counts as no value.
	 */
	public boolean hasValue( )
	{
		return ( value.trim().length() > 0 );
	}

	/**
	 * Checks whether a SUM() function is used in the value expression of this node
	 */
	boolean hasSumFunc()
	{
		boolean ret = false;
		if ( m_xpValue == null )
			return ret;

		// Only the root function, or a function used as a filter step of a root path, is inspected
		// here. Deeper nesting is left to ExprFunction.hasSumFunc, and the first hit returns true.
		ExprNode root = m_xpValue.getExprRoot();
		if ( root instanceof ExprFunction )
			ret = ( (ExprFunction) root ).hasSumFunc();
		else if ( root instanceof ExprPath )
		{
			PathStep steps[] = ( (ExprPath) root ).getSteps();
			for ( int i = 0; i < steps.length; i++ )
			{
				PathStep step = steps[i];
				if ( step.op == XPathParser.OP_FILTER
					&& ( step.oprand instanceof ExprFunction ) )
				{
					ret = ( (ExprFunction) step.oprand ).hasSumFunc();
					if ( ret )
						return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * A numeric filter counts as positional just like a position-style function. For example, a
	 * path such as a/b[2] has a filter step whose operand is an ExprNumber, so it returns true at
	 * once.
	 */
	boolean hasPositionFunc()
	{
		boolean ret = false;
		if ( m_xpValue == null )
			return ret;

		ExprNode root = m_xpValue.getExprRoot();
		if ( root instanceof ExprFunction )
			ret = ( (ExprFunction) root ).hasPositionFunc();
		else if ( root instanceof ExprPath )
		{
			PathStep steps[] = ( (ExprPath) root ).getSteps();
			for ( int i = 0; i < steps.length; i++ )
			{
				PathStep step = steps[i];
				if ( step.op == XPathParser.OP_FILTER )
				{
					if ( step.oprand instanceof ExprNumber )
					{
						ret = true;
						return ret;
					}
					else if ( step.oprand instanceof ExprFunction )
					{
						ret = ( (ExprFunction) step.oprand ).hasPositionFunc();
						if ( ret )
							return ret;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * This walks the arguments recursively, and path arguments go through shouldBeDelayed, which
	 * validates self-references and can throw. Once m_isDelayed is true, the && short-circuit
	 * stops any remaining path arguments from being checked.
	 */
	private void checkFuncArgments( ExprFunction exprfunc ) throws Exception
	{
		ParamList param = exprfunc.getParams();
		if ( param != null )
		{
			for ( int i = 0; i < param.getLength(); i++ )
			{
				Object node = param.item( i );
				if ( node instanceof ExprPath )
				{
					if ( !m_isDelayed
						&& shouldBeDelayed( (ExprPath) node ) )
						m_isDelayed = true;
				}
				else if ( node instanceof ExprFunction )
				{
					checkFuncArgments( (ExprFunction) node );
				}
			}
		}
	}

	/**
	 * The order matters: the expression is recompiled from value before the sum and position
	 * checks, because both read m_xpValue.
	 */
	public void prepare() throws Exception
	{
		m_xpValue = new XPath();
		m_xpValue.compile( this.value );

		if ( hasSumFunc() )
		{
			DocumentDef docdef = this.getDocumentDef();
			docdef.mode = 1;
		}
		if ( hasPositionFunc() )
		{
			ElementDef grandOwner = this.getGrandGroupOwner();
			if ( grandOwner != null )
				grandOwner.mode = 1;
		}

		// Only the root expression is pushed, so the loop examines just that node; nested
		// arguments are reached through checkFuncArgments and hasDelayFunction.
		Stack s = new Stack();
		s.push( m_xpValue.getExprRoot() );

		while ( !s.empty() )
		{
			ExprNode exprnode = (ExprNode) s.pop();

			if ( exprnode.type == ExprNode.OP_PATH )
			{
				ExprPath exprpath = (ExprPath) exprnode;
				exprpath.getSteps();

				// The && short-circuit means a node already marked delayed skips the reference
				// validation in shouldBeDelayed.
				if ( !m_isDelayed
					&& shouldBeDelayed( exprpath ) )
					m_isDelayed = true;

			}
			else if ( exprnode.type == ExprNode.OP_FUNCTION )
			{
				ExprFunction exprfunc = (ExprFunction) exprnode;
				if ( !m_isDelayed
					&& hasDelayFunction( exprfunc ) )
					m_isDelayed = true;

				// Check if there are some expression arguments
				checkFuncArgments( exprfunc );

				// A groupConcat function switches the group owner to mode 1
				if ( exprfunc.getFunctionName().equals(
					"bdi:groupConcat" )
					|| exprfunc.getFunctionName().equals(
						"sxt:groupConcat" ) )
				{
					getGroupOwner().mode = 1;

				}
			}
		}
	}

	private boolean shouldBeDelayed( ExprPath node ) throws Exception
	{
		boolean ret = false;

		for ( int i = 0; i < node.getStepLength(); i++ )
		{
			PathStep step = node.getSteps()[i];
			if ( step.op == XPathParser.OP_FILTER
				|| step.op == XPathParser.OP_OTHER )
			{
				Object obj = step.oprand;
				if ( obj instanceof ExprFunction )
				{

					ret = hasDelayFunction( (ExprFunction) obj );
					if ( ret ) break;

				}
			}
		}
		if ( ret == false){
			if (node.isSelfRef()){
				//if have a selfref
				ArrayList path = new ArrayList( );

				for ( int i = 0; i < node.getStepLength(); i++ )
					path.add( node.getSteps()[i] );

				BaseDef selfRefDef = null;
				// Any exception from resolving the path is replaced by an InvalidPath error naming
				// this node's path and the referenced path. The error is logged before it is
				// thrown.
				try
				{
					selfRefDef = this.getDefByPath( path );
				}
				catch ( Exception ex )
				{
					Exception e =  new DBXMLException( new LocalizableString( 
						ResourceKey.BaseDef_InvalidPath ,new String[]{this.getPath() , node.getPathString()}));
					ELog.log( e, "At:", this.getPath() );
					throw e;
				}

				if ( selfRefDef == null )
				{
					Exception e =  new DBXMLException( new LocalizableString( 
						ResourceKey.BaseDef_InvalidPath ,new String[]{this.getPath() , node.getPathString()}));
					ELog.log( e, "At:", this.getPath() );
					throw e;
				}

				ElementDef myRecord = this.getGroupOwner();
				ElementDef refRecord = selfRefDef.getGroupOwner();

				// Check if the attribute is referred by itself
				if ( refRecord == myRecord )
				{
					// In the same record, so we need to check if it is
					// behind
					// of this node
					if ( !isAheadOf( selfRefDef, this ) )
					{
						Exception e =  new DBXMLException( new LocalizableString( 
							ResourceKey.BaseDef_InvalidReference ,new String[]{this.getPath() , selfRefDef.getPath()}));
						ELog.log( e, "At:", this.getPath() );
						throw e;
					}
				}
				else
				{
					// In an ancestor record
					if ( !isAncestor( refRecord, myRecord ) )
					{
						Exception e =  new DBXMLException( new LocalizableString( 
							ResourceKey.BaseDef_InvalidReference ,new String[]{this.getPath() , selfRefDef.getPath()}));
						ELog.log( e, "At:", this.getPath() );
						throw e;
					}
				}

				// The result reflects only what the target's own prepare has already set.
				if ( selfRefDef.isDelayed() )
					return true;
			}
		}
		return ret;
	}

	// Check if this def should be delayed(the funciton is delayed, or its
	// ancestor is delayed)
	private boolean shouldBeDelayed( ArrayList steps ) throws Exception
	{
		BaseDef selfRefDef = this.getDefByPath( steps );

		if ( selfRefDef == null )
		{
			Exception e = new DBXMLException( new LocalizableString( ResourceKey.BaseDef_InvalidSelfReference ) );
			ELog.log( e, "At:", this.getPath() );
			throw e;
		}

		ElementDef myRecord = this.getGroupOwner();
		ElementDef refRecord = selfRefDef.getGroupOwner();

		// Check if the attribute is referred by itself
		if ( refRecord == myRecord )
		{
			// In the same record, so we need to check if it is behind
			// of this node
			if ( !isAheadOf( selfRefDef, this ) )
			{
				Exception e = new DBXMLException( new LocalizableString( ResourceKey.BaseDef_InvalidReferrer ) );
				ELog.log( e, "At:", this.getPath() );
				throw e;
			}
		}
		else
		{
			// In an ancestor record
			if ( !isAncestor( refRecord, myRecord ) )
			{
				Exception e = new DBXMLException( new LocalizableString( ResourceKey.BaseDef_InvalidReferrer2 ) );
				ELog.log( e, "At:", this.getPath() );
				throw e;
			}
		}

		// Check if it's delayed itself, or its ancestor is delayed (it should has been finished)
		if ( selfRefDef.isDelayed() )
			return true;
		else
			return false;
	}

	private boolean isAheadOf( BaseDef node1, BaseDef node2 )
	{
		if ( !isAncestor( node1.parent, node2 ) )
		{
			return isAheadOf( node1.parent, node2 );
		}
		else if ( node2.parent != node1.parent )
		{
			return isAheadOf( node1, node2.parent );
		}
		else
		{
			if ( node1 instanceof AttrDef )
			{
				if ( node2 instanceof AttrDef )
				{
					ElementDef parentDef = node1.parent;
					int idx1 = parentDef.attributes.indexOf( node1 );
					int idx2 = parentDef.attributes.indexOf( node2 );

					return idx1 < idx2;
				}
				else
				{
					return true;
				}
			}
			else
			{
				if ( node2 instanceof AttrDef )
				{
					return false;
				}
				else
				{
					ElementDef parentDef = node1.parent;
					int idx1 = parentDef.childElements.indexOf( node1 );
					int idx2 = parentDef.childElements.indexOf( node2 );

					return idx1 < idx2;
				}

			}
		}

	}

	/**
	 * A name prefix of sxtdb: or bdidb: makes this true. Otherwise only function-typed arguments
	 * are searched recursively, so f(x, sxtdb:g()) is true. Path arguments are not examined here.
	 */
	private boolean hasDelayFunction( ExprFunction exprfunc )
	{
		boolean rval = false;
		if ( exprfunc.getFunctionName().startsWith( "sxtdb:" )
			|| exprfunc.getFunctionName().startsWith( "bdidb:" ) )
			return true;

		ParamList param = exprfunc.getParams();
		if ( param != null )
		{
			for ( int i = 0; i < param.getLength(); i++ )
			{
				ExprNode node = param.item( i );
				if ( node instanceof ExprFunction )
				{
					rval = hasDelayFunction( (ExprFunction) node );
					if ( rval )
						return true;
				}
			}
		}
		return rval;
	}

	protected String getBoolWord( boolean b )
	{
		return ( b ) ? "true" : "false";
	}

	/**
	 * A Document has no owner document, so it is returned as is.
	 */
	protected Document getDocument( Node node )
	{
		if ( node instanceof Document )
			return (Document) node;
		else
			return node.getOwnerDocument();
	}

	public String getPath()
	{
		StringBuilder buf = new StringBuilder();
		for ( BaseDef i = this; i != null; i = i.parent )
		{
			if ( i instanceof DocumentDef )
			{
			}
			else if ( i instanceof ElementDef )
			{
				buf.insert( 0, i.name );
				buf.insert( 0, "/" );
			}
			else
			{
				buf.insert( 0, i.name );
				buf.insert( 0, "@" );
				if ( i.parent != null )
					buf.insert( 0, "/" );
			}
			String temp = buf.toString();
			temp.length();
		}
		buf.insert( 0, "#" );
		return buf.toString();
	}

	/**
	 * An empty string, which is what a missing output attribute reads as, gives ALWAYS rather than
	 * the static default. Any unlisted text throws a DBXMLException.
	 */
	private static int getOptionalMode( String str ) throws Exception
	{
		if ( str.equals( "OPTIONAL" ) )
			return OPTMODE_EMPTY;
		else if ( str.equals( "ALWAYS" ) )
			return OPTMODE_ALWAYS;
		else if ( str.equals( "OPTIIONAL" ) )
			return OPTMODE_EMPTY;
		else if ( str.equals( "OPTIONALWHENNULL" ) )
			return OPTMODE_NULL;
		else if ( str.equals( "" ) )
			return OPTMODE_ALWAYS;
		else
			throw new DBXMLException(new LocalizableString(ResourceKey.BaseDef_InvalidConstantOutput));

	}

	/**
	 * Any number other than NULL or EMPTY is written as ALWAYS.
	 */
	private static String getOptionalStr( int n )
	{
		if ( n == OPTMODE_NULL )
			return "OPTIONALWHENNULL";
		else if ( n == OPTMODE_EMPTY )
			return "OPTIONAL";
		else
			return "ALWAYS";
	}

	// Check if ancestor is one of the parents of descendent
	boolean isAncestor( BaseDef ancestor, BaseDef descendent )
	{
		for ( BaseDef i = descendent.parent; i != null; i = i.parent )
			if ( i == ancestor )
				return true;
		return false;
	}

	public boolean isDelayed()
	{
		return m_isDelayed;
	}

	private BaseDef getDefByPath( String path )
	{
		if ( path.startsWith( "#" ) )
			path = path.substring( 1 );

		// If the path is "/"
		if ( path.equals( "/" ) )
		{
			BaseDef i = this;
			while ( !( i instanceof DocumentDef ) )
				i = i.parent;
			return i; //the root doc
		}
		if ( path.equals( ".." ) )
		{
			return getGroupOwner().parent.getGroupOwner();
		}
		else if ( path.equals( "." ) )
		{
			return getGroupOwner();
		}

		// Break the path into parent path and myself path
		int pos = path.lastIndexOf( '/' );
		ElementDef parentDef;
		String childTag;

		if ( pos == 0 )
		{
			parentDef = (ElementDef) getDefByPath( "/" );
			childTag = path.substring( 1 );
		}
		else if ( pos > 0 )
		{
			String parentPath = path.substring( 0, pos );
			parentDef = (ElementDef) getDefByPath( parentPath );
			childTag = path.substring( pos + 1 );
		}
		else
		{
			// A local path, such as "abc"
			parentDef = getGroupOwner();
			childTag = path;
		}

		// Check if it is a attribute path
		if ( childTag.startsWith( "@" ) )
		{
			childTag = childTag.substring( 1 );
			// Find the attribute in parent def
			for ( int i = 0; i < parentDef.attributes.size(); i++ )
			{
				AttrDef ii = (AttrDef) parentDef.attributes.get( i );
				if ( ii.name.equals( childTag ) )
				{
					return ii;
				}
			}
		}
		else if ( childTag.equals( "." ) )
		{
			return (BaseDef) parentDef;
		}
		else if ( childTag.equals( ".." ) )
		{
			return (BaseDef) parentDef.parent;
		}
		else
		{
			// It is a childTag path
			// Find the element in parent def
			for ( int i = 0; i < parentDef.childElements.size(); i++ )
			{
				ElementDef ii = (ElementDef) parentDef.childElements.get( i );
				if ( ii.name.equals( childTag ) )
				{
					return ii;
				}
			}
		}

		return null;
	}

	/**
	 * A single root step resolves to the document, and a single "..", "." or "*" resolves through
	 * the group owners. Otherwise the steps are split at the last step whose low four bits equal
	 * OP_GET_NODE. At index 0 the name is looked up in this node's group owner; otherwise the
	 * prefix is resolved recursively first. The first match in list order wins, and null means no
	 * name matched.
	 */
	private BaseDef getDefByPath( ArrayList steps )
	{
		PathStep step = (PathStep) steps.get( 0 );

		if ( steps.size() == 1 && step.op == XPathParser.OP_GET_ROOT )
		{
			BaseDef i = this;
			while ( !( i instanceof DocumentDef ) )
				i = i.parent;
			return i; //the root doc
		}
		else if ( steps.size() == 1 && step.op == XPathParser.OP_GET_NODE
			&& ( (String) step.oprand ).equals( ".." ) )
		{
			return getGroupOwner().parent.getGroupOwner();
		}
		else if ( steps.size() == 1 && step.op == XPathParser.OP_GET_NODE
			&& ( (String) step.oprand ).equals( "." ) )
		{
			return getGroupOwner();
		}
		else if ( steps.size() == 1 && step.op == XPathParser.OP_GET_NODE
			&& ( (String) step.oprand ).equals( "*" ) )
		{
			return getGroupOwner();
		}

		// Break the path into parent path and myself path
		ArrayList path = new ArrayList();
		int pos = getLastOPGetNode( steps );
		ElementDef parentDef;
		String childTag;

		if ( pos == 0 )
		{
			// A local path, such as "abc"
			parentDef = getGroupOwner();
			childTag = (String) ( (PathStep) steps.get( 0 ) ).oprand;
		}
		else
		{
			for ( int i = 0; i < pos; i++ )
				path.add( steps.get( i ) );
			parentDef = (ElementDef) getDefByPath( path );
			childTag = (String) ( (PathStep) steps.get( pos ) ).oprand;
		}

		// Check if it is a attribute path
		if ( ( ( (PathStep) steps.get( pos ) ).op & 0xf0 ) > 0 )
		{
			// Find the attribute in parent def
			for ( int i = 0; i < parentDef.attributes.size(); i++ )
			{
				AttrDef ii = (AttrDef) parentDef.attributes.get( i );
				if ( ii.name.equals( childTag ) )
				{
					return ii;
				}
			}
		}
		else if ( childTag.equals( "." ) )
		{
			return (BaseDef) parentDef;
		}
		else if ( childTag.equals( ".." ) )
		{
			return (BaseDef) parentDef.parent;
		}
		else
		{
			// It is a childTag path
			// Find the element in parent def
			if ( parentDef != null )
			{
				for ( int i = 0; i < parentDef.childElements.size(); i++ )
				{
					ElementDef ii = (ElementDef) parentDef.childElements.get( i );
					if ( ii.name.equals( childTag ) )
					{
						return ii;
					}
				}
			}
		}

		return null;
	}

	/**
	 * This returns -1 when no step matches.
	 */
	private int getLastOPGetNode( ArrayList steps )
	{
		int ret = -1;
		for ( int i = steps.size() - 1; i >= 0; i-- )
		{
			if ( ( ( (PathStep) steps.get( i ) ).op & 0x000F ) == XPathParser.OP_GET_NODE )
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Missing attributes read as empty strings under the DOM rules. true-name is checked with
	 * getAttributeNode so that true-name="" is kept as "" instead of becoming null.
	 */
	public void readFromDOM( Node xmlnode ) throws Exception
	{
		Element e = (Element) xmlnode;

		value = e.getAttribute( "value" );
		name = e.getAttribute( "name" );

		if ( e.getAttributeNode( "true-name" ) != null )
			m_truename = e.getAttribute( "true-name" );
		else
			m_truename = null;

		String ss = e.getAttribute( "output" );
		if ( ss.equals( "OPTIONAL" ) )
		{

		}

		optionalMode = getOptionalMode( e.getAttribute( "output" ) );
	}

	/**
	 * The name is omitted for DocumentDef and CopyTextDef. true-name is written only when it
	 * differs from name. output is omitted for ALWAYS, which still reads back as ALWAYS because an
	 * empty string maps to it.
	 */
	public void writeToDOM( Node xmlnode ) throws Exception
	{
		Element e = (Element) xmlnode;

		if ( !( ( this instanceof DocumentDef ) || ( this instanceof CopyTextDef ) ) )
			e.setAttribute( "name", name );

		if ( value.length() != 0 )
			e.setAttribute( "value", value );

		if ( m_truename != null && !m_truename.equals( name ) )
			e.setAttribute( "true-name", m_truename );

		if ( optionalMode != 0 )
			e.setAttribute( "output", getOptionalStr( optionalMode ) );

	}
}
