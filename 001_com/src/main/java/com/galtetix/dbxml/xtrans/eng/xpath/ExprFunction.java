/*
 * Evaluates one XPath function call in the expression tree, picking the implementation by the
 * call's token. calc first tries the FuncBase objects in the static funcMap, which is built from
 * the class names in m_funcArray. It then tries, in order, the reflective java:, javas: and javax:
 * prefixes, the standard XPath functions, the sxt:/bdi: extensions, the edi: function and the
 * stream-extension hooks. Arguments live in the inherited params list and are evaluated only
 * inside each func* method, so each function decides which arguments to evaluate and how to treat
 * an empty node-set. The static tables (m_funcList, funcMap, m_typeMap) are shared by every
 * instance and filled lazily on first use.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.FormatUtils;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.ChildThread;
import com.galtetix.dbxml.xtrans.eng.Instrumentation;
import com.galtetix.dbxml.xtrans.eng.PStatement;
import com.galtetix.dbxml.xtrans.eng.TransEng;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath expression function.
 *
 */
public class ExprFunction extends ExprNode
{
	/**
	 * Function names. This array is used to provide a mapping of functionID to functionName.
	 */
	public static String[] m_funcArray = {
		"FuncBDIDBGetPKSeq",
		"FuncBDIDBLookup",
		"FuncBDIProcCall",

		"FuncAnd",
		"FuncOr",
		"FuncUnion",
		"FuncEqual",
		"FuncNotEqual",
		"FuncLessThan",
		"FuncLessEqual",
		"FuncGreaterThan",
		"FuncGreaterEqual",
		"FuncNegative",
		"FuncPlus",
		"FuncMinus",
		"FuncMultiply",
		"FuncDivide",
		"FuncMod",
		"FuncPosition",
		"FuncContains",
		"FuncStartsWith",	
		"FuncSum",
		"FuncFalse",
		"FuncTrue",
		"FuncNot"
	};
	/**
	 * Maps each name in m_funcArray to its array index as an Integer, so a function ID is simply a
	 * position in that array and reordering the array changes every ID. It stays null until init
	 * runs, and init replaces it with a new table on each call.
	 */
	public static Hashtable m_funcList = null; 

	/**
	 * Function map table, keyed by function name.
	 */
	protected static Hashtable funcMap;


	/**
	 * Maps upper-case java.sql.Types names to their codes for stored-procedure calls; it starts
	 * empty and is filled by createTypeMap on the first non-select sxt:db-lookup.
	 */
	private static HashMap m_typeMap = new HashMap();
	/**
	 * Returned by getType when a type name is not in m_typeMap; the stored-procedure path turns
	 * that into an InvalidStoredProcedure error.
	 */
	private static int ERRORTYPE=-1111;
	/**
	 * ID returned by getID for any name that is not in m_funcArray.
	 */
	public static int USERDEFINEDTYPE = 5000;

	private String m_funcName = "";
	/**
	 * Holds the name passed to setStepNode.
	 */
	private String m_stepNode = "";

	private static final ResourceKey INVALID_PARAMETER = ResourceKey.ExprFunction_InvalidParameter;
	private static final ResourceKey EMPTY_PADDING = ResourceKey.ExprFunction_EmptyPadding;

	/**
	 * Create a new ExprFunction object.
	 */
	public ExprFunction()
	{
		super(OP_FUNCTION);
		// init rebuilds the static name-to-ID table on every construction, before the map check
		// below relies on it.
		init();
		// funcMap is built only when it is still null, so the first ExprFunction created loads
		// every FuncBase class and later instances share that map.
		if(funcMap ==null)
		   constructFuncMap();
	}

	/**
	 * Create a new ExprFunction object.
	 *
	 * @param id Function ID, an index into m_funcArray.
	 */
	public ExprFunction(int id)
	{
		super(OP_FUNCTION);
		init();
		if(funcMap ==null)
		   constructFuncMap();

		// Hashtable.contains tests values, and the values are the indices 0 to m_funcArray.length
		// - 1, so only an in-range id sets the name; any other id leaves the token unset.
		if(m_funcList.contains(new Integer(id)))
		{
			m_funcName = m_funcArray[id];
			setToken(m_funcName);
		}
	}
	
	public ExprFunction(String name)
	{
		super(OP_FUNCTION);
		init();
		if(funcMap ==null)
		   constructFuncMap();

		// The name is taken as given, so calc dispatches on this exact string; it is not checked
		// against m_funcArray.
		m_funcName = name;
		setToken(m_funcName);
	}
	
