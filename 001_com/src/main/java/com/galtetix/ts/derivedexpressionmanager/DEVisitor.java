/*
 * Walks a parsed derived-expression tree depth-first in two modes, both sharing one set of visit
 * methods. verify(root) runs with a DEVerifyDataSource, checks each operand's kind and returns a
 * sample DEObject standing for the result type. createStack(root, stack) records a flat sequence
 * of operation markers and operand values into a DEStack through addStack, which does nothing
 * while no stack is set. Binary operator lists go through processList or processOrAndList and are
 * wrapped in MATH and MATH_END markers, while built-in functions push their own marker, sometimes
 * placeholder objects, then their arguments' entries and sometimes an end marker. The evalFields
 * flag and the variables map are shared across all visits on one instance.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Add;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Before;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Century;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ColumnReference;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Compare;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CompareEquality;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Concat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTmstp;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Curr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Element;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Getcol;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.IfFunction;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalAnd;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalOr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Lower;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Multiply;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Node;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeChoice;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeListOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeSequence;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeToken;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Order;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Proper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.RTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Replace;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Substring;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToChar;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToCharFormat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDateTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDifferentTimezone;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToNumber;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Unary;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Upper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Userfunc;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Var;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.one_line;
import com.galtetix.ts.derivedexpressionmanager.visitor.GJNoArguDepthFirst;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.tzregion.TimezoneCharacteristics;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Convert the AST into DEObject, which evaluates.
 */
public class DEVisitor extends GJNoArguDepthFirst<DEObject> implements DEParserConstants {

    /**
     * Values bound by VAR assignments, keyed by variable name. Entries persist for the life of
     * this visitor, so a read sees only assignments visited earlier in the walk.
     */
    HashMap<String, DEObject> variables = new HashMap<String, DEObject>();
    DEEvaluateDataSourceIF evaluateDS;
    /**
     * When non-null, visit methods run their type checks and column lookups; when null, those
     * checks are skipped and only the stack output matters.
     */
    DEVerifyDataSource verifyDS;
    /**
     * Selects which IF branch is visited and returned during verification: true picks the then
     * branch, false the else branch.
     */
    boolean verifyTrueCondition;
    /**
     * When true, a bracketed name token becomes a FIELD entry read through the data source; VAR
     * and GETCOL set it to false while visiting names so the name is pushed as a plain TOKEN
     * string instead.
     */
    boolean evalFields = true;
    /**
     * Target for recorded operations; stays null until createStack sets it.
     */
    DEStack stack;
    
    /** List the format for a selected set of functions. */
    static HashMap<String, ResourceKey> functionFormats = new HashMap<String, ResourceKey>();

    static {
        // Keys are upper-case so getCurrentFunction can match upper-cased class or method names
        // directly; IF and IFFUNCTION share one format key so either name resolves to the same
        // message.
        functionFormats.put("BEFORE", ResourceKey.DEDataBuiltIn_BeforeFormat);
        functionFormats.put("CENTURY", ResourceKey.DEDataBuiltIn_CenturyFormat);
        functionFormats.put("CONCAT", ResourceKey.DEDataBuiltIn_ConcatFormat);
        functionFormats.put("CURDATE", ResourceKey.DEDataBuiltIn_CurdateFormat);
        functionFormats.put("CURR", ResourceKey.DEDataBuiltIn_CurrFormat);
        functionFormats.put("CURTIME", ResourceKey.DEDataBuiltIn_CurtimeFormat);
        functionFormats.put("CURTMSTP", ResourceKey.DEDataBuiltIn_CurtmstpFormat);
        functionFormats.put("GETCOL", ResourceKey.DEDataBuiltIn_GetcolFormat);
        functionFormats.put("IF", ResourceKey.DEDataBuiltIn_IfFormat);
        functionFormats.put("IFFUNCTION", ResourceKey.DEDataBuiltIn_IfFormat);
        functionFormats.put("LOWER", ResourceKey.DEDataBuiltIn_LowerFormat);
        functionFormats.put("LTRIM", ResourceKey.DEDataBuiltIn_LtrimFormat);
        functionFormats.put("ORDER", ResourceKey.DEDataBuiltIn_OrderFormat);
        functionFormats.put("PROPER", ResourceKey.DEDataBuiltIn_ProperFormat);
        functionFormats.put("REPLACE", ResourceKey.DEDataBuiltIn_ReplaceFormat);
        functionFormats.put("RTRIM", ResourceKey.DEDataBuiltIn_RtrimFormat);
        functionFormats.put("SUBSTRING", ResourceKey.DEDataBuiltIn_SubstringFormat);
        functionFormats.put("TOCHAR", ResourceKey.DEDataBuiltIn_TocharFormat);
        functionFormats.put("TOCHARFORMAT", ResourceKey.DEDataBuiltIn_TocharFormatFormat);
        functionFormats.put("TODATE", ResourceKey.DEDataBuiltIn_TodateFormat);
        functionFormats.put("TODATETIME", ResourceKey.DEDataBuiltIn_TodatetimeFormat);
        functionFormats.put("TODIFFERENTTIMEZONE", ResourceKey.DEDataBuiltIn_ToDifferentTimezoneFormat);
        functionFormats.put("TONUMBER", ResourceKey.DEDataBuiltIn_TonumberFormat);
        functionFormats.put("TOTIME", ResourceKey.DEDataBuiltIn_TotimeFormat);
        functionFormats.put("UPPER", ResourceKey.DEDataBuiltIn_UpperFormat);
        functionFormats.put("USERFUNC", ResourceKey.DEDataBuiltIn_UserfuncFormat);
        functionFormats.put("VAR", ResourceKey.DEDataBuiltIn_VarFormat);
}

