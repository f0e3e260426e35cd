/*
 * Compiles a derived-expression string into a parse tree and an evaluation stack, then verifies it
 * or evaluates it. compile parses the text with DEParser, has DEVisitor build a DEStack from the
 * tree, and sets flags when the expression needs a connection or calls a user function. verify
 * walks the tree against a DEVerifyDataSource. evaluate runs a per-thread clone of the compiled
 * stack, so the stack built at compile time is only read and copied. Parser and visitor failures
 * become DEParseException, ValidationException or one of the two evaluation exceptions, with the
 * function's syntax attached when the failing function can be found.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Node;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.StringReader;
import java.util.ArrayList;

public class DerivedExpression
{
    Node mRoot;
    DEStack mStack;
    boolean requireConnection = false;
    boolean hasUserFunc = false;
    /**
     * Each thread gets its own clone of mStack on its first get, so evaluate can reset and run a
     * stack without other threads seeing its state.
     */
    private ThreadLocal<DEStack> mLocalStack = new ThreadLocal<DEStack>()
    {
        @Override
        synchronized protected DEStack initialValue()
        {
            return (DEStack)mStack.clone();
        }
    };

    DerivedExpression(Node root, DEStack stack)
    {
        mRoot = root;
        mStack = stack;
    }

    public boolean requireConnection()
    {
        return requireConnection;
    }

    public boolean hasUserFunc()
    {
        return hasUserFunc;
    }

    public static DerivedExpression compile(String expr, DEVerifyDataSource ds) throws DEParseException
    {
        // A null, empty or all-whitespace expression compiles to null rather than throwing, so
        // callers must check the result.
        if (expr == null || expr.trim().length() == 0)
            return null;

        DEParser parser = new DEParser(new StringReader(""));
        try {
            StringReader is = new StringReader(expr);
            parser.ReInit(is);
            Node root = parser.one_line();
            DEStack stack = new DEStack();
            new DEVisitor(ds).createStack(root, stack);
            DerivedExpression exp = new DerivedExpression(root, stack);
            // The flags come from a case-insensitive text search of the whole expression; for
            // example "%getcol(X)" upper-cases to "%GETCOL(X)", so requireConnection becomes true.
            String expression = expr.toUpperCase();
            if (expression.contains("%CURR") || expression.contains("%GETCOL"))
                exp.requireConnection = true;
            if (expression.contains("%USERFUNC"))
                exp.hasUserFunc = true;
            // create the compiling thread's copy of the stack
            exp.mLocalStack.get();
            return exp;

        } catch (TokenMgrError e) {
            throw createException(e);
        } catch (ParseException e) {
            throw createException(e);
        } catch (DEException e) {
            throw new DEParseException(e.getLocalizableMessage(), e);
        } catch (Exception e) {
            throw new DEParseException(e);
        }
    }

    /**
     * Verifies the compiled tree against ds with a fresh DEVisitor, and attaches ds to the
     * resulting DEObject when one is returned.
     */
    public DEObject verify(DEVerifyDataSource ds) throws ValidationException
    {
        DEVisitor visitor = new DEVisitor(ds);
        try {
            DEObject ret = visitor.verify(mRoot);
            if (ret != null)
                ret.setVerifyDataSource(ds);
            return ret;
        } catch (DEException e) {
            // The failing built-in function is found from the stack trace and, when found, its
            // syntax key is added to the ValidationException; a DEException that only wraps a
            // ValidationException is unwrapped so the original is rethrown.
            String func = DEVisitor.getCurrentFunction(e.getStackTrace());
            ResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
            if (func != null && e.key != null) {
                throw new ValidationException(e.key, e.args, validSyntax);
            } else if (func != null) {
                throw new ValidationException(e.getLocalizableMessage(), validSyntax, e);
            } else if (e.getCause() instanceof ValidationException) {
                throw (ValidationException)e.getCause();
            } else {
                throw new ValidationException(e.getLocalizableMessage(), e);
            }
        } catch (Exception e) {
            throw new ValidationException(e);
        }
    }

    final public DEObject evaluate(DEEvaluateDataSourceIF ds, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException,
            EvaluationNonFatalException
    {
        // Evaluates with no field state by passing null as dfState.
        return evaluate(ds, null, subscriptionTableLookup);
    }

    final public DEObject evaluate(DEEvaluateDataSourceIF ds, DEDataFieldState dfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup)
            throws EvaluationFatalException, EvaluationNonFatalException
    {
        DEStack stack = mLocalStack.get();
        // init resets the reused per-thread stack before each run, because the same stack serves
        // every evaluation on this thread.
        stack.init();
        try {
            Object obj = stack.evaluate(ds, dfState, subscriptionTableLookup);
            // A StringBuilder result is turned into a String before it is wrapped in a DEObject.
            if (obj instanceof StringBuilder)
                obj = obj.toString();
            return new DEObject(obj);
        } catch (DEException e) {
            // The DEException's isFatal flag decides which of the two evaluation exceptions the
            // caller receives.
            if (e.isFatal)
                throw new EvaluationFatalException(e);
            else
                throw new EvaluationNonFatalException(e);
        } catch (Exception e) {
            // For any other exception, the operation the stack was running names the function; if
            // that function has a known syntax, the message becomes the invalid-arguments text
            // with that syntax and the exception's message nested inside.
            String func = stack.getOperation();
            ResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
            if (func != null && validSyntax != null) {
                throw new EvaluationFatalException(new LocalizableString(ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, new LocalizableString(
                        validSyntax, TSUtils.getLocalizableExceptionMessage(e))), e);
            } else {
                throw new EvaluationFatalException(e);
            }
        }
    }

    public ArrayList<String> getFields()
    {
        // Reads from the stack built at compile time, not from any thread's clone.
        return mStack.getFields();
    }

    private static DEParseException createException(Error e)
    {
        String func = DEVisitor.getCurrentFunction(e.getStackTrace());
        ResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
        // When a function can be named, the invalid-arguments message nests its syntax and the
        // error's own message; otherwise a TokenMgrError gets its own conversion.
        if (func != null) {
            return new DEParseException(new LocalizableString(ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, new LocalizableString(validSyntax,
                    TSUtils.getLocalizableExceptionMessage(e))), e);
        } else if (e instanceof TokenMgrError) {
            return DEUtil.createDEParseException((TokenMgrError)e);
        } else {
            return new DEParseException(e);
        }
    }

    private static DEParseException createException(Exception e)
    {
        String func = DEVisitor.getCurrentFunction(e.getStackTrace());
        ResourceKey validSyntax = DEVisitor.getFunctionFormat(func);
        if (func != null) {
            // The original exception is not passed to the returned DEParseException, so it is
            // traced here.
            Trace.traceAlways(e);
            return new DEParseException(ResourceKey.DEDataBuiltIn_InvalidNumberOrTypeOfArguments, validSyntax);
        } else if (e instanceof ParseException) {
            return DEUtil.createDEParseException((ParseException)e);
        } else {
            return new DEParseException(e);
        }
    }
}
