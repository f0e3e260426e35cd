/*
 * Loads all archive log host records by opening a MetadataModel, querying its archive log host
 * model, and closing the model afterwards even when the query throws.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.List;

public class MssqlArchiveLogHostProvider implements MssqlArchiveLogHostProvidable
{
	@Override
	public List<MssqlArchiveLogHost> loadMssqlArchiveLogHosts()
	{
	MetadataModel model = null;
		try
		{
			model = new MetadataModel();
			return model.getMssqlArchiveLogHostModel().queryAll();
		}
		finally
		{
		    // Null when the MetadataModel constructor itself threw, so there is nothing to close.
		    if (model != null)
		    {
		        model.close();
		    }
		}			
	}
}
