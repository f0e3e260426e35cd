package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Node;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * This class compiles and evaluates (executes) the input expression.
 * Note:  this class is thread safe   
 *
 */
public class DerivedExpression {
	
	/**
	 * mStack is the compiled template; evaluation runs only on per-thread clones of it.
	 */
	Node mRoot;
	DEStack mStack;
	// tells the caller if DerivedExpression requires a valid database connection to run
	boolean requireConnection = false;
	// tells the caller if DerivedExpression contains a %USERFUNC call
	boolean hasUserFunc = false;
	
	// we use ThreadLocal to store a clone of the DEStack for every thread, so that concurrent
	// threads do not share the same DEStack.
	private ThreadLocal<DEStack> mLocalStack = new ThreadLocal<DEStack>() {
		// Runs once per thread, on that thread's first get. It is synchronized on this
		// ThreadLocal, so clones of mStack are made one at a time.
		@Override
		protected synchronized DEStack initialValue() {
			return (DEStack) mStack.clone();
		}
	};

	DerivedExpression(Node root, DEStack stack) {
		mRoot = root;
		mStack = stack;
	}
	
	/**
	 * @return true if DerivedExpression requires a valid database connection to run
	 */
	public boolean requireConnection() {
		return requireConnection;
	}
	
	/**
	 * @return true if DerivedExpression contains a %USERFUNC call
	 */
	public boolean hasUserFunc() {
		return hasUserFunc;
	}
	
	/**
	 * Compiles the expression.
	 */

	public static DerivedExpression compile (String expr, DEVerifyDataSource ds) throws DEParseException {
		// a null or blank expression yields a null derived expression
		if (expr == null || expr.trim().length()==0)
			return null;

		DEParser parser = new DEParser(new StringReader("")); // for error culling
		try {
			java.io.StringReader is = new StringReader(expr);

			parser.ReInit(is);
			Node root = parser.one_line();
			DEStack stack = new DEStack();
			new DEVisitor(ds).createStack(root, stack);
			
			DerivedExpression exp = new DerivedExpression(root, stack);
			
			// Upper-cased so the checks below ignore case. They look at the raw text, so a match
			// anywhere in the expression sets the flag.
			String expression = expr.toUpperCase();
			
			// we do not know the table name at this stage so we cannot verify if the column exist(db permission) or not, so let's
			// set the requireConnection to be true all the time at compile time and the %currentColumn value will be fetched at the run time
			if (expression.contains("%CURR")  || expression.contains("%GETCOL"))
				exp.requireConnection = true;
		
			if (expression.contains("%USERFUNC"))
				exp.hasUserFunc = true;
			
			// try to clone the stack so that we can catch any issue while doing cloning
			exp.mLocalStack.get();
			
			return exp;
		}
		catch (TokenMgrError e) {
			// Parser errors go through createException, which names the function being parsed when
			// the stack trace shows one.
			throw createException(e);
		}
		catch (ParseException e) {
			throw createException(e);
		}
		catch (DEException e) {
			throw new DEParseException (e.getLocalizableMessage(), e);
		}
		catch (Exception e) {
			throw new DEParseException (e);
		}
	}

	/**
	 * Returns the result with ds attached, or null if the visitor returns null. Failures become
	 * ValidationException, with the function's syntax attached when the stack trace shows which
	 * function failed.
	 */
	public DEObject verify (DEVerifyDataSource ds) throws ValidationException {
		DEVisitor visitor = new DEVisitor(ds);
		try {
			DEObject ret = visitor.verify(mRoot);
			// Pass the DEVerifyDataSource.
			if (ret != null)
				ret.setVerifyDataSource (ds);
			return ret;
		}
		catch (DEException e) {
			String func = DEVisitor.getCurrentFunction(e.getStackTrace());
			ModuleResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
	    	if (func != null && e.key != null) {
	    		throw new ValidationException (e.key, e.args, validSyntax);
	    	}
	    	else if (func != null) {
	    		throw new ValidationException (e.getLocalizableMessage(), validSyntax, e);
	    	}
	    	else {
	    		if (e.getCause() instanceof ValidationException)
	    			throw (ValidationException)e.getCause();
	    		throw new ValidationException (e.getLocalizableMessage(), e);
	    	}
		}
		catch (Exception e) {
	    	throw new ValidationException (e);
		}
	}

	/**
	 * Get everything needed for evaluation from the specified source.
	 */
	public final DEObject evaluate (DEEvaluateDataSourceIF ds, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException, EvaluationNonFatalException {

		return evaluate (ds, null, subscriptionTableLookup);
	}

	public final DEObject evaluate (DEEvaluateDataSourceIF ds, DEDataFieldState dfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException, EvaluationNonFatalException {
		Object obj;

		// Each thread evaluates against its own clone of the stack.
		DEStack stack = mLocalStack.get();
		// The per-thread stack is reused across calls, so it is reset before every evaluation.
		stack.init();
		try {
			obj = stack.evaluate(ds, dfState, subscriptionTableLookup);
			// If a StringBuilder is returned, then just convert it into a String
			if (obj instanceof StringBuilder)
				obj = obj.toString();
			return new DEObject(obj);
		}
		catch (DEException e) {
			if (e.isFatal)
				throw new EvaluationFatalException (e);
			else
				throw new EvaluationNonFatalException (e);
		}
    	catch (Exception e) {
    		// Unexpected exceptions are always fatal. The message names the current operation's
    		// syntax only when both the operation and its format are known.
    		String func = stack.getOperation();
    		ModuleResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
    		if (func == null || validSyntax == null) {
    			throw new EvaluationFatalException (e);
    		}
    		else {
				throw new EvaluationFatalException (new LocalizableString (ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, new LocalizableString (validSyntax, TSUtils.getLocalizableExceptionMessage (e))), e);
    		}
		}
	}

	/**
	 * Read from the template stack rather than a per-thread clone.
	 */
	public ArrayList<String> getFields() {
		return mStack.getFields();
	}

	/**
	 * We have a global rule on how to create a DEParseException from a
	 * JavaCC exception etc
	 */
    private static DEParseException createException(Error e) {
    	String func = DEVisitor.getCurrentFunction(e.getStackTrace());
    	ModuleResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
    	if (func != null) {
    		return new DEParseException (new LocalizableString (ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, new LocalizableString (validSyntax, TSUtils.getLocalizableExceptionMessage (e))), e);
    	}
    	else if (e instanceof TokenMgrError) {
    		return DEUtil.createDEParseException((TokenMgrError) e); 
    	}
    	else {
    		return new DEParseException (e);
    	}
    }

    /**
     * Unlike the Error overload, this traces the exception and leaves its message out of the
     * result when a function is found.
     */
    private static DEParseException createException(Exception e) {
    	String func = DEVisitor.getCurrentFunction(e.getStackTrace());
    	ModuleResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
    	if (func != null) {
    		Trace.traceAlways(e);
    		return new DEParseException (ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, validSyntax);
    	}
    	else if (e instanceof ParseException) {
    		return DEUtil.createDEParseException((ParseException) e); 
    	}
    	else {
    		return new DEParseException (e);
    	}
    }

}
