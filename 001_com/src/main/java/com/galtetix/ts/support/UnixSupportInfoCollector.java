/*
 * Abstract base for Unix-family OS diagnostics, writing os_info.txt, process.txt and
 * shared_libraries.txt into the zip stream from getZipOutputStream. Each collector opens its
 * entry, writes through a PrintWriter from createPrintWriter, flushes that writer and only then
 * closes the entry. Common commands are implemented here: uname, hostname, ulimit, netstat,
 * vmstat, iostat and df. Platform-specific reports are left to subclasses: sysdef, mpstat, mount,
 * nfsstat, top, lsof, ps and per-library inspection. IOExceptions are handed to processException.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.unix.UnixSystemApi;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

abstract class UnixSupportInfoCollector extends OsSupportInfoCollector
{
	protected UnixSupportInfoCollector(SupportInfoCollector collector)
	{
		super(collector);
	}

	@Override
	protected void collectNativeOsInfo(File[] dbFiles) throws SupportInfoCollectionException
	{
		try
		{
			// Each run helper handles its own IOException through processException, so one failing
			// command stops the sequence only if processException throws.
			ZipOutputStream zipOut = getZipOutputStream();
			ZipEntry osInfoEntry = new ZipEntry("os_info.txt");
			zipOut.putNextEntry(osInfoEntry);

			PrintWriter writer = createPrintWriter();
			runUname(writer);
			runHostname(writer);
			runUlimit(writer);
			runSysdef(writer);
			runNetstat(writer);
			// The process id comes from UnixSystemApi.getpid and is fetched separately for top and
			// lsof.
			runTop(getMyProcessId(), writer);
			runMpstat(writer);
			runVmstat(writer);
			runIostat(writer);
			runDf(dbFiles, writer);
			runMount(writer);
			runNfsstat(writer);
			runLsof(getMyProcessId(), writer);

			// Flushing before closeEntry pushes buffered writer output out before the entry ends.
			writer.flush();
			zipOut.closeEntry();
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	protected abstract void runSysdef(PrintWriter writer);

	private void runDf(File[] dbFiles, PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			// "." resolves against the working directory. df -k runs for it, for the user folder,
			// and for each database file. Two dbFiles give four df runs; null dbFiles give two.
			final String productDir = new File(".").getAbsolutePath();
			runNativeCommand(new String[] { "df", "-k", productDir }, writer);

			final String userDir = new UserFolder().getAbsolutePath();
			runNativeCommand(new String[] { "df", "-k", userDir }, writer);

			if (dbFiles != null)
			{
				for (int i = 0; i < dbFiles.length; i++)
				{
					File dbFile = dbFiles[i];
					runNativeCommand(new String[] { "df", "-k", dbFile.getAbsolutePath() }, writer);
				}
			}
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	private void runIostat(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			// An interval of 1 and a count of 1 produce one report.
			runNativeCommand(new String[] { "iostat", "1", "1" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}		
	}

	private void runVmstat(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			// Same single-sample form as iostat.
			runNativeCommand(new String[] { "vmstat", "1", "1" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}		
	}

	protected abstract void runMpstat(PrintWriter writer) throws SupportInfoCollectionException;
	protected abstract void runMount(PrintWriter writer) throws SupportInfoCollectionException;
	protected abstract void runNfsstat(PrintWriter writer) throws SupportInfoCollectionException;
	protected abstract void runTop(long processId, PrintWriter writer) throws SupportInfoCollectionException;
	protected abstract void runLsof(long processId, PrintWriter writer) throws SupportInfoCollectionException;

	protected void runUlimit(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			// -a lists the current limits and -Ha the hard limits, each as a separate command.
			runNativeCommand(new String[] { "ulimit", "-a" }, writer);
			runNativeCommand(new String[] { "ulimit", "-Ha" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	protected void runHostname(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			runNativeCommand(new String[] { "hostname" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	protected void runUname(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			runNativeCommand(new String[] { "uname", "-a" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	private void runNetstat(PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			runNativeCommand(new String[] { "netstat", "-i" }, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	@Override
	protected void collectNativeProcessInfo() throws SupportInfoCollectionException
	{
		try
		{
			ZipOutputStream zipOut = getZipOutputStream();
			ZipEntry osInfoEntry = new ZipEntry("process.txt");
			zipOut.putNextEntry(osInfoEntry);

			PrintWriter writer = createPrintWriter();
			long processId = getMyProcessId();
			runPs(processId, writer);
			
			writer.flush();
			zipOut.closeEntry();
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	private long getMyProcessId()
	{
		return UnixSystemApi.getpid();
	}

	protected abstract void runPs(long myProcessId, PrintWriter writer) throws SupportInfoCollectionException;

	/**
	 * Final helper for subclass runPs implementations. The caller chooses the ps -o format and the
	 * environment map handed to runNativeCommand.
	 */
	protected final void runPsWithOption(String outputFormat, long processId, Map<String, String> env, PrintWriter writer) throws SupportInfoCollectionException
	{
		try
		{
			runNativeCommand(new String[] { "ps", "-o", outputFormat, "-p", Long.toString(processId) }, env, writer);
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	@Override
	protected void collectSharedLibInfo()
	{
		// The library list is built before the zip entry is opened. "lib" is relative to the
		// working directory and is searched recursively.
		ArrayList<File> sharedLibs = new ArrayList<File>();
		File libDir = new File("lib");
		buildSharedLibList(libDir, sharedLibs);
		
		try
		{
			ZipOutputStream zipOut = getZipOutputStream();
			ZipEntry osInfoEntry = new ZipEntry("shared_libraries.txt");
			zipOut.putNextEntry(osInfoEntry);

			PrintWriter writer = createPrintWriter();
			for (Iterator<File> it = sharedLibs.iterator(); it.hasNext();)
			{
				// Per-file output format is decided by the subclass implementation.
				collectSharedLibInfo(it.next(), writer);
			}
			
			writer.flush();
			zipOut.closeEntry();
		}
		catch (IOException e)
		{
			processException(e);
		}
	}

	protected abstract void collectSharedLibInfo(File file, PrintWriter writer);

	private void buildSharedLibList(File dir, ArrayList<File> sharedLibs)
	{
		// listFiles returns null for a non-directory or an I/O error. Here that is traced and
		// skipped, so a missing lib folder yields an empty shared_libraries.txt entry.
		File[] children = dir.listFiles();
		if (children == null)
		{
			Trace.traceAlways(dir.getAbsolutePath() + " is not a directory or IO occurred");
			return;
		}
			
		for (int i = 0; i < children.length; i++)
		{
			File file = children[i];
			if (file.isDirectory())
			{
				buildSharedLibList(file, sharedLibs);
			}
			else 
			{
				String name = file.getName();
				// Matching is case-sensitive and by suffix only: libx.so is listed but libx.so.1
				// and LIBX.SO are not.
				if (name.endsWith(".so") || name.endsWith(".sl")/*UNIX*/)
					sharedLibs.add(file);
			}
		}
	}
	
}
