/*
 * Loads the steps class again in its own loader over the JVM's class path. It points the working
 * directory, and the product type if one is given, at the requested values as system properties,
 * and makes the new loader the thread's context loader. It then invokes the named public static
 * method reflectively. Afterwards it restores the context loader and the working directory, and
 * clears the product type and database home properties.
 */
package com.galtetix.ts.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a static method of a test's steps class in fresh copies of the classes. The engine fixes
 * its working directory, product and settings in static state when its classes are first used,
 * and other tests in the same JVM may have used them already; the fresh copies see the given
 * working directory and product. Meanwhile the copies' loader is the thread's context class loader
 * (the Kafka clients and the ORB load classes through it); it is left open, because threads the
 * steps start may go on loading classes through it.
 */
public final class InFreshClasses
{
    private InFreshClasses()
    {
    }

    /**
     * @param product the product type, or null for the one in the working directory's conf/producttype
     * @param args    the method's arguments, whose classes are its parameter types
     */
    public static Object run(Path workingDirectory, String product, Class<?> steps, String method, Object... args) throws Exception
    {
        // Takes one URL per class path entry, so the new loader can define every class the test
        // JVM was started with.
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            urls.add(new File(entry).toURI().toURL());
        }
        // The parent is the platform loader rather than the application loader, so classes from
        // the class path are defined again by this loader and get fresh static state; JDK classes
        // still come from the parent.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // Both are saved before anything changes, so the finally block can put them back.
        String userDir = System.getProperty("user.dir");
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        try
        {
            System.setProperty("user.dir", workingDirectory.toString());
            if (product != null)
            {
                System.setProperty("com.ibm.producttype", product);
            }
            Thread.currentThread().setContextClassLoader(loader);
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++)
            {
                // Parameter types are the arguments' runtime classes, so getMethod matches only
                // exact declared types: an Integer argument will not find an int parameter, and a
                // null argument throws NullPointerException here.
                types[i] = args[i].getClass();
            }
            // Passing true to forName initializes the class in the new loader, so its static
            // initializers see the new user.dir. getMethod finds only public methods, and invoke
            // with a null target requires a static one.
            return Class.forName(steps.getName(), true, loader).getMethod(method, types).invoke(null, args);
        }
        catch (InvocationTargetException e)
        {
            // The reflective wrapper is removed so callers see the step's own Error or exception.
            if (e.getCause() instanceof Error)
            {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(context);
            System.setProperty("user.dir", userDir);
            // The product type is cleared rather than restored, so a value set before the call is
            // gone afterwards.
            System.clearProperty("com.ibm.producttype");
            // where steps point the PointBase driver at a customer database
            System.clearProperty("database.home");
        }
    }
}
