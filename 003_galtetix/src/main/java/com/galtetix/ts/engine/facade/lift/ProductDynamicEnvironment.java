package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.IOException;

/**
 * Challenge: Check for inconsistent product environments.
 */
abstract class ProductDynamicEnvironment
{

    /**
     * While this file exists in an instance folder, that instance counts as inconsistent.
     */
    private static final String CONSISTENCY_MARKER = "instance.tmp";

    private static final int MAX_JVM_MEMORY = 128;

    public abstract void checkProductTypeMarker() throws EnvironmentUserException;

    public abstract void checkPackagingMarker() throws EnvironmentUserException;

    public abstract void checkDynamicLogShipperEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException;

    protected File getProductTypeFile()
    {
        return new File("conf", "producttype");
    }

    protected File getPackagingFile()
    {
        return new File("conf", "packaging");
    }

    /**
     * Allows to override this method to return the full path to a file/folder.
     * 
     * @param databaseName
     *        the name of the database
     * @return a File object to a folder where instance files reside.
     */
    protected File getInstanceFolder(final String databaseName)
    {
        return TSUtils.getInstanceDir(escapeDatabaseObjectToFileSystemObject(databaseName));
    }

    /**
     * Check whether an instance is consistent.
     * 
     * @param instanceFolder
     *        the instance folder to check
     * @return whether the instance is consistent.
     */
    protected boolean instanceIsConsistent(final File instanceFolder)
    {
        // The checks run in order: the path must exist, must be a folder, and must have no marker
        // file. Any failure means inconsistent.
        if (!instanceFolder.exists())
        {
            // instance is not consistent as folder does not exist.
            return false;
        }

        if (!instanceFolder.isDirectory())
        {
            // instance is not consistent as it is no folder but a file
            return false;
        }

        final File consistencyMarkerFile = new File(instanceFolder, CONSISTENCY_MARKER);
        if (consistencyMarkerFile.exists())
        {
            // instance is not consistent as consistency marker file exists
            return false;
        }

        // instance is marked as consistent
        return true;
    }

    /**
     * Create an instance consistency marker file which can be checked for JVM crashes. Please note that this is no safety trigger. If the process is for some
     * reason killed using a hard kill, such a crash can not be detected.
     * 
     * @param instanceDir
     *        the instance in which the marker is to be created.
     * @throws EnvironmentUserException
     *         if a problem occurs.
     */
    protected final void createInstanceConsistencyMarker(final File instanceDir) throws EnvironmentUserException
    {
        try
        {
            final File consistentyMarkerFile = new File(instanceDir, CONSISTENCY_MARKER);
            // createNewFile returns false when the marker already exists. That case is not
            // reported, and the marker is left as it is.
            consistentyMarkerFile.createNewFile();
        }
        catch (final IOException e)
        {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Delete the instance consistency marker as it was reached successwise. Doing this the old marker is no longer used for consistency checks.
     * 
     * @param instanceDir
     *        the current instance to work with
     */
    protected final void deleteInstanceConsistencyMarker(final File instanceDir)
    {
        final File consistentyMarkerFile = new File(instanceDir, CONSISTENCY_MARKER);
        // The result of delete is ignored, so a missing marker is not an error.
        consistentyMarkerFile.delete();
    }

    protected void checkPackaging()
    {
        final File packagingFile = getPackagingFile();
        if (!packagingFile.exists())
        {
            // Writes the packaging file only when it is absent, so an existing packaging file is
            // never overwritten.
            writeFile(CdcPackaging.LOG_SHIPPER.getIdentifier(), packagingFile);
        }
    }

    protected String escapeDatabaseObjectToFileSystemObject(final String object)
    {
        // Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets
        // and bar, so "a:b/c" becomes "abc". Names that differ only in these characters map to the
        // same folder. In the regex, "\\\\" matches one backslash.
        String escaped = object.replaceAll("\\\\", "");
        escaped = escaped.replaceAll("/", "");
        escaped = escaped.replaceAll(":", "");
        escaped = escaped.replaceAll("\\*", "");
        escaped = escaped.replaceAll("\\?", "");
        escaped = escaped.replaceAll("\"", "");
        escaped = escaped.replaceAll("<", "");
        escaped = escaped.replaceAll(">", "");
        escaped = escaped.replaceAll("\\|", "");
        return escaped;

    }

    /**
     * Writes the given content to a file.
     * 
     * @param content
     *        the content written in the file.
     * @param file
     *        the target file.
     */
    protected void writeFile(final String content, final File file)
    {
        InstanceEnvironment.getEnvironment().writeFile(content, file);
    }

    protected final void writeMaxMemoryFile(final String instanceName)
    {
        // With MAX_JVM_MEMORY at 128 and usedMemory at 64, this passes 128 and 64 to
        // getMemoryString.
        final int usedMemory = 64;
        final int leftMemory = MAX_JVM_MEMORY - usedMemory;
        writeFile(TSUtils.getMemoryString(MAX_JVM_MEMORY, leftMemory), TsInstanceConfig.getMaxMemoryFile(instanceName));
    }

}
