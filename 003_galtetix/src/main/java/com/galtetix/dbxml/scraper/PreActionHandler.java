/*
 * Binds a user exit class by reflection. The constructor loads and instantiates it and looks up
 * both methods, and the public methods call them on that one instance. Since getConditions reports
 * on the message last processed, preProcessMsg must be called first and getConditions right after
 * it for the same message.
 */
package com.galtetix.dbxml.scraper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * <p>Title: PreActionHandler</p>
 * <p>Description: runs the before action user exit. The user exit class has a public
 * no-argument constructor and two public methods: String preProcessMsg(String), which returns
 * the text the actions get (null or empty to skip them), and ArrayList getConditions(), which
 * returns the conditions of the message last processed (null for none).</p>
 */
public class PreActionHandler {
    private Object userExit;
    private Method preProcess;
    private Method conditions;

    /**
     * The class is loaded and created once; a class without the two methods fails here.
     */
    public PreActionHandler(PreActionDef def) throws Exception {
        // Class.forName uses the loader of this class, so the user exit class must be visible to
        // it.
        Class cls = Class.forName(def.getClassName());
        userExit = cls.newInstance();
        // getMethod finds only public methods, and the parameter type must be exactly String.
        preProcess = cls.getMethod("preProcessMsg", new Class[] { String.class });
        conditions = cls.getMethod("getConditions", new Class[0]);
    }

    public String preProcessMsg(String msg) throws Exception {
        return (String) invoke(preProcess, new Object[] { msg });
    }

    public ArrayList getConditions() throws Exception {
        return (ArrayList) invoke(conditions, new Object[0]);
    }

    /**
     * A failure inside the user exit is thrown as it was raised there.
     */
    private Object invoke(Method m, Object[] args) throws Exception {
        try {
            return m.invoke(userExit, args);
        }
        catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            // An Error thrown by the user exit is not unwrapped; it stays inside the
            // InvocationTargetException.
            if (t instanceof Exception)
                throw (Exception) t;
            throw e;
        }
    }
}
