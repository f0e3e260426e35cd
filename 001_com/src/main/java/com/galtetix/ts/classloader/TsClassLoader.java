/*
 * A single process-wide class loader that turns statistics provider objects into generated
 * collector classes. It is built once in a static initializer with the system class loader as
 * parent, and getInstance always returns that same object. generateCollectorClass walks the
 * provider with a shared traversal while a generator builds class bytes. Those bytes are then
 * defined under the provider's class name plus "_statisticsCollector". The method is synchronized,
 * so calls on the shared traversal and on defineClass never overlap.
 */
package com.galtetix.ts.classloader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class TsClassLoader
    extends ClassLoader
{
/**
 * One traversal instance serves every call and is touched only from the synchronized
 * generateCollectorClass.
 */
private final StatisticsProviderTraversal traversal;

private static final TsClassLoader tsClassLoader;

static
    {
    tsClassLoader= new TsClassLoader(getSystemClassLoader());
    }

public static final TsClassLoader getInstance()
    {
    return tsClassLoader;
    }

private TsClassLoader(ClassLoader parentLoader)
    {
    super(parentLoader);
    traversal= new StatisticsProviderTraversal();
    }

// Generates and defines a statistics collector class for the given provider
@SuppressWarnings("unchecked")
public synchronized Class<StatisticsCollector> generateCollectorClass(Object provider)
    throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
    Class<?> providerClass= provider.getClass();

    // A provider of class com.x.Foo gives "com.x.Foo_statisticsCollector". Class names already use
    // dots, so the replace normally changes nothing, and a nested class keeps its '$'.
    String className= providerClass.getName().replace('/', '.') + "_statisticsCollector";
    StatisticsCollectorGenerator statsCollectorGen= new StatisticsCollectorGenerator();

    // The generator is filled during the walk. Its bytes are read only when the walk reports that
    // the object is a statistics provider.
    boolean isStatisticsProvider= traversal.traverseObject(provider, statsCollectorGen);

    if(isStatisticsProvider)
        {
        // defineClass throws LinkageError if this loader has already defined the name. A second
        // call for the same provider class therefore fails instead of returning the earlier class.
        return (Class<StatisticsCollector>)defineClass(className, statsCollectorGen.getCollectorClassArray(), 0, statsCollectorGen.getCollectorClassArray().length);
        }

    // An object that is not a statistics provider ends here with a ClassNotFoundException that
    // carries no message.
    throw new ClassNotFoundException();
    }

@SuppressWarnings("unused")
private void writeCollectorClassToDisk(String className, byte[] gathererClassArray)
    {
    FileOutputStream fileOutputStream= null;

    try
        {
        String dirName= className.replace('.', '\\');

        fileOutputStream= new FileOutputStream("c:\\workspace\\javaEngine MAIN\\bin\\" + dirName + ".class");
        fileOutputStream.write(gathererClassArray);
        fileOutputStream.flush();
        fileOutputStream.close();
        }
    catch(FileNotFoundException e)
        {
        e.printStackTrace();
        }
    catch(IOException e)
        {
        e.printStackTrace();
        }
    finally
        {
        close(fileOutputStream);
        }
    }

@SuppressWarnings("unused")
private void writeClassToDisk(String className, byte[] gathererClassArray)
    {
    FileOutputStream fileOutputStream= null;

    try
        {
        String dirName= className.replace('.', '\\');

        fileOutputStream= new FileOutputStream("D:\\Vendor\\Workspaces\\TS_HEAD_Temporary\\javaEngine\\bin\\" + dirName + ".class");
        fileOutputStream.write(gathererClassArray);
        fileOutputStream.flush();
        fileOutputStream.close();
        }
    catch(FileNotFoundException e)
        {
        e.printStackTrace();
        }
    catch(IOException e)
        {
        e.printStackTrace();
        }
    finally
        {
        close(fileOutputStream);
        }
    }

/**
 * A null stream is ignored, and an IOException on close is printed rather than rethrown. Because
 * of this, a call from a finally block does not replace an exception already in flight.
 */
private void close(FileOutputStream fileOutputStream)
    {
    if(fileOutputStream != null)
        {
        try
            {
            fileOutputStream.close();
            }
        catch(IOException e)
            {
            e.printStackTrace();
            }
        }
    }
}
