/*
 * Command-line tool that decodes change-log staging files from a directory at a given level and
 * prints its progress to standard output. main reads the directory and level from the arguments,
 * then decode prepares the environment and hands both to a ChangeLog dump instance. The exit code
 * reports the outcome: 0 on success, -1 for too few arguments, -2 for a bad number, -3 for any
 * other failure.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TsEnvironment;

public class DecodeStagingStoreContents
{

	private ChangeLog changeLog;

	public DecodeStagingStoreContents()
	{

	}

	/**
	 * Runs on every decode call: drivers load first, then the metadata database starts, then the
	 * ChangeLog dump instance is created.
	 */
	private void setUp() throws Exception
	{
		TsEnvironment env = TsEnvironment.getEnvironment();
		env.loadCustomerDatabaseDrivers();

		MetadataManager mdManager = MetadataManager.getMetadataManager();
		mdManager.startDatabase(false);

		changeLog = ChangeLog.createChangeLogDumpInstance();

	}

	public boolean decode(String stagingDir, int level) throws Exception
	{
		System.out.println("Setup.. pointbase");
		setUp();
		System.out.println("Setup done.. pointbase");
		MemoryManager.getMemoryManager().setNumInMemoryGlobalBytes(0L);
		changeLog.decodeChangeLogContents(stagingDir, level);
		System.out.println("Decode done..");
		return true;

	}

	public static void main(String[] args)
	{
		try
		{
			if (args.length < 2)
			{
				System.out.println("Usage: DecodeStagingStoreContents <directory where staging files are present> <level>");
				System.exit(-1);
			}

			System.out.println("Starting decode logic");
			DecodeStagingStoreContents decodeStagingStore = new DecodeStagingStoreContents();

			int level = Integer.parseInt(args[1]);

			decodeStagingStore.decode(args[0], level);

			System.out.println("Ending decode logic");
			System.exit(0);
		}
		catch (NumberFormatException nfe)
		{
			// Reached when the level argument is not an integer, or when decode itself throws
			// NumberFormatException; as the more specific type it must be caught before the
			// general Exception.
			System.out.println("Number format exception ");
			System.exit(-2);
		}
		catch (Exception e)
		{
			System.out.println("exception ");
			e.printStackTrace();
			System.exit(-3);
		}

	}

}