    /**
     * Create a visitor that verifies against the given data source.
     */
    DEVisitor(DEVerifyDataSource ds) {
        // Setting a non-null source here is what turns on verification for every later visit.
        verifyDS = ds;
    }

    /**
     * Verify that the expression is valid.
     */
    DEObject verify(Node root) throws ParseException {
        // Returns the sample DEObject produced by the root, for example DEObject.STRING for an
        // expression whose top node is UPPER.
        return root.accept(this);
    }

    /**
     * Generate the internal stack.
     */
    void createStack(Node root, DEStack stack) {
        // The stack must be set before the walk, because every addStack call during accept reads
        // this field.
        this.stack = stack;
        root.accept(this);
    }

    /**
     * add operations that we define. TOKENs are added in the TOKEN visitor.
     */
    private void addStack(Object obj) {
        // A null stack makes all recording a no-op, so verification-only walks build nothing.
        if (stack != null) {
            stack.add(obj);
        }
    }

    /**
     * Return the format for a specific set of functions.
     */
    static ResourceKey getFunctionFormat(String func) {
        // A null name returns null without touching the map; unknown names also return null.
        return func != null ? functionFormats.get(func) : null;
    }

    /**
     * Walks the frames from the innermost call outward and returns the first upper-cased simple
     * class name, or else method name, that is a key of functionFormats. For example, a frame in
     * class com.galtetix.ts.derivedexpressionmanager.syntaxtree.Substring yields "SUBSTRING".
     * Returns null when no frame matches.
     */
    static String getCurrentFunction(StackTraceElement elem[]) {
        for (int i = 0; i < elem.length; ++i) {
            String cl = elem[i].getClassName().toUpperCase();
            // lastIndexOf returns -1 for a name without a dot, so adding 1 keeps the whole name.
            cl = cl.substring(cl.lastIndexOf(".") + 1);
            if (functionFormats.containsKey(cl)) {
                return cl;
            } else {
                String m = elem[i].getMethodName().toUpperCase();
                if (functionFormats.containsKey(m)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Get the datafield from the DEDataSource.
     */
    Object getFieldObject(DEField columnName) {
        try {
            // With no verification source there is no row data, so field values come back as null.
            if (verifyDS == null) {
                return null;
            }
            return verifyDS.getFieldObject(columnName);
        } catch (DEException e) {
            // DEException is rethrown unchanged and any other exception is wrapped, so callers
            // only have to handle DEException.
            throw e;
        } catch (Exception e) {
            throw new DEException(e);
        }
    }

    /** add general {@link DEObject} objects from the args. */
    private SimpleArrayList<DEObject> getArgs(NodeListOptional node) {
        SimpleArrayList<DEObject> args = new SimpleArrayList<DEObject>();

        // An absent list yields an empty list rather than null, so callers can loop over the
        // result without a check.
        if (!node.present()) {
            return args; /* no argument */
        }
        for (int i = 0; i < node.size(); ++i) {
            // Each list entry is a sequence whose element 1 is the argument expression; element 0
            // is not visited and pushes nothing.
            NodeSequence seq = (NodeSequence) node.elementAt(i);
            args.add(seq.elementAt(1).accept(this));
        }

        return args;
    }

    /** We have a list of items, and they can have a boolean operation. */
    private DEObject processOrAndList(Node first, NodeListOptional rest) {
        // A single operand is returned as-is with no MATH markers, so a plain expression is not
        // wrapped.
        if (!rest.present()) {
            return first.accept(this);
        }
        
        // For a OR b OR c the stack gets MATH, a's entries, the first operator kind, b's entries,
        // the second operator kind, c's entries, then MATH_END.
        addStack(DEStack.Operation.MATH);
        DEObject ret = first.accept(this);
        
        if (verifyDS != null) {
            // Every operand in the list, the first included, must be usable as a boolean.
            ret.verifyAsBoolean(this);
        }

        for (int i = 0; i < rest.size(); ++i) {
            NodeSequence temp = (NodeSequence) rest.elementAt(i);
            NodeToken operator = (NodeToken) temp.elementAt(0);
            addStack(operator.kind);
            DEObject exp2 = temp.elementAt(1).accept(this);
            if (verifyDS != null) {
                exp2.verifyAsBoolean(this);
            }
        }
        addStack(DEStack.Operation.MATH_END);
        // The result is always the BOOLEAN sample once at least one operator is present.
        return DEObject.BOOLEAN;
    }

    /** Verify that n1, n2  can be compared. */
    private DEObject verifyComparison(DEObject n1, DEObject n2) {
        // A null on either side skips the type checks and still reports BOOLEAN.
        if (n1.isNull() || n2.isNull()) {
            /* If anything is null, then there is no legal comparison */
            return DEObject.BOOLEAN;
        }
        if (n1.isString(this) && !n2.isString(this)) {
            n1.verifyAsNumber(this);
        }
        if (n1.isNumber(this) && !n2.isNumber(this)) {
            n2.verifyAsNumber(this);
        } 
        if (n1.isDate(this) && !n2.isDate(this)) {
            n2.verifyAsDate(this);
        }
        return DEObject.BOOLEAN;
    }

    /** Verify that n1, n2 can be used in the mathematical expression. */
    private DEObject verifyMathOperation(DEObject n1, DEObject n2) {
        // Each string operand must convert to a number; the result is NUMBER whatever the operand
        // types.
        if (n1.isString(this)) {
            n1.verifyAsNumber(this);
        }
        if (n2.isString(this)) {
            n2.verifyAsNumber(this);
        }
        return DEObject.NUMBER;
    }

    /**
     * Return whether we have a comparison operator.
     */
    private boolean isComparisonOperator(int oper) {
        // Kinds 12 through 17 are checked as comparisons in processList; every other operator kind
        // is checked as arithmetic.
        switch (oper) {
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
            return true;
        default:
            return false;
        }
    }

    /** Performs a mathematical operation or comparison */
    private DEObject processList(Node first, NodeListOptional rest) {
        // As in processOrAndList, a lone operand passes through without markers.
        if (!rest.present()) {
            return first.accept(this);
        }
        
        addStack(DEStack.Operation.MATH);
        DEObject ret = first.accept(this);

        for (int i = 0; i < rest.size(); ++i) {
            NodeSequence temp = (NodeSequence) rest.elementAt(i);
            // The operator token sits inside a NodeChoice as element 0 of each pair; its kind is
            // pushed between the two operands' entries.
            NodeToken operator = (NodeToken) ((NodeChoice) temp.elementAt(0)).choice;
            addStack(operator.kind);
            DEObject exp2 = temp.elementAt(1).accept(this);
            if (verifyDS != null) {
                if (isComparisonOperator(operator.kind)) {
                    // ret is replaced after each pair, so checks chain left to right: for a + b -
                    // c, a and b are checked as a math pair giving NUMBER, then that NUMBER is
                    // checked against c.
                    ret = verifyComparison(ret, exp2);
                } else {
                    ret = verifyMathOperation(ret, exp2);
                }
            }
        }
        addStack(DEStack.Operation.MATH_END);
        return ret;
    }
    @Override
    public DEObject visit(one_line n) {
        return n.f0.accept(this);
    }

    /**
     * Special handle for whole-expression functions
     */
    @Override
    public DEObject visit(Order n) {
        // ORDER covers the whole expression and takes no operands, so only the marker is pushed.
        addStack(DEStack.Operation.ORDER);
        if (verifyDS != null) {
                try {
                        verifyDS.verifyOrder();
                } catch (ValidationException e) {
                        // ValidationException is wrapped in DEException, matching how the other
                        // visit methods report failures.
                        throw new DEException(e);
                } 
        }
        // The returned zero is only a numeric sample for type checking.
        return new DEObject(new BigDecimal(0));
    }
    
    @Override
    public DEObject visit(NodeToken n) {
        String s = n.toString();
        switch (n.kind) {
        // The token text is parsed as a BigDecimal; a text BigDecimal cannot parse throws
        // NumberFormatException from here.
        case 18:
        case 19:
            BigDecimal dec = new BigDecimal(s);
            addStack(DEStack.Operation.TOKEN);
            addStack(dec);
            return new DEObject(dec);
        // Boolean.valueOf yields TRUE only for the text "true" ignoring case, and FALSE for
        // anything else.
        case 22:
            addStack(DEStack.Operation.TOKEN);
            addStack(Boolean.valueOf(s));
            return new DEObject(Boolean.valueOf(s));
        case 24:
            addStack(DEStack.Operation.TOKEN);
            addStack(Boolean.TRUE);
            return new DEObject(Boolean.TRUE);
        case 25:
            addStack(DEStack.Operation.TOKEN);
            addStack(Boolean.FALSE);
            return new DEObject(Boolean.FALSE);
            
        // Special decfloat values: infinity, NaN and signalling NaN
        case 29:
            // The shared constant instances are pushed as they are, not copies.
            BigDecimalDecfloat bddfInf = BigDecimalDecfloat.BdPositiveInfinity;
            addStack(DEStack.Operation.TOKEN);
            addStack(bddfInf);
            return new DEObject(bddfInf);
        case 27:
            BigDecimalDecfloat bddfNan = BigDecimalDecfloat.BdNan;
            addStack(DEStack.Operation.TOKEN);
            addStack(bddfNan);
            return new DEObject(bddfNan);
        case 28:
            BigDecimalDecfloat bddfSnan = BigDecimalDecfloat.BdSnan;
            addStack(DEStack.Operation.TOKEN);
            addStack(bddfSnan);
            return new DEObject(bddfSnan);

        case 57:
            // The cleaned text is pushed as a StringBuilder, while the returned DEObject wraps the
            // plain String.
            s = DEUtil.parseDoubleBrackets(s);
            addStack(DEStack.Operation.TOKEN);
            addStack(new StringBuilder(s));
            return new DEObject(s);

        case 58:
            addStack(DEStack.Operation.TOKEN);
            // A null operand is pushed after the TOKEN marker so the slot count matches a valued
            // token.
            addStack(null);
            return new DEObject(null);
        case 59:
            // Only surrounding brackets are removed, and only when something lies between them:
            // "[Amount]" becomes "Amount", while "[]" stays as is.
            if (s.length() > 2 && s.charAt(0) == '[' && s.charAt(s.length() - 1) == ']') {
                s = s.substring(1, s.length() - 1);
            }
            DEField field = null;
            if (evalFields) {
                addStack(DEStack.Operation.FIELD);
                addStack(s);
                TsDatatype datatype = null;
                // Without a verification source the datatype stays null and getFieldObject returns
                // null, so the field carries only its name.
                if (verifyDS != null) {
                    try {
                        datatype = verifyDS.getColumnDatatype(s);
                    } catch (ValidationException e) {
                        throw new DEException(e);
                    }
                }
                field = new DEField(s, datatype);
                Object value = getFieldObject(field);
                return new DEObject(field, value);
            } 
            // With evalFields off, the name is recorded as a literal string token rather than a
            // field read.
            addStack(DEStack.Operation.TOKEN);
            addStack(s);
            return new DEObject(s);

        // Other token kinds push nothing and just wrap their text.
        default:
            return new DEObject(s);
        }
    }

    @Override
    public DEObject visit(LogicalOr n) {
        return processOrAndList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(LogicalAnd n) {
        return processOrAndList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(CompareEquality n) {
        return processList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(Compare n) {
        return processList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(Add n) {
        return processList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(Multiply n) {
        return processList(n.f0, n.f1);
    }

    @Override
    public DEObject visit(Unary n) {
        // Choice 0 is a sequence whose element 1 is the operand; NEGATE is pushed before the
        // operand's entries.
        if (n.f0.which == 0) {
            addStack(DEStack.Operation.NEGATE);
            DEObject elem = ((NodeSequence) n.f0.choice).elementAt(1).accept(this);
            if (verifyDS != null) {
                elem.verifyAsNumber(this);
            }
            // The NUMBER sample is returned in both modes, since negation always yields a number.
            return DEObject.NUMBER;
        } 
        return n.f0.choice.accept(this);
    }

    @Override
    public DEObject visit(Element n) {
        // For a sequence choice only element 1 is visited, so the other elements push nothing.
        if (n.f0.choice instanceof NodeSequence) {
            return ((NodeSequence) n.f0.choice).elementAt(1).accept(this);
        }
        return n.f0.choice.accept(this);
    }

    @Override
    public DEObject visit(Var n) {
    	addStack(DEStack.Operation.VAR);
        // The name is read with field evaluation off, so a bracketed name comes back as a plain
        // string instead of a column read.
        evalFields = false;
        DEObject varObj = n.f2.accept(this);
        // A field object yields its field name; any other object yields its text.
        String var = varObj.isField() ? varObj.getField().fieldName : varObj.toString();
        evalFields = true;
        DEObject ret;
        // With a value part present this is an assignment: element 1 of the sequence is the value,
        // which is stored under the name and also returned.
        if (n.f3.present()) {
            ret = ((NodeSequence) n.f3.node).elementAt(1).accept(this);
            variables.put(var, ret);
        } else {
            // A read pushes an empty DEObject placeholder in the value slot, keeping the same
            // shape as an assignment.
            addStack(DEStack.Operation.TOKEN);
            addStack(new DEObject());
            ret = variables.get(var);
	        // An unknown name yields an empty DEObject instead of null, so callers never get null
	        // from a read.
	        if (ret == null) {
	            ret = new DEObject();
	        }
        }
        return ret;
    }

    @Override
    public DEObject visit(IfFunction n) {
        // The condition is visited first in both modes, so its entries follow the IF marker.
        addStack(DEStack.Operation.IF);
        DEObject cond = n.f2.accept(this);

        if (verifyDS != null) {
            cond.verifyAsBoolean(this);
            // During verification only one branch is visited and its sample is returned.
            return (verifyTrueCondition) ? n.f4.accept(this) : n.f6.accept(this);
        }
        // When recording, both branches are visited so the stack holds IF, the condition, the then
        // branch, IF_ELSE, the else branch, then IF_END.
        if (stack != null) {
            n.f4.accept(this);
            addStack(DEStack.Operation.IF_ELSE);
            n.f6.accept(this);
        }
        addStack(DEStack.Operation.IF_END);
        return new DEObject();
    }

    @Override
    public DEObject visit(RTrim n) {
    	// An empty StringBuilder is pushed right after the marker, ahead of the argument's
    	// entries; LTRIM, PROPER, LOWER and UPPER use the same layout.
    	addStack(DEStack.Operation.RTRIM);
        addStack(new StringBuilder());

        DEObject exp = n.f2.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(LTrim n) {
    	addStack(DEStack.Operation.LTRIM);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Proper n) {
    	addStack(DEStack.Operation.PROPER);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Lower n) {
    	addStack(DEStack.Operation.LOWER);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Upper n) {
    	addStack(DEStack.Operation.UPPER);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Substring n) {
    	// Arguments are visited in order: text, start position, character count; the last two must
    	// be numeric.
    	addStack(DEStack.Operation.SUBSTRING);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        DEObject start = n.f4.accept(this);
        DEObject nchar = n.f6.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
            start.verifyAsNumber(this);
            nchar.verifyAsNumber(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Replace n) {
    	addStack(DEStack.Operation.REPLACE);
        addStack(new StringBuilder());
        // Four arguments are visited in order; the second is visited and recorded but not type
        // checked, while the other three must be strings.
        DEObject exp = n.f2.accept(this);
        DEObject type = n.f4.accept(this);
        DEObject src = n.f6.accept(this);
        DEObject tgt = n.f8.accept(this);
        if (verifyDS != null) {
            exp.verifyAsString(this);
            src.verifyAsString(this);
            tgt.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Concat n) {
    	addStack(DEStack.Operation.CONCAT);
        addStack(new StringBuilder());
        DEObject exp = n.f2.accept(this);
        // The first argument is visited before the optional list, and all are checked as strings
        // only after every one has been visited.
        SimpleArrayList<DEObject> args = getArgs(n.f3);
        if (verifyDS != null) {
            exp.verifyAsString(this);
        }
        for (int i = 0; i < args.size(); ++i) {
            DEObject arg = args.get(i);
            if (verifyDS != null) {
                arg.verifyAsString(this);
            }
        }
        // The end marker closes the variable-length argument list on the stack.
        addStack(DEStack.Operation.CONCAT_END);
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(Userfunc n) {
    	addStack(DEStack.Operation.USERFUNC);
        DEObject type = n.f2.accept(this);
        DEObject program = n.f4.accept(this);
        if (verifyDS != null) {
            type.verifyAsString(this);
            program.verifyAsString(this);
        }
        // The optional arguments are visited only for their stack entries and checks; their
        // results are discarded.
        getArgs(n.f5);
        // N.B. DE can't evaluate the functionality of the 
        // USERFUNC, so just evaluate the arguments.
        addStack(DEStack.Operation.USERFUNC_END);
        // An empty DEObject is returned, since no result type is known for this call.
        return new DEObject();
    }

    @Override
    public DEObject visit(CurDate n) {
    	// The marker is followed by a StringBuilder and a DEUtil.CurDateTemp, then the time zone
    	// argument, which must be a string; CURTIME and CURTMSTP use the same layout.
    	addStack(DEStack.Operation.CURDATE);
        addStack(new StringBuilder());
        addStack(new DEUtil.CurDateTemp());
        DEObject tz = n.f2.accept(this);

        if (verifyDS != null) {
            tz.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(CurTime n) {
    	addStack(DEStack.Operation.CURTIME);
        addStack(new StringBuilder());
        addStack(new DEUtil.CurDateTemp());
        DEObject tz = n.f2.accept(this);

        if (verifyDS != null) {
            tz.verifyAsString(this);
        }
        return DEObject.STRING;
    }

    @Override
    public DEObject visit(CurTmstp n) {
    	addStack(DEStack.Operation.CURTMSTP);
        addStack(new StringBuilder());
        addStack(new DEUtil.CurDateTemp());
        DEObject tz = n.f2.accept(this);

        if (verifyDS != null) {
            tz.verifyAsString(this);
        }
        return DEObject.STRING;
    }


    @Override
    public DEObject visit(ToNumber n) {
    	// The argument is recorded but not type checked; the result is always the NUMBER sample.
    	addStack(DEStack.Operation.TONUMBER);
        n.f2.accept(this);
        return DEObject.NUMBER;
    }

    @Override 
    public DEObject visit(Century n) {
    	addStack(DEStack.Operation.CENTURY);
        // The layout is a ToDateTemp, then the value, the format and an optional century line.
        addStack(new DEUtil.ToDateTemp());
        DEObject exp = n.f2.accept(this);
        DEObject format = n.f4.accept(this);
        DEObject centuryLine = null;
        if (n.f5.present()) {
            centuryLine = ((NodeSequence) n.f5.node).elementAt(1).accept(this);
        } else {
            centuryLine = new DEObject();
            // A null fills the century line slot when it is absent, keeping a fixed number of
            // entries.
            addStack(null);
        }

        if (verifyDS != null) {
            format.verifyAsString(this);
            centuryLine.verifyAsNumber(this);
        }

        // The result type follows the first argument: a String or StringBuilder value gives
        // STRING, anything else NUMBER.
        boolean isString = exp.asObject() instanceof String || exp.asObject() instanceof StringBuilder;

        return (isString) ? DEObject.STRING : DEObject.NUMBER;
    }

    @Override
    public DEObject visit(ToDate n) {
    	addStack(DEStack.Operation.TODATE);
        addStack(new DEUtil.ToDateTemp());
        n.f2.accept(this);
        DEObject format = n.f4.accept(this);
        if (verifyDS != null) {
            format.verifyAsString(this);
        }
        // The format text is passed to DEUtil.cvtFormat in both modes and its return value is
        // discarded.
        DEUtil.cvtFormat(format.toString());
        return DEObject.DATE;
    }

    @Override
    public DEObject visit(ToTime n) {
    	addStack(DEStack.Operation.TOTIME);
        // Only one argument is visited after the ToDateTimeTemp slot.
        addStack(new DEUtil.ToDateTimeTemp());
        n.f2.accept(this);
        return DEObject.TIME;
    }

    @Override
    public DEObject visit(ToDateTime n) {
    	addStack(DEStack.Operation.TODATETIME);
        addStack(new DEUtil.ToDateTimeTemp());
        n.f2.accept(this);
        DEObject format = n.f4.accept(this);
        if (verifyDS != null) {
            format.verifyAsString(this);
        }
        // The third argument is visited for its stack entries but not type checked.
        n.f6.accept(this);
        return DEObject.DATE;
    }

    @Override
    public DEObject visit(ToDifferentTimezone n) {
    	addStack(DEStack.Operation.TODIFFERENTTIMEZONE);
        addStack(new DEUtil.ToDateTimeTemp());
        DEObject timestampColumn = n.f2.accept(this);
        DEObject time_zone = n.f4.accept(this);
        // Extra arguments after the time zone are collected so each can be checked as a sentinel
        // timestamp below.
        SimpleArrayList<DEObject> args = getArgs(n.f5);
        if (verifyDS != null) {
            time_zone.verifyAsString(this);
            
            /* Check that the time zone name is a valid one; values starting
             * with + or - are accepted as offsets without checking.
             */
            try {
                String tzName = time_zone.toString();
                if (!tzName.startsWith("+") && !tzName.startsWith("-")) {
                    // A named zone must resolve in TzRegionRegistry to a non-custom entry; a
                    // custom one is reported as an invalid time zone.
                    TimezoneCharacteristics tzc = TzRegionRegistry.findByTimezoneName(tzName);
                    if (tzc.isCustom()) {
                        throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidTimeZone,
                                new Object[]{tzName}));
                    }
                }

                // The timestamp column is checked only after the time zone name passes; any
                // ValidationException from these steps is wrapped in DEException.
                verifyDS.verifyToDifferentTimezone(timestampColumn);
                for (int i = 0; i < args.size(); ++i) {
                    DEObject arg = args.get(i);
                    verifyDS.verifyAsSeninelTimestamp(arg);
                }
            } catch (ValidationException e) {
                throw new DEException(e);
            }
        }
        // The end marker closes the variable-length argument list.
        addStack(DEStack.Operation.TODIFFERENTTIMEZONE_END);
        return new DEObject();
    }

    @Override
    public DEObject visit(Getcol n) {
        addStack(DEStack.Operation.GETCOL);
        // The column name is visited with field evaluation off, so it is pushed as a plain TOKEN
        // string.
        evalFields = false;
        n.f2.accept(this);
        evalFields = true;
        DEObject tableName = n.f4.accept(this);
        if (verifyDS != null) {
        	tableName.verifyAsString(this);
        }

        // The optional part must hold more than one element before its default value and pairs are
        // read.
        if (n.f5.present() && ((NodeSequence) n.f5.node ).size() > 1) {

        	NodeSequence seq = (NodeSequence) n.f5.node;
        	DEObject defaultValue = null;
        	// Element 1 is an optional default value; its absence is replaced by a placeholder so
        	// the stack always has a default slot.
        	if (((NodeOptional) seq.elementAt(1)).present()) {
        	defaultValue = ((NodeOptional)seq.elementAt(1)).accept(this);
        	}
            if (defaultValue==null) {
            	addStack(DEStack.Operation.TOKEN);
    	        addStack(new DEObject());
        	}
            // Element 2 is a list of sequences; in each, element 1 is a name recorded as a string
            // and element 3 is its value, evaluated normally.
            NodeListOptional argList  = (NodeListOptional)seq.elementAt(2);
            if (seq.size() > 2 && argList.present() ) {
            	for (int i=0; i<argList.size(); ++i) {
            		NodeSequence seq2 = (NodeSequence) argList.elementAt(i);
                	// evalFields is set back to true after each name so the value that follows is
                	// read as a field if it is a bracketed name.
                	evalFields = false;
            		seq2.elementAt(1).accept(this);
                    evalFields = true;
                	seq2.elementAt(3).accept(this);

            	}
            }
        } else {
            // Without the optional arguments the default still takes its slot.
            addStack(DEStack.Operation.TOKEN);
            addStack(new DEObject());
        }
        
    	addStack(DEStack.Operation.GETCOL_END);
        return new DEObject();
    }


    @Override
    public DEObject visit(ColumnReference n) {
        // After the first part, the optional second part is visited, or an empty DEObject
        // placeholder fills its slot.
        n.f0.accept(this);


      	if (n.f1.present()) {
    		n.f1.accept(this);
    	} else {
    		addStack(DEStack.Operation.TOKEN);
	        addStack(new DEObject());
    	}
    	
        return new DEObject();
    }

    @Override
    public DEObject visit(Before n) {
    	addStack(DEStack.Operation.BEFORE);
        // Field evaluation is forced on so the argument is read as a field.
        evalFields=true;
        DEObject deObj = n.f2.accept(this);
        evalFields=true;
        // getField is taken from the argument's result, which the verifyDS check below expects to
        // be a field.
        DEField field = deObj.getField();
        if (verifyDS != null) {
            try {
                // Any exception from the check is wrapped in DEException.
                verifyDS.verifyAsObject(field);
            } catch (Exception e) {
                throw new DEException(e);
            }
            return deObj;
        }
        return null;
    }

    @Override
    public DEObject visit(Curr n) {
    	addStack(DEStack.Operation.CURR);
        if (verifyDS != null) {
            // Column lookups inside the argument resolve against target columns only; the
            // source-only setting is restored right after the argument is visited.
            verifyDS.setTargetColumnsOnly();
        }
        DEObject deObj = n.f2.accept(this);
        if (verifyDS != null) {
            verifyDS.setSourceColumnsOnly();
        }
        // The field is taken from the argument and then checked the same way as in BEFORE.
        DEField field = deObj.getField();
        if (verifyDS != null) {
            try {
                verifyDS.verifyAsObject(field);
            } catch (Exception e) {
                throw new DEException(e);
            }
            return deObj;
        }
        return null;
    }

    @Override
    public DEObject visit(ToChar n) {
    	addStack(DEStack.Operation.TOCHAR);
        addStack(new StringBuilder());
        n.f2.accept(this);
        DEObject length = n.f4.accept(this);
        DEObject decimals = null;
        // A present decimals part is element 1 of the optional sequence; when absent, a null fills
        // its slot.
        if (n.f5.present()) {
            decimals = ((NodeSequence) n.f5.node).elementAt(1).accept(this);
        } else {
            addStack(null);
        }

        if (verifyDS != null) {
            // Length must be numeric, and decimals too when given.
            length.verifyAsNumber(this);
            if (decimals != null) {
                decimals.verifyAsNumber(this);
            }
        }
        return DEObject.STRING;
    }

    /**
     * TO_CHAR( x , 'FORMAT')
     */
    @Override
    public DEObject visit(ToCharFormat n) {
        addStack(DEStack.Operation.TOCHARFORMAT);
        addStack(new StringBuilder());
        // The marker is followed by a StringBuilder and a DEUtil.ToCharTemp, then the value and
        // the format.
        addStack(new DEUtil.ToCharTemp());
        DEObject obj = n.f2.accept(this);
        DEObject format = n.f4.accept(this);
        
        if (verifyDS != null) {
            format.verifyAsString(this);
            // DEUtil.verifyToCharFormat checks the value together with the format text, using
            // their raw objects.
            DEUtil.verifyToCharFormat(obj.asObject(), format.asObject());
        }

        return DEObject.STRING;
    }

}