	/**
	 * Reports whether this call or any nested call is named "sum", searching function arguments
	 * and the filter predicates of path arguments recursively. The search stops at the first hit.
	 */
	public boolean hasSumFunc()
	{
		boolean ret = false;
	
		if( m_funcName.equals("sum"))
		{
			ret = true;
			return ret;
		}
		
		ParamListImpl args = params;
		for(int i=0;i<args.size();i++)		
		{
			ExprNode node = args.item(i);									
			
			if( node instanceof ExprFunction)
			{
				ret = ((ExprFunction)node).hasSumFunc();
				if( ret)
				{
					break;
				}
			}
			else if( node instanceof ExprPath )
			{
				// Only filter steps are examined; a function used as a predicate, as in a[sum(b)],
				// is searched recursively.
				PathStep[] steps = ((ExprPath)node).getSteps();
				for(int j=0;j<steps.length;j++)				
				{
					PathStep step = steps[j];
					if( step.op == XPathParser.OP_FILTER)
					{
						if( step.oprand instanceof ExprFunction)
						{
							ret = ((ExprFunction)step.oprand).hasSumFunc();
							if(ret)
							{
								return ret;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Works like hasSumFunc but looks for "position". A numeric filter predicate such as a[2] also
	 * counts as positional and returns true at once.
	 */
	public boolean hasPositionFunc()
	{
		boolean ret = false;
	
		if( m_funcName.equals("position"))
		{
			ret = true;
			return ret;
		}
		
		ParamListImpl args = params;
		for(int i=0;i<args.size();i++)		
		{
			ExprNode node = args.item(i);									
			
			if( node instanceof ExprFunction)
			{
				ret = ((ExprFunction)node).hasPositionFunc();
				if( ret)
				{
					break;
				}
			}
			else if( node instanceof ExprPath )
			{
				PathStep[] steps = ((ExprPath)node).getSteps();
				for(int j=0;j<steps.length;j++)				
				{
					PathStep step = steps[j];
					if( step.op == XPathParser.OP_FILTER)
					{
						if( step.oprand instanceof ExprNumber )
						{
							return true;
						}
						else if( step.oprand instanceof ExprFunction)
						{
							ret = ((ExprFunction)step.oprand).hasPositionFunc();
							if(ret)
							{								
								return true;
							}
						}
					}
				}
			}
			
		}
		
		return ret;
	}	

	/**
	 * Get dependency info.
	 *
	 * @return ArrayList - dependency.
	 */
	public ArrayList getDependency(){
		// Concatenates the dependency lists of all arguments in argument order. Arguments that
		// return null add nothing, so the result is never null and may be empty.
		ArrayList v = new ArrayList();
		ParamListImpl args = params;
		ExprNode item;
		ArrayList c;

		for(int i=0;i<args.size();i++)
		{
			item = args.item(i);
			c = item.getDependency();
			if(c!=null)
			{
				v.addAll(c);
			}

		}
		return v;
	}

	/**
	 * Forwards the precalculation pass to each argument in order; the call itself adds no work of
	 * its own.
	 */
	public void preCalc(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		for(int i=0;i<args.size();i++)
		{
			args.item(i).preCalc(ctx);
		}		
	}

	/**
	 * Get a function ID.
	 *
	 * @param funcName function Name.
	 * @return int function ID
	 */
	public static int getID(String funcName)
	{
		// Falls back to init when no constructor has run yet, so the table is never read while
		// null.
		int ret;

		if(m_funcList == null)
		{
			init();
		}

		if(m_funcList.containsKey(funcName))
		{
			ret = ((Integer)m_funcList.get(funcName)).intValue();
		}
		else
			{
				ret=USERDEFINEDTYPE;
			}

			return ret;
		}

		/**
	 * Initialize.
	 */
	private static void init()
	{
		// Indices follow array order, for example "FuncBDIDBGetPKSeq" maps to 0 and "FuncAnd" to
		// 3.
		m_funcList = new Hashtable();

		for(int i=0;i<m_funcArray.length;i++)
		{
			m_funcList.put(m_funcArray[i],new Integer(i));
		}
	}

	/**
	 * Set step node.
	 * @param name The name of step node.
	 */
	void setStepNode(String name)
	{
		m_stepNode = name;
	}


	/**
	 * Get current function name.
	 *
	 * @return String function name.
	 */
	public String getFunctionName()
	{
		return this.getToken();
	}

	public SXTObject calc(XPathContext ctx) throws Exception
	{
		// When instrumentation asks to stop after parsing, every function yields an empty string
		// without evaluating its arguments.
		if(Instrumentation.stopAfterParseMessage())
		{
			return new SXTString("");
		}

		try
		{
			SXTObject result = null;

			// Mode 1: only evaluate the parameters
			if (ctx.getMode() == 1){
				for (int i=0;i<this.getParams().getLength(); i++){
					this.getParams().item(i).calc(ctx);
				}
				return new SXTString("");
			}

			// The token is rewritten in place, so a later call on the same node already sees
			// "sxtdb:" and skips this step.
			if (this.getToken().startsWith("bdidb:"))
				this.setToken("sxtdb:" + this.getToken().substring(this.getToken().indexOf("bdidb:")+6));

			// A FuncBase match takes priority over every prefix and name check below and receives
			// the unevaluated parameter list.
			FuncBase func = (FuncBase)funcMap.get(getToken());

			if (func != null)
			{
				return func.call(ctx, this.params);
			}

			// Each fallback runs only while result is still null, so the first handler that
			// returns a value wins and the later ones are never asked.
			if ((result == null) && this.getToken().startsWith("java:"))
				result = this.funcCallJava(ctx, "java");
			if ((result == null) && this.getToken().startsWith("javas:"))
				result = this.funcCallJava(ctx, "javas");
			if ((result == null) && this.getToken().startsWith("javax:"))
				result = this.funcCallJava(ctx, "javax");
			if ((result == null))
				result = callStandard(ctx);
			if ((result == null))
				result = callBdi(ctx);
			if ((result == null))
				result = callEdi(ctx);
			// callStreamExt returns null in this class, so these two steps produce a result only
			// when a subclass overrides it, once against the source node and once against the
			// target node.
			if ((result == null))
				result = callStreamExt(ctx, ctx.ctxSource);
			if (result == null)
				result = callStreamExt(ctx, ctx.ctxTarget);

			// Reached when no handler recognised the token; this exception passes through the
			// generic handler below, which wraps it with the function name.
			if (result == null)
			{
				XPathException e = new XPathException(new LocalizableString(ResourceKey.ExprFunction_FunctionNotFound));
				throw e;
			}

			return result;
		}
		catch (CastEmptyNodeSet e)
		{
			// An empty node-set is rethrown unchanged so that callers which catch CastEmptyNodeSet
			// can still treat it as an empty value instead of an error.
			throw e;
		}
		catch (Exception e)
		{
			LocalizableString str;
			DBXMLException ex ;

			// A CdcException keeps its localized message as the cause; any other exception
			// contributes only its localized text. In both cases the function name is recorded.
			if (e instanceof CdcException)
			{
				str = new LocalizableString(ResourceKey.ExprFunction_FunctionError,getToken());
				str.setCause(((CdcException)e).getLocalizableMessage());
			}
			else
			{
				str = new LocalizableString(ResourceKey.ExprFunction_FunctionError, getToken(), e.getLocalizedMessage());
			}

			ex = new DBXMLException(str);
			throw ex;
		}
	}
	/**
	 * Instantiates each class named in m_funcArray from this package with its no-argument
	 * constructor and registers it under the name that the instance itself reports.
	 */
	protected void constructFuncMap()
	{
		funcMap = new Hashtable();
		FuncBase base;
		int i = 0;
		try
		{
			// The loop bound comes from m_funcList, so it must be filled first, which every
			// constructor ensures by calling init before this method.
			for (i = 0; i < m_funcList.size(); i++)
			{
				String name = "com.galtetix.dbxml.xtrans.eng.xpath." + m_funcArray[i];
				// If any class fails to load or instantiate, the loop ends here and only the
				// entries registered before it remain in funcMap.
				base = (FuncBase)Class.forName(name).newInstance();
				this.addFunc(base);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A later function with the same getName replaces an earlier one in the map.
	 */
	protected void addFunc(FuncBase func)
	{
		funcMap.put(func.getName(), func);
	}

	/**
	 * Hook for stream-specific functions evaluated against a given node; null means the function
	 * was not handled here.
	 */
	protected SXTObject callStreamExt(XPathContext ctx, Node n) throws Exception
	{
		return null;
	}

	/**
	 * Dispatches sxt: extension functions by exact name and returns null for unknown names so that
	 * calc can try callEdi next.
	 */
	protected SXTObject callBdi(XPathContext ctx) throws Exception
	{
		// Rewrites the "bdi:" alias to "sxt:" permanently on this node, so both spellings reach
		// the same branch.
		if (this.getToken().startsWith("bdi:"))
			this.setToken("sxt:" + this.getToken().substring(this.getToken().indexOf("bdi:")+4));

		if (this.getToken().equals("sxt:getSysDate"))
			return this.funcBDIGetSysDate();
		else if (this.getToken().equals("sxt:getSysTime"))
			return this.funcBDIGetSysTime();
		else if (this.getToken().equals("sxt:getSysDateTime"))
			return this.funcBDIGetSysDateTime();
		else if (this.getToken().equals("sxt:getSubField"))
			return this.funcBDIGetSubField(ctx);
		else if (this.getToken().equals("sxt:toUpperCase"))
			return this.funcBDIToUpperCase(ctx);
		else if (this.getToken().equals("sxt:toLowerCase"))
			return this.funcBDIToLowerCase(ctx);
		else if (this.getToken().equals("sxt:formatDate"))
			return this.funcBDIFormatDate(ctx);
		else if (this.getToken().equals("sxt:subFieldsToElements"))
			return this.funcBDISubFieldsToElements(ctx);
		else if (this.getToken().equals("sxt:subFieldsToElemAttr"))
			return this.funcBDISubFieldsToElemAttr(ctx);
		else if (this.getToken().equals("sxt:subFieldsToElemAttr2"))
			return this.funcBDISubFieldsToElemAttr2(ctx);
		else if (this.getToken().equals("sxt:setDefault"))
			return this.funcBDISetDefault(ctx);
		else if (this.getToken().equals("sxt:groupConcat"))
			return this.funcBDIGroupConcat(ctx);
		else if (this.getToken().equals("sxt:if-empty"))
			return this.funcBDIConditionalAssign(ctx);
		else if (this.getToken().equals("sxt:is-equal"))
			return this.funcBDIEqual(ctx);
		else if (this.getToken().equals("sxt:if-exist"))
			return this.funcBDIExist(ctx);
		else if (this.getToken().equals("sxt:if-return"))
			return this.funcBDIIfReturn(ctx);
		else if (this.getToken().equals("sxt:filter"))
			return this.funcBDIFilter(ctx);
		else if (this.getToken().equals("sxt:trim"))
			return this.funcBDITrim(ctx);
		else if (this.getToken().equals("sxt:add"))
			return this.funcBDIAdd(ctx);
		else if (this.getToken().equals("sxt:subtract"))
			return this.funcBDISubtract(ctx);
		else if (this.getToken().equals("sxt:multiply"))
			return this.funcBDIMultiply(ctx);
		else if (this.getToken().equals("sxt:divide"))
			return this.funcBDIDivide(ctx);
		else if (this.getToken().equals("sxt:proper"))
			return this.funcProper(ctx);
		else if (this.getToken().equals("sxt:pad-left"))
			return this.funcPadLeft(ctx);
		else if (this.getToken().equals("sxt:pad-right"))
			return this.funcPadRight(ctx);
		else if (this.getToken().equals("sxt:getSequentialNum"))
			return this.funcSequentialNum(ctx);
		else if (this.getToken().equals("sxt:nodeConcat"))
			return this.funcBDINodeConcat(ctx);
		else if (this.getToken().equals("sxt:db-lookup"))
			return this.funcSXTDBLookup(ctx);
		else
			return null;
	}

	/**
	 * Handles the XPath core functions implemented in this class by exact name; names such as
	 * "sum" or "contains" are not listed here and must come from funcMap.
	 */
	protected SXTObject callStandard(XPathContext ctx) throws Exception
	{
		if (this.getToken().equals("round"))
		{
			return this.funcRound(ctx);
		}
		else if (this.getToken().equals("ceiling"))
		{
			return this.funcCeiling(ctx);
		}
		else if (this.getToken().equals("floor"))
		{
			return this.funcFloor(ctx);
		}
		else if (this.getToken().equals("concat"))
		{
			return this.funcConcat(ctx);
		}
		else if (this.getToken().equals("substring"))
		{
			return this.funcSubstring(ctx);
		}
		else if (this.getToken().equals("format-number"))
		{
			return this.funcFormatNumber(ctx);
		}
		else if (this.getToken().equals("normalize-space"))
		{
			return this.funcNormalizeSpace(ctx);
		}
		else if (this.getToken().equals("number"))
		{
			return this.funcNumber(ctx);
		}
		else if (this.getToken().equals("string"))
		{
			return this.funcString(ctx);
		}
		else if (this.getToken().equals("string-length"))
		{
			return this.funcStringLen(ctx);
		}
		else if (this.getToken().equals("substring-after"))
		{
			return this.funcSubstringAfter(ctx);
		}
		else if (this.getToken().equals("substring-before"))
		{
			return this.funcSubstringBefore(ctx);
		}
		else if (this.getToken().equals("translate"))
		{
			return this.funcTranslate(ctx);
		}
		else
			return null;
	}

	/**
	 * Only "edi:decimal-convert" is recognised here; anything else yields null.
	 */
	protected SXTObject callEdi(XPathContext ctx) throws Exception
	{
		if(this.getToken().equals("edi:decimal-convert")) return this.funcDecimalConvert(ctx);

		return null;
	}

	protected SXTObject funcRound(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		if (args.size() != 1)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"round()"}));
		}

		double d = args.item(0).calc(ctx).toNumber();
		// Rounds half up by adding 0.5 before flooring, for example 2.5 gives 3 and -2.5 gives -2.
		return new SXTNumber(Math.floor(d + 0.5d));
	}

	protected SXTObject funcCeiling(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		if (args.size() != 1)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"ceiling()"}));
		}

		double d = args.item(0).calc(ctx).toNumber();
		return new SXTNumber(Math.ceil(d));
	}

	protected SXTObject funcFloor(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		if (args.size() != 1)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"floor()"}));
		}

		double d = args.item(0).calc(ctx).toNumber();
		return new SXTNumber(Math.floor(d));
	}

	protected SXTObject funcNumber(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		if (args.size() != 1)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"number()"}));
		}

		String str = args.item(0).calc(ctx).toString();
		// An unparsable string leaves d at 0, so number("abc") yields 0 rather than raising an
		// error.
		double d = 0.0f;

		try
		{
			d = BZUtils.parseDouble(str);
		}
		catch (Exception e)
		{
		}

		return new SXTNumber(d);
	}

	protected SXTObject funcFormatNumber(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;

		if (args.size() != 2)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"format-number()"}));
		}

		double num = args.item(0).calc(ctx).toNumber();
		String patn = args.item(1).calc(ctx).toString();

		// The argument count must be exactly two; the formatting itself is delegated to
		// FormatUtils.formatNumber.
		return new SXTString(FormatUtils.formatNumber(num, patn));
	}

	/**
	 * Performs a search and replace on the characters in the source argument
	 * @param ctx
	 * @return
	 */
	 protected SXTObject funcTranslate(XPathContext ctx) throws Exception
	 {
		 ParamListImpl args = params;
		 if (args.size() != 3)
		 {
			f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					new Object[] {"sxt:getSubField()"}));
		 }
	
		 String str = args.item(0).calc(ctx).toString();
		 String from = args.item(1).calc(ctx).toString();
		 String to = args.item(2).calc(ctx).toString();
	
		 StringBuilder sb = new StringBuilder();
		 // Each character found in "from" is replaced by the character at the same index in "to".
		 // A character whose index is beyond the end of "to" is dropped, and characters not found
		 // in "from" are copied unchanged. For example, translate("abc","ab","X") gives "Xc".
		 for (int i = 0; i < str.length(); i++)
		 {
			 char c = str.charAt(i);
			 // indexOf returns the first match, so if a character appears twice in "from", only
			 // its first mapping is used.
			 int idx = from.indexOf(c);
			 if (idx == -1)
				 sb.append(c);
			 else if (idx < to.length())
				 sb.append(to.charAt(idx));
		 }
		 return new SXTString(sb.toString());
	 }		

	 /**
	 * Returns a subfield of a long string.
	 */
	protected SXTObject funcBDIGetSubField(XPathContext ctx) throws Exception
	{
		ParamListImpl args = params;
		if (args.size() != 3)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,
				new Object[] {"sxt:getSubField()"}));
		}

		String str = "";
		try
		{
			str = args.item(0).calc(ctx).toString();
		}
		catch (CastEmptyNodeSet e)
		{
		}

		String delimiter = "";
		try
		{
			delimiter = args.item(1).calc(ctx).toString();
		}
		catch (CastEmptyNodeSet e)
		{
		}

		// The position is 1-based in the call and converted to 0-based here, so 1 selects the
		// first field.
		double index = args.item(2).calc(ctx).toNumber() - 1;

		// The delimiter must be exactly one character; an empty-node-set delimiter becomes "" and
		// is rejected here.
		if (delimiter.length() != 1)
		{
			throw new XPathException(new LocalizableString(INVALID_PARAMETER,
				new Object[] {"sxt:getSubField()"}));
		}

		// Example: ("a|b|c", "|", 2) gives index 1 and returns "b" if the split yields [a, b, c].
		// A position of 0 or one past the last field returns "".
		Vector v = StringUtils.stringToVector(str, delimiter.charAt(0));
		if ( (index<0) || (index> (v.size() -1)) )
			return new SXTString("");
		return new SXTString(v.get((int)index).toString());
	}

	/**
	 * Returns the system date in yyyy-MM-dd format.
	 */
	 protected SXTObject funcBDIGetSysDate() throws Exception
	 {
		 SXTString sysDateSXTStr;
		 String sysDateStr;
		 Date sysDate;

		 // Calendar.getInstance uses the JVM default time zone, so the date is local to the
		 // running process.
		 sysDate = Calendar.getInstance().getTime();
		 sysDateStr = FormatUtils.formatDate(sysDate , "yyyy-MM-dd");
		 sysDateSXTStr = new SXTString(sysDateStr);
		 return sysDateSXTStr;
	 }

	 /**
	 * Returns the system time in HH:mm:ss format.
	 */
	 protected SXTObject funcBDIGetSysTime() throws Exception
	 {
		 Date currentTime = Calendar.getInstance().getTime();
		 String currentTimeStr = FormatUtils.formatDate(currentTime , "HH:mm:ss");
		 return new SXTString(currentTimeStr);
	 }

	 /**
	 * Returns the system date-time in yyyy-MM-dd HH:mm:ss format.
	 */
	 protected SXTObject funcBDIGetSysDateTime() throws Exception
	 {
		 Date currentDateTime = Calendar.getInstance().getTime();
		 String currentDateTimeStr = FormatUtils.formatDate(currentDateTime , "yyyy-MM-dd HH:mm:ss");
		 return new SXTString(currentDateTimeStr);
	 }

	 /**
	  * Fills the shared m_typeMap with the SQL type names that a stored-procedure spec may use for
	  * its return and parameter types.
	  */
	 private void createTypeMap()
	 {

						 //  java.sql.Types
		    m_typeMap.put("BIT",new Integer(java.sql.Types.BIT));
		    m_typeMap.put("TINYINT",new Integer(java.sql.Types.TINYINT));
		    m_typeMap.put("SMALLINT",new Integer(java.sql.Types.SMALLINT));
		    m_typeMap.put("INTEGER",new Integer(java.sql.Types.INTEGER));
		    m_typeMap.put("BIGINT",new Integer(java.sql.Types.BIGINT));
		    m_typeMap.put("FLOAT",new Integer(java.sql.Types.FLOAT));
		    m_typeMap.put("REAL",new Integer(java.sql.Types.REAL));
		    m_typeMap.put("DOUBLE",new Integer(java.sql.Types.DOUBLE));
		    m_typeMap.put("NUMERIC",new Integer(java.sql.Types.NUMERIC));
		    m_typeMap.put("DECIMAL",new Integer(java.sql.Types.DECIMAL));
		    m_typeMap.put("CHAR",new Integer(java.sql.Types.CHAR));
		    m_typeMap.put("VARCHAR",new Integer(java.sql.Types.VARCHAR));
		    m_typeMap.put("LONGVARCHAR",new Integer(java.sql.Types.LONGVARCHAR));
		    m_typeMap.put("DATE",new Integer(java.sql.Types.DATE));
		    m_typeMap.put("TIME",new Integer(java.sql.Types.TIME));
		    m_typeMap.put("TIMESTAMP",new Integer(java.sql.Types.TIMESTAMP));
		    m_typeMap.put("BINARY",new Integer(java.sql.Types.BINARY));
		    m_typeMap.put("VARBINARY",new Integer(java.sql.Types.VARBINARY));
		    m_typeMap.put("LONGVARBINARY",new Integer(java.sql.Types.LONGVARBINARY));
		    m_typeMap.put("NULL",new Integer(java.sql.Types.NULL));
		    m_typeMap.put("OTHER",new Integer(java.sql.Types.OTHER));
		    m_typeMap.put("NULL",new Integer(java.sql.Types.NULL));
		    m_typeMap.put("JAVA_OBJECT",new Integer(java.sql.Types.JAVA_OBJECT));
		    m_typeMap.put("DISTINCT",new Integer(java.sql.Types.DISTINCT));
		    m_typeMap.put("STRUCT",new Integer(java.sql.Types.STRUCT));
		    m_typeMap.put("ARRAY",new Integer(java.sql.Types.ARRAY));
		    m_typeMap.put("BLOB",new Integer(java.sql.Types.BLOB));
		    m_typeMap.put("CLOB",new Integer(java.sql.Types.CLOB));
		    m_typeMap.put("REF",new Integer(java.sql.Types.REF));



	 }

	 private int getType(String typeName)
	 {
		 // Upper-casing and trimming let specs such as " varchar" match the "VARCHAR" key.
		 typeName=typeName.toUpperCase().trim();
		 Integer type = (Integer)m_typeMap.get(typeName);
		 return type==null?ERRORTYPE:type.intValue();
	 }

	 /**
	  * Converts the string argument to the JDBC setter for the declared type. INTEGER uses
	  * Integer.parseInt, DATE expects yyyy-mm-dd, TIME expects hh:mm:ss and TIMESTAMP expects the
	  * Timestamp.valueOf format. Malformed text throws, and the caller turns that into
	  * InvalidStoredProcedure.
	  */
	 private void setParameter(CallableStatement cstmt,int pos, int type,String val)throws Exception
	 {
		 if(type== java.sql.Types.CHAR||type==java.sql.Types.VARCHAR||type==java.sql.Types.LONGVARCHAR)
		 {
			 cstmt.setString(pos,val);
			 return;
		 }

		 if(type==java.sql.Types.INTEGER)
		 {
			 cstmt.setInt(pos,Integer.parseInt(val));
			 return;
		 }

		 if(type==java.sql.Types.DOUBLE)
		 {
			 cstmt.setDouble(pos,BZUtils.parseDouble(val));
			 return;
		 }

		 if(type==java.sql.Types.DATE)
		 {
			 cstmt.setDate(pos,java.sql.Date.valueOf(val));
			 return;
		 }

		 if(type==java.sql.Types.TIME)
		 {
			 cstmt.setTime(pos,Time.valueOf(val));
			 return;
		 }

		 if(type==java.sql.Types.TIMESTAMP)
		 {
			 cstmt.setTimestamp(pos,Timestamp.valueOf(val));
			 return;
		 }

		 // Types without a dedicated branch, such as BIGINT or DECIMAL, are passed as a plain
		 // String through setObject and left to the driver to convert.
		 cstmt.setObject(pos,val);
	 }

	 /**
	  * Reads the registered output parameter back as a string, using the getter that matches its
	  * declared type. A SQL NULL gives null for the date, time, timestamp and object branches,
	  * which funcSXTDBLookup later turns into "".
	  */
	 private  String getProcCallReturn(CallableStatement cstmt, int pos,int type) throws Exception
	 {
		 String ret="";
		 int n;
		 double val;
		 java.sql.Date date;
		 Time time;
		 Timestamp timestamp;
		 Object obj;

		 if(type== java.sql.Types.CHAR||type==java.sql.Types.VARCHAR||type==java.sql.Types.LONGVARCHAR)
		 {
			 ret= cstmt.getString(pos);
			 return ret;
		 }

		 if(type==java.sql.Types.INTEGER)
		 {
			 n =cstmt.getInt(pos);
			 ret=String.valueOf(n);
			 return ret;
		 }

		 if(type==java.sql.Types.DOUBLE)
		 {
			 val =cstmt.getDouble(pos);
			 ret=String.valueOf(val);
			 return ret;
		 }

		 if(type==java.sql.Types.DATE)
		 {
			 date =cstmt.getDate(pos);
			 ret = (date == null) ? null : date.toString();
			 return ret;
		 }

		 if(type==java.sql.Types.TIME)
		 {
			 time =cstmt.getTime(pos);
			 ret = (time == null) ? null : time.toString();
			 return ret;
		 }

		 if(type==java.sql.Types.TIMESTAMP)
		 {
			 timestamp =cstmt.getTimestamp(pos);
			 ret = (timestamp == null) ? null : timestamp.toString();
			 return ret;
		 }

		 // Types without their own branch are read with getObject and converted by toString.
		 obj = cstmt.getObject(pos);
		 ret = (obj == null) ? null : obj.toString();
		 return ret;
	 }

	 /**
	  * Runs a one-value database lookup. Arguments 0 to 3 are driver, URL, user and password;
	  * argument 4 is either a select statement or a stored-procedure spec; any further arguments
	  * are bound in order as parameters. Either branch returns a single string, with "" when
	  * nothing was produced.
	  */
	 protected SXTObject funcSXTDBLookup(XPathContext ctx) throws Exception
	 {
		 ParamListImpl args = params;
		 String driver;
		 String url;
		 String user;
		 String pwd;
		 String sql;
		 Connection conn;
		 PStatement stmt;
		 ResultSet rs = null;
		 CallableStatement cstmt;
		 int j;
		 int n;
		 String ret = null;
		 String paramType;
		 String val;
		 String returnType;
		 String query;

		 if (args.getLength() < 5)
		 {
			 throw new XPathException(
				new LocalizableString(ResourceKey.ExprFunction_InvalidParameters));
		 }
		 driver = args.item(0).calc(ctx).toString();
		 url = args.item(1).calc(ctx).toString();
		 user = args.item(2).calc(ctx).toString();
		 pwd = args.item(3).calc(ctx).toString();
		 // The connection comes from the current TransEng using the evaluated driver, URL, user
		 // and password.
		 conn = TransEng.getCurrentEng().getConnection(driver,url,user,pwd);
		 sql = args.item(4).calc(ctx).toString();

		// Any text not starting with "select", ignoring case, is parsed as a spec of the form
		// "(RETURNTYPE)name(TYPE1,TYPE2)".
		if(!StringUtils.startsWithIgnoreCase(sql, "select"))
		{
					cstmt = null;
				try{
					// The type map is shared and filled once, on the first stored-procedure call.
					if(m_typeMap.size() ==0)
					{
					  this.createTypeMap();
					}
					// Example spec "(INTEGER)getCount(VARCHAR,INTEGER)": returnType becomes
					// "INTEGER", query becomes "getCount(" and sql keeps "VARCHAR,INTEGER)" for
					// the parameter loop.
					returnType = sql.substring(1, sql.indexOf(")"));
					sql = sql.substring(sql.indexOf(")")+1);
					query = sql.substring(0,sql.indexOf("(")+1);
					sql = sql.substring(sql.indexOf("(")+1);
					// The loop emits one placeholder per argument from index 5 up to and including
					// the last index, which is one more than the input count. With 7 arguments
					// this gives "getCount(?,?,?)": two inputs plus the output slot at the end.
					for (j = 5; j <= args.getLength(); j++){
						query = query + "?";
						if (j == args.getLength()){
							query = query + ")";
						}
						else{
							query = query + ",";
						}
					}
					// The whole call is wrapped in JDBC escape braces; whatever text precedes the
					// "(" in the spec is copied verbatim into the escape.
					query = "{" + query + "}";
					cstmt = TransEng.getCurrentEng().getCallableStatement(conn,query);

					// With no input arguments, the spec's parameter list must be empty, as in
					// "name()"; otherwise the call is rejected.
					if( (args.getLength()==5)&& !sql.trim().equals(")") )
					      throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_InvalidStoredProcedure));
					// Each input's type is cut from the front of the remaining spec. Inputs before
					// the last end at ",", and the last ends at ")", so the number of type names
					// must match the number of arguments.
					for (int i = 5; i < args.getLength(); i++)
					{
						 paramType = "";
						 val = args.item(i).calc(ctx).toString();
						 if(!(i==args.getLength()-1))
						 {
							paramType = sql.substring(0,sql.indexOf(","));
							sql = sql.substring(sql.indexOf(",")+1);
						 }
						 else
						         paramType = sql.substring(0,sql.indexOf(")"));
					  n =   getType(paramType);
					   if(n==ERRORTYPE) throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_InvalidStoredProcedure));
							// Argument i binds to placeholder i-4, so argument 5 goes to position
							// 1; the output parameter takes the next free position.
							this.setParameter(cstmt, i-4, n, val);

					}

					// The output parameter is the last placeholder, at args.getLength()-4. For
					// example, it is position 3 when two inputs are given.
					cstmt.registerOutParameter(args.getLength()-4, this.getType(returnType));
					cstmt.execute();
					ret = this.getProcCallReturn(cstmt,args.getLength()-4,this.getType(returnType));
					}
					catch(Exception e)
					{
					   // Any failure in parsing, binding or execution is reported only as
					   // InvalidStoredProcedure, and the original exception is not kept.
					   throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_InvalidStoredProcedure));
					}

		}
		else
		{
			stmt = null;
			try
			{
				// In the select branch, arguments from index 5 are bound as strings to positions
				// 1, 2 and so on, in the same numbering as the procedure path.
				stmt = TransEng.getCurrentEng().getStatement(conn,sql);
				// Set the parameters if any.
				for (int i = 5; i < args.getLength(); i++)
				{
					val = args.item(i).calc(ctx).toString();
					stmt.setString(i-4, val);
				}
			   rs = stmt.executeQuery();

				if (rs != null)
				{
					// Only column 1 of the first row is used; a query that matches no rows leaves
					// ret null, which becomes "".
					if (rs.next())
					{
						ret = rs.getString(1);
					}
					// The remaining rows are read and discarded before the result set is closed.
					while (rs.next())
					{
					}
				}
			}
			finally
			{
				// Closing the result set is attempted whether or not the query failed, and an
				// error raised while closing is ignored.
				try
				{
					if (rs != null)
						rs.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		// A null from either branch, whether no row, a SQL NULL or a null output parameter,
		// becomes an empty string.
		if (ret != null)
			return new SXTString(ret);
		else
			return new SXTString("");
	}

	/**
	 * Returns a string in uppercase
	 */
	 protected SXTObject funcBDIToUpperCase(XPathContext ctx) throws Exception
	 {
		 ParamListImpl args;
		 String value = "";

		 args = params;
		 if (args.size() != 1)
		 {
			 throw new XPathException(new LocalizableString(INVALID_PARAMETER,new Object[] {"sxt:toUpperCase()"}));
		 }

		 try
		 {
			 value = args.item(0).calc(ctx).toString();
		 }
		 catch (CastEmptyNodeSet e)
		 {
		 }

		 // An empty node-set argument is treated as "" and yields "".
		 return new SXTString(value.toUpperCase());
	 }

	 /**
	 * Returns a string in lower case
	 */

		  protected SXTObject funcBDIToLowerCase(XPathContext ctx) throws Exception
		 {
		    ParamListImpl args;
			 String value = "";

			 args = params;
			 if (args.size() != 1)
			 {
				f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					new Object[] {"sxt:toLowerCase()"}));
			 }

			 try
			 {
				 value = args.item(0).calc(ctx).toString();
			 }
			 catch (CastEmptyNodeSet e)
			 {
			 }

			 return new SXTString(value.toLowerCase());
		 }

		 /**
		 * Returns a substring in the specified range
		 */

			 protected SXTObject funcSubstring(XPathContext ctx) throws Exception
			 {
				 ParamListImpl args;
				 String str = "";
				 double beginIndex;
				 double endIndex;

				 args = params;
				 if (args.size() < 2)
				 {
					f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] {"substring()"}));
				 }

				 try
				 {
					 str = args.item(0).calc(ctx).toString();
				 }
				 catch (CastEmptyNodeSet e)
				 {
				 }

				 // Positions are 0-based, and the third argument is an exclusive end index rather
				 // than a length. For example, ("abcdef", 1, 3) gives "bc". Fractions are
				 // truncated by the int casts below.
				 beginIndex = args.item(1).calc(ctx).toNumber();
				 if (args.size() == 3)
					 endIndex = args.item(2).calc(ctx).toNumber();
				 else
					 endIndex = str.length();
				 // An end or start past the string's length yields "". A negative start, or a
				 // start above the end, makes String.substring throw, and calc reports that as a
				 // function error.
				 if( (endIndex>str.length()) || (beginIndex>str.length()))
					return new SXTString("");

				 return new SXTString(str.substring((int)beginIndex, (int)endIndex));
			 }

			 protected SXTObject funcSubstringAfter(XPathContext ctx) throws Exception
				 {
					 ParamListImpl args;
					 String str = "";
					 String search = "";
					 int pos;

					 args = params;
					 if (args.size() < 2)
					 {
						f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							new Object[] {"substring()"}));
					 }

					 try
					 {
						 str = args.item(0).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 try
					 {
						search = args.item(1).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 pos = str.indexOf(search);
					 // The text after the first match is returned only if some text follows it.
					 // For example, ("a=b","=") gives "b", while ("a=","=") or a search string
					 // that is not found gives "".
					 if((pos!=-1) &&  (pos+search.length()<str.length()) )
					 {
						 str = str.substring(pos+search.length());
					 }
					 else
						str = "";

					 return new SXTString(str);
				 }

				 protected SXTObject funcSubstringBefore(XPathContext ctx) throws Exception
				 {
					 ParamListImpl args;
					 String str = "";
					 String search = "";
					 int pos;

					 args = params;
					 if (args.size() < 2)
					 {
						f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							new Object[] {"substring()"}));
					 }

					 try
					 {
						 str = args.item(0).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 try
					 {
						search = args.item(1).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 pos = str.indexOf(search);
					 // Returns the text before the first match. An empty search string matches at
					 // 0 and gives "", and no match also gives "".
					 if(pos!=-1)
					 {
						 str = str.substring(0,pos);
					 }
					 else
						str = "";

					 return new SXTString(str);
				 }


				 protected SXTObject funcString(XPathContext ctx) throws Exception
				 {
					 ParamListImpl args;
					 String str = "";

					 args = params;
					 if (args.size() != 1)
					 {
						f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							new Object[] {"substring()"}));
					 }

					 try
					 {
						 str = args.item(0).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 return new SXTString(str);
				 }



		protected SXTObject funcConcat(XPathContext ctx) throws Exception
		 {
			 ParamListImpl args;
			 StringBuilder sb = new StringBuilder();

			args = params;
			 if (args.size() < 2)
			 {
				f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					new Object[] {"substring()"}));
				}

			// Every argument is evaluated in order, and an empty node-set contributes nothing
			// instead of failing the whole call.
			for (int i=0; i<args.size(); i++)
			 {
				String value = "";
				try
				 {
					value = args.item(i).calc(ctx).toString();
				 }
				catch (CastEmptyNodeSet e)
				 {
				 }

				sb.append(value);
				}

			return new SXTString(sb.toString());
		 }

			 protected SXTObject funcStringLen(XPathContext ctx) throws Exception
				 {
					 ParamListImpl args;
					 String str = "";

					 args = params;
					 if (args.size() != 1)
					 {
						f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							new Object[] {"string-length()"}));
					 }

					 try
					 {
						 str = args.item(0).calc(ctx).toString();
					 }
					 catch (CastEmptyNodeSet e)
					 {
					 }

					 // The length counts UTF-16 chars of the string value; an empty node-set
					 // counts as 0.
					 return new SXTNumber(str.length());
				 }

				protected SXTObject funcNormalizeSpace(XPathContext ctx) throws Exception
					 {
						 ParamListImpl args;
						 String str = "";

						 args = params;
						 if (args.size() != 1)
						 {
							f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
								new Object[] {"normalize-space()"}));
						 }

						 try
						 {
							 str = args.item(0).calc(ctx).toString();
						 }
						 catch (CastEmptyNodeSet e)
						 {
						 }

						 // Whitespace handling is delegated to StringUtils.normalize; an empty
						 // node-set gives "".
						 return new SXTString(StringUtils.normalize(str));
					 }


					/**
					  * Returns the first argument as a string.
					  */
						 protected SXTObject funcBDISubFieldsToElements(XPathContext ctx) throws Exception
						 {
							ParamListImpl args;

							args = params;
							if (args.size() != 2)
							{
								f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
									new Object[] {"sxt:subFieldsToElements()"}));
							}

							// Only the first argument is evaluated; the second is checked for
							// presence but never calculated.
							return new SXTString(args.item(0).calc(ctx).toString());
						}

					/**
					  * Returns the first argument as a string.
					  */
						 protected SXTObject funcBDISubFieldsToElemAttr(XPathContext ctx) throws Exception
						 {
							ParamListImpl args;

							args = params;
							if (args.size() != 2)
							{
								f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
									new Object[] {"sxt:subFieldsToElemAttr()"}));
							}

							// As with subFieldsToElements, only the first of the two arguments is
							// evaluated.
							return new SXTString(args.item(0).calc(ctx).toString());
						}


						/**
						  * Returns the first argument as a string.
						  */
							 protected SXTObject funcBDISubFieldsToElemAttr2(XPathContext ctx) throws Exception
							 {
								ParamListImpl args;

								args = params;
								if (args.size() != 3)
								{
									f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
										new Object[] {"sxt:subFieldsToElemAttr2()"}));
								}

								// Three arguments are required, but only the first is evaluated
								// and returned.
								return new SXTString(args.item(0).calc(ctx).toString());
							}

		protected SXTObject funcCallJava(XPathContext ctx, String type) throws Exception
		{
			// Strips the prefix: 5 characters for "java:" and 6 for "javas:" and "javax:". What
			// remains is "class.method".
			String objStr = this.getToken().substring(type.equals("java")?5:6);
			// The class and method are split at the last dot, so "java:com.x.Util.run" calls
			// method run on class com.x.Util. A token without a dot makes substring(0, -1) throw.
			int pos = objStr.lastIndexOf(".");
			String className = objStr.substring(0, pos);
			String methodName = objStr.substring(pos+1);
			ParamListImpl args = params;
			SXTObject[] jParams = null;
			String[] jsParams = null;
			Object[] joParams = null;

			// The three modes differ in how arguments are passed and results returned. javax
			// passes SXTObject values and must get an SXTObject back. javas passes strings and
			// returns the result's text. java passes toObject values and wraps the result.
			if (type.equals("javax"))
			{
				if (args.size() > 0)
				{
					jParams = new SXTObject[args.size()];
					for (int i=0; i < args.size(); i++)
						jParams[i] = args.item(i).calc(ctx);
				}
				return this.callExternalJava(className, methodName, jParams);
			}
			else if (type.equals("javas"))
			{
				if (args.size() > 0)
				{
					jsParams = new String[args.size()];
					for (int i=0; i < args.size(); i++)
						jsParams[i] = args.item(i).calc(ctx).toString();
				}
				return new SXTString(this.callExternalJava(className, methodName, jsParams));
			}
			else
			{
				// Plain java: passes each argument's toObject value. With no arguments the array
				// stays null, which matches only zero-parameter methods.
				if (args.size() > 0)
				{
					joParams = new Object[args.size()];
					for (int i=0; i < args.size(); i++)
						joParams[i] = args.item(i).calc(ctx).toObject();
				}
				return this.callExternalJava(className, methodName, joParams);
			}
		}

		public String callExternalJava(String className, String methodName, String[] params) throws Exception
		{
			Class refClass = Class.forName(className);
			// A new instance is created with the no-argument constructor on every call, even when
			// the target method is static, so the class must have an accessible no-argument
			// constructor.
			Object obj = refClass.newInstance();
			// Only methods declared directly on the class are searched, not inherited ones, and
			// the first one that isEqualMethod accepts is invoked.
			Method[] methods = refClass.getDeclaredMethods();
			Method meth = null;

			for (int i=0; i < methods.length; i++)
			{
				// String arguments match only parameters declared exactly as String.
				if (this.isEqualMethod(methodName, params, methods[i]) )
				{
					meth = methods[i];
					break;
				}
			}

			if (meth == null)
				throw new DBXMLException(new LocalizableString(ResourceKey.ExprFunction_NoMethodFound,
						new Object[] {methodName}));

			// Invokes with the string arguments; a null return becomes "", anything else is
			// converted with toString.
			Object retVal = meth.invoke(obj, (Object[])params);

			return (retVal!=null)?retVal.toString():"";
		}

		/**
		 *
		 * @param className String
		 * @param methodName String
		 * @param params SXTObject[]
		 * @return SXTObject
		 * @throws Exception
		 */
		public SXTObject callExternalJava(String className, String methodName, SXTObject[] params) throws Exception
		{
			Class refClass = Class.forName(className);
			Object obj = refClass.newInstance();
			Method[] methods = refClass.getDeclaredMethods();
			Method meth = null;

			for (int i=0; i < methods.length; i++)
			{
				if (this.isEqualMethod(methodName, params, methods[i]) )
				{
					meth = methods[i];
					break;
				}
			}

			if (meth == null)
				throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_NoMethodFound,
						new Object[] {methodName}));

			Object retVal = meth.invoke(obj, (Object[])params);

			// A javax: method must return an SXTObject, including subclasses; anything else,
			// including null, raises XObjectError.
			if (!(retVal instanceof SXTObject))
			{
				XPathException e = new XPathException(new LocalizableString(ResourceKey.ExprFunction_XObjectError));
				throw e;
			}
			return (SXTObject)retVal;
		}

		  public SXTObject callExternalJava(String className, String methodName, Object[] params) throws Exception
		  {
				  Class refClass = Class.forName(className);
				  Object obj = refClass.newInstance();
				  Method[] methods = refClass.getDeclaredMethods();
				  Method meth = null;

				  for (int i=0; i < methods.length; i++)
				  {
					  if (this.isEqualMethod(methodName, params, methods[i]) )
					  {
						  meth = methods[i];
						  break;
					  }
				  }

				  if (meth == null)
					  throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_NoMethodFound,
							  new Object[] {methodName}));

				  // A null return becomes SXTNull, and any other value is wrapped in SXTObject.
				  Object retVal = meth.invoke(obj, params);

				  if (retVal==null)
					  return new SXTNull();
				  else
					  return new SXTObject(retVal);
		  }

		/**
		 * Decides whether a method can take the given arguments: the name must match, the counts
		 * must be equal, and each argument's runtime class must be exactly the declared parameter
		 * type.
		 */
		private boolean isEqualMethod(String methodName, Object[] params, Method method)
		{
			boolean matched = true;
			int methodParameterLength = 0;
			int i = 0;

			if (!method.getName().equals(methodName))
				matched = false;
			else
			{
				// A null argument array matches only a method with no parameters.
				methodParameterLength = method.getParameterTypes().length;

				if (params == null)
				{
					if (methodParameterLength != 0)
						matched = false;
				}
				else
				{
					if (methodParameterLength == params.length)
					{
						// The test is class identity, so a boxed Integer never matches a primitive
						// int parameter and a subclass never matches its declared supertype. Every
						// element must also be non-null for getClass to be called.
						for (i = 0; i < methodParameterLength; i++)
							if (params[i].getClass() != method.getParameterTypes()[i])
							{
								matched = false;
								break;
							}
					}
					else
						matched = false;
				}
			}

			return matched;
		}

		/**
		 * Returns the sum of two or more numbers
		 */
		 protected SXTObject funcBDIAdd(XPathContext ctx) throws Exception
		 {
				ParamListImpl args;
				double sums = 0;
				String str;

				args = params;
				if (args.size() < 2)
				{
				   f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					   new Object[] {"sxt:add()"}));
				}

				// Every argument's string value is parsed and summed, for example ("1","2.5","3")
				// gives 6.5.
				for ( int i=0; i<args.size(); i++)
				{
					str = args.item( i).calc( ctx).toString();
					sums += BZUtils.parseDouble( str);
				}

				return new SXTNumber(sums);
		 }

		/**
		 * Returns the first number minus all following numbers
		 */
		 protected SXTObject funcBDISubtract(XPathContext ctx) throws Exception
		 {
				ParamListImpl args;
				double sums = 0;
				String str;

				args = params;
				if (args.size() < 2)
				{
				   f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					   new Object[] {"sxt:subtract()"}));
				}

				// The first operand is taken with toNumber, and each later operand is parsed from
				// its string and subtracted, so (10, 3, 2) gives 5.
				sums = args.item( 0).calc(ctx).toNumber();

				for ( int i=1; i<args.size(); i++)
				{
					str = args.item( i).calc( ctx).toString();
					sums -= BZUtils.parseDouble( str);
				}

				return new SXTNumber(sums);
		 }

		/**
		 * Returns the product of two or more numbers
		 */
		 protected SXTObject funcBDIMultiply(XPathContext ctx) throws Exception
		 {
				ParamListImpl args;
				// The product starts at 1 so that the first factor passes through unchanged, for
				// example (2, 3, 4) gives 24.
				double sums = 1;
				String str;

				args = params;
				if (args.size() < 2)
				{
				   f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					   new Object[] {"sxt:multiply()"}));
				}

				for ( int i=0; i<args.size(); i++)
				{
					str = args.item( i).calc( ctx).toString();
					sums *= BZUtils.parseDouble( str);
				}

				return new SXTNumber(sums);
		 }

		/**
		 * Returns the division of two numbers
		 */

			 protected SXTObject funcBDIDivide(XPathContext ctx) throws Exception
			 {
					ParamListImpl args;
					double value1 = 0;
					double value2 = 0;

					// check parameter number
					args = params;
					if (args.size() != 2)
					{
					   f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						   new Object[] {"sxt:divide()"}));
					}

					// check divided by zero.
					if (args.item(1).calc(ctx).toNumber()==0)
					{
						// The divisor expression is evaluated here for the zero test and evaluated
						// again below for the division, so any side effects in it run twice.
						throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_DividedByZero));
					}

					// calculate divide value.
					value1 = BZUtils.parseDouble(args.item(0).calc(ctx).toString());
					// Example: (7, 2) gives 3.5.
					value2 = BZUtils.parseDouble(args.item(1).calc(ctx).toString());
					return new SXTNumber(value1 / value2);
			 }

		/**
		 * Returns a decimal number, accepting ',' as the decimal mark
		*/
		 protected SXTObject funcDecimalConvert(XPathContext ctx) throws Exception
		 {
			 ParamListImpl args;
			 String str;
			 double d = 0f;
			 boolean gotMark;

			 args = params;
			 if (args.size() != 1)
			 {
				f_parameterNum_err: throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					new Object[] {"edi:decimal-convert()"}));
			 }

			 str = args.item(0).calc(ctx).toString();
			 // Commas are swapped for dots before parsing, so "12,5" becomes "12.5" and yields
			 // 12.5; strings without a comma are parsed unchanged.
			 gotMark = (str.indexOf((int)',') == -1) ? false : true;

			 if(gotMark)
			     d = BZUtils.parseDouble(StringUtils.replaceSubstr(str, ",", "."));
			 else
				 d = BZUtils.parseDouble(str);

			 return new SXTNumber(d);
		 }


		protected SXTObject funcProper(XPathContext ctx) throws Exception
		{
			ParamListImpl args = null;
			String str = "";

			args = params;
			if (args.size() != 1)
			{
				throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:proper()" }));
			}

			try
			{
				str = params.item(0).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			// Casing is delegated to StringUtils.stringToTitleCase; an empty node-set gives "".
			return new SXTString(StringUtils.stringToTitleCase(str));
		}

		protected SXTObject funcPadLeft(XPathContext ctx) throws Exception
		{
			ParamListImpl args = null;
			String str = "";
			String fill = "";
			double len = 0.0;

			args = params;
			if (args.size() != 3)
			{
				throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:padleft()" }));
			}

			try
			{
				str = args.item(0).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			try
			{
				fill = args.item(2).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}
			// The target length is the second argument, cast to int so that any fraction is
			// dropped, and the fill text is the third argument.
			len = args.item(1).calc(ctx).toNumber();

			// An empty fill, including an empty node-set, is rejected before padding is attempted.
			if (fill.length() == 0)
				throw new XPathException(new LocalizableString(EMPTY_PADDING,
						new Object[] { "sxt:padleft()" }));

			return new SXTString(StringUtils.padStringLeft(str, (int)len, fill));
		}

		protected SXTObject funcPadRight(XPathContext ctx) throws Exception
		{
			ParamListImpl args = null;
			String str = "";
			String fill = "";
			double len = 0.0;

			args = params;
			if (args.size() != 3)
			{
				throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:padright()" }));
			}

			try
			{
				str = args.item(0).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			try
			{
				fill = args.item(2).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			len = args.item(1).calc(ctx).toNumber();

			if (fill.length() == 0)
			{
				throw new XPathException(new LocalizableString(EMPTY_PADDING, new Object[] { "sxt:padright()" }));
			}

			// Padding is done by StringUtils.padStringRight with the same argument order and
			// checks as funcPadLeft.
			return new SXTString(StringUtils.padStringRight(str, (int)len, fill));
		}

		/**
		 * Format Date
		*/
		 protected SXTObject funcBDIFormatDate(XPathContext ctx) throws Exception
		 {
			 ParamListImpl args;
			 String str;
			 String patn;
			 String originalpatn;

			 args = params;
			 // With two arguments the input is formatted to the target pattern without naming a
			 // source pattern. With three, the second argument is the source pattern and the third
			 // the target pattern. Arguments are not caught as empty node-sets here, so an empty
			 // one propagates.
			 if (args.size() == 2)
			 {
				str = args.item(0).calc(ctx).toString();
				patn = args.item(1).calc(ctx).toString();
				// Blank or whitespace-only input gives "" without calling the formatter.
				if(str!=null && !str.trim().equals(""))
					return new SXTString(FormatUtils.formatDate( str, patn));
				else
			 		return new SXTString("");
				}
			 else if (args.size() == 3)
			 {
			   str = args.item(0).calc(ctx).toString();
			   originalpatn = args.item(1).calc(ctx).toString();
			   patn = args.item(2).calc(ctx).toString();
			   if(str!=null &&!str.trim().equals(""))
				return new SXTString(FormatUtils.formatDate( str, originalpatn, patn));
			   else
				return new SXTString("");
			 }
			 else
			 {
				throw new XPathException(new LocalizableString(INVALID_PARAMETER,
					new Object[] {"sxt:formatDate()"}));
			 }
		}

		/**
		 * Return default value if original value is empty
		*/
		protected SXTObject funcBDISetDefault(XPathContext ctx) throws Exception
		{
			ParamListImpl args = null;
			String str = "";
			String def = "";

			args = params;
			if (args.size() != 2)
			{
				throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:setDefault()" }));
			}

			try
			{
				// The value is trimmed before the test, so whitespace-only input counts as empty,
				// and a non-empty result is returned trimmed.
				str = params.item(0).calc(ctx).toString().trim();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			try
			{
				def = params.item(1).calc(ctx).toString();
			}
			catch (CastEmptyNodeSet e)
			{
			}

			return new SXTString(str.length() == 0 ? def : str);
		}

		/**
		 * Return ifEmpt value if original value Is Empty otherwise return notEmpt value
		*/
			protected SXTObject funcBDIConditionalAssign(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				String str = "";
				String emptyVal = "";
				String notEmptyVal = "";

				args = params;
				if (args.size() != 3)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							   new Object[] { "sxt:if-empty()" }));
				}

				// All three arguments are evaluated regardless of the outcome, and only the first
				// is trimmed for the emptiness test; an empty node-set here propagates rather than
				// counting as empty.
				str = args.item(0).calc(ctx).toString().trim();

				emptyVal = args.item(1).calc(ctx).toString();

				notEmptyVal = args.item(2).calc(ctx).toString();

				// Whitespace-only input, for example "  ", selects emptyVal.
				return new SXTString(str.length() == 0 ? emptyVal : notEmptyVal);
			}

		/**
		 * Return concated string of one set of nodes by specifying a delimiter
		*/
			protected SXTObject funcBDIGroupConcat(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				SXTObject nodes;
				String delimiter = "";
				String result = "";
				Node node = null;
				NodeList nl;

				// Check parameter number
				args = params;
				if (args.size() != 2)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:groupConcate()" }));
				}

				// Get parameter node set
				nodes = args.item(0).calc(ctx);

				// Get parameter delimiter
				try
				{
					delimiter = args.item(1).calc(ctx).toString();
				}
				catch (CastEmptyNodeSet e)
				{
				}

				// If parameter is not a node set
				if (nodes.getType() != 4)
				   throw new XPathException(new LocalizableString(
						   ResourceKey.ExprFunction_ParameterNotNodeSet));

				// extract nodes and concat them.
				nl = nodes.nodeset();
				// A delimiter is added only when the result so far is non-empty. Node strings "",
				// "a", "b" with "," give "a,b", while "a", "", "b" give "a,,b".
				for (int i=0; i < nl.getLength(); i++)
				{
					node = nl.item(i);
					if (result.length()!=0)
						result += delimiter;
					result += XPath.getNodeString(node);
				}
				return new SXTString(result);
			}

		/**
		 * Return concated string of one set of nodes(include their children) by specifying a delimiter
		 * Parameters: conditon, nodeset, delimiter
		*/
			protected SXTObject funcBDINodeConcat(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				SXTObject nodes;
				String delimiter = "";
				String result = "";
				Node node = null;
				NodeList nl;

				// Check parameter number
				args = params;
				if (args.size() != 3)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:nodeConcate()" }));
				}

				// condition
				args.item(0).calc(ctx).toString();

				// Get parameter node set
				nodes = args.item(1).calc(ctx);

				// Get parameter delimiter
				try
				{
					delimiter = args.item(2).calc(ctx).toString();
				}
				catch (CastEmptyNodeSet e)
				{
				}

				// If parameter is not a node set
				if (nodes.getType() != 4)
				   throw new XPathException(new LocalizableString(
						   ResourceKey.ExprFunction_ParameterNotNodeSet));

				// extract nodes and concat them.
				nl = nodes.nodeset();
				// The first argument is evaluated above only for its effects and its value is
				// discarded. Each node's subtree is appended through nodeConcatRecurs.
				for (int i=0; i < nl.getLength(); i++)
				{
					node = nl.item(i);
					result += this.nodeConcatRecurs(node, delimiter);
				}
				return new SXTString(result);
			}

			private String nodeConcatRecurs(Node nodes, String delimiter)
			{
				String result = "";
				Node node = null;
				NodeList nl;

				// A node without children contributes nothing, so text leaves add no text of their
				// own; only nodes that have children are written.
				if (!nodes.hasChildNodes())
					return "";

				// A parent's string value is emitted first, followed by the delimiter if that
				// string is non-empty, and then its children in document order, so the output is a
				// pre-order walk.
				result = XPath.getNodeString(nodes);

				if (result.length()!=0)
					result += delimiter;

				// extract nodes and concat them.
				nl = nodes.getChildNodes();
				for (int i=0; i < nl.getLength(); i++)
				{
					node = nl.item(i);
					result += this.nodeConcatRecurs(node, delimiter);
				}

				return result;
			}


		/**
		 * return first string if first parameter is not empty or null, otherwise return the second paramater.
		 * Parameters: two strings
		*/
			protected SXTObject funcBDIExist(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				String str1 = "";
				String str2 = "";

				// Check parameter number
				args = params;
				if (args.size() != 2)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:is-exist(string, string)" }));
				}

				try
				{
					str1 = args.item(0).calc(ctx).toString();
				}
				catch (CastEmptyNodeSet e)
				{
				}

				try
				{
					str2 = args.item(1).calc(ctx).toString();
				}
				catch (CastEmptyNodeSet e)
				{
				}

				// Returns the first argument if its string is non-empty, otherwise the second; an
				// empty node-set counts as empty.
				if (str1.length() != 0)
					return new SXTString(str1);
				else
					return new SXTString(str2);
			}


		/**
		 * return true if two parameter is equal, otherwise return false.
		 * Parameters: two strings
		*/
			protected SXTObject funcBDIEqual(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				String str1 = "";
				String str2 = "";

				// Check parameter number
				args = params;
				if (args.size() != 2)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:is-equal(string, string)" }));
				}

				str1 = args.item(0).calc(ctx).toString();

				str2 = args.item(1).calc(ctx).toString();

				// The comparison is an exact, case-sensitive string comparison of the two string
				// values.
				return new SXTBoolean(str1.equals(str2));
			}


		/**
		 * return second argument if the first parameter is true, otherwise return the third paramater.
		 * Parameters: boolean, object, object
		*/
			protected SXTObject funcBDIIfReturn(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				boolean condition;

				// Check parameter number
				args = params;
				if (args.size() != 3)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:if-return(boolean, object, object)" }));
				}

				// Only the chosen branch is evaluated, so the other argument's expression never
				// runs.
				condition = args.item(0).calc(ctx).toBoolean();

				if (condition)
					return args.item(1).calc(ctx);
				else
					return args.item(2).calc(ctx);
			}


		/**
		 * return a node-set after filtering
		 * Parameters:
		 *  node-set to filter
		 *  boolean expression evaluated with each node as the source context
		*/
			protected SXTObject funcBDIFilter(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				SXTObject arg1;
				Node i;
				XPathContext newctx;
				boolean condition;
				NodeSet result;

				// Check the number of parameters
				args = params;
				if (args.size() != 2)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:filter(node-set, boolean)" }));
				}

				// Get node-set value.
				arg1 = args.item(0).calc(ctx);
				// The first argument must have the type code that nodeset() can read; any other
				// code raises FirstFilterError.
				if (arg1.getType() != 4)
				{
					throw new XPathException(new LocalizableString(ResourceKey.ExprFunction_FirstFilterError));
				}

				// Evaluating
				result = new NodeSet();
				// The predicate runs in a new context built from the current target node. The same
				// context object is reused for every node, and only its source node is changed.
				newctx = new XPathContext(ctx.ctxTarget);
				NodeList nl = arg1.nodeset();
				for (int j=0; j < nl.getLength(); j++)
				{
					i = nl.item(j);
					// Each candidate node becomes the source context, so relative paths in the
					// predicate are resolved from that node.
					newctx.ctxSource = i;
					condition = args.item(1).calc(newctx).toBoolean();
	
					if (condition)
						result.addNode(i);
				}
	
				// Kept nodes stay in their original order, and the result inherits the caller's
				// weak-typing setting.
				return new SXTNodeSet(result, ctx.weakTyping);
			}



		/**
		 * return a sting after trimming
		 * Parameters: string
		*/
			protected SXTObject funcBDITrim(XPathContext ctx) throws Exception
			{
				ParamListImpl args = null;
				String str = "";

				// Check parameter number
				args = params;
				if (args.size() != 1)
				{
				   throw new XPathException(new LocalizableString(INVALID_PARAMETER,
						new Object[] { "sxt:trim()" }));
				}

				try
				{
					str = args.item(0).calc(ctx).toString();
				}
				catch (CastEmptyNodeSet e)
				{
				}

				// An empty node-set gives "".
				return new SXTString(str.trim());
			}

		/**
		 * return a sequential number int value
		 * Parameters: int seed, int increment
		*/
			protected synchronized SXTObject funcSequentialNum(XPathContext ctx) throws Exception
			{
					// The method is synchronized on this expression node, so the lock is not
					// shared with other ExprFunction instances.
					if (params.size() != 2)
					{
						 throw new XPathException(new LocalizableString(INVALID_PARAMETER,
							  new Object[] { "sxt:getSequentialNum(int, int)" }));
					}

					// A single fixed key in the engine's variable map holds the counter, so every
					// sxt:getSequentialNum call in one engine shares it, whatever seed or
					// increment each call passes.
					String varID = "$$$$SeqNum";
					
					TransEng eng = TransEng.getCurrentEng();
					
					 // When there is no current engine, a ChildThread supplies its own
					 // m_currentEng instead.
					 if(eng==null)
					 {
					 	if( Thread.currentThread() instanceof ChildThread )
						{
							
							eng = ((ChildThread)Thread.currentThread()).m_currentEng;
						}
					 }
			        Map vars = eng.getVariables();
					Integer value = (Integer)vars.get(varID);

					// The seed is evaluated on every call but used only on the first; later calls
					// add the increment, so seed 100 with increment 5 yields 100, 105, 110.
					int seed = (int)params.item(0).calc(ctx).toNumber();
					if (value == null)
					{
						value = new Integer( seed );
					}
					else
					{
						int increment = (int)params.item(1).calc(ctx).toNumber();
						value = new Integer( value.intValue() + increment);
					}

					// The new value is stored back before returning, so the next call continues
					// from it.
					vars.put( varID, value);

					return new SXTNumber( value.intValue());
			}

}
