/*
 * Declares one operation that loads all archive log host metadata records as a list.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;

import java.util.List;

public interface MssqlArchiveLogHostProvidable
{
	public List<MssqlArchiveLogHost> loadMssqlArchiveLogHosts();
}
