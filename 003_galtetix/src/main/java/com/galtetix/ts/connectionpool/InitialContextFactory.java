/*
 * Singleton that builds JNDI InitialContext objects from up to four optional settings and caches
 * them in a HashMap keyed by those settings joined together. getContext, synchronized on the
 * single instance, returns the cached context for a key or builds one with the static initContext
 * and stores it. Entries are never removed, so one context per distinct combination of settings
 * lives as long as the singleton.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class InitialContextFactory {

    static int counter = 0;
    public final static InitialContextFactory initialContextFactory = new InitialContextFactory();

    // private constructor - only single instance can be created from this class
    private InitialContextFactory() {
        initialContextCache = new HashMap<String, InitialContext>();
    }

    /**
     * @return singleton InitialContextFactory
     */
    public static InitialContextFactory getInstance()
    {
        return initialContextFactory;
    }

    /* Cache of InitialContext keyed by the JNDI connection settings.
     * Access goes through the synchronized getContext().
     */
    private HashMap<String, InitialContext> initialContextCache = null;


    private String getKey(String JndiIntialContext,
                          String JndiUrl,
                          String JndiUid,
                          String JndiPwd) {
        // This is plain concatenation with no separator, and a null part becomes the text null, so
        // getKey(null, "u", null, null) yields "nullunullnull".
        return JndiIntialContext + JndiUrl + JndiUid + JndiPwd;
    }

    public static InitialContext initContext(String JndiIntialContext,
                                       String JndiUrl,
                                       String JndiUid,
                                       String JndiPwd) throws NamingException {
        Trace.traceAlways("Creating an initial context");
        Hashtable env = new Hashtable(); 
        // Only settings that are non-null and not blank after trimming go into the environment, so
        // an empty or all-space value counts as absent.
        if (JndiIntialContext != null && JndiIntialContext.trim().length() != 0) { 
             env.put(Context.INITIAL_CONTEXT_FACTORY, JndiIntialContext); 
        } 
        if (JndiUrl != null && JndiUrl.trim().length() != 0) {
             env.put(Context.PROVIDER_URL, JndiUrl); 
        } 
        if (JndiUid != null && JndiUid.trim().length() != 0) { 
             env.put(Context.SECURITY_PRINCIPAL, JndiUid); 
        } 
        if (JndiPwd != null && JndiPwd.trim().length() != 0) { 
             env.put(Context.SECURITY_CREDENTIALS, JndiPwd);
        } 

        // With no usable setting the no-argument constructor is used, leaving JNDI to its default
        // configuration such as system properties or jndi.properties.
        if (env.size() > 0) { 
            return new InitialContext(env); 
        } 

        return new InitialContext();
    }

    //get an InitialConext from cache, if none is available create it.
    protected synchronized InitialContext getContext(String JndiIntialContext,
                                                  String JndiUrl,
                                                  String JndiUid,
                                                  String JndiPwd) throws NamingException {
        String key = getKey(JndiIntialContext,JndiUrl,JndiUid,JndiPwd);
        InitialContext initialContext = initialContextCache.get(key);
        if (initialContext == null) {
            // A NamingException from initContext propagates before the put, so nothing is cached
            // for a failed key and the next call tries again.
            initialContext = initContext(JndiIntialContext,JndiUrl,JndiUid,JndiPwd);
            initialContextCache.put(key,initialContext);
            // the password is left out of the traced key
            Trace.traceAlways("Putting an initial context in cache:"+JndiIntialContext+JndiUrl+JndiUid);
        }
        return initialContext;
    }
}
