package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetentionSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * <p>
 * Responsible to look at the metadata information about transaction logs and
 * check which files are available on the Server to do the log reading.
 * </p>
 * <p>
 * The OracleLogRetentionDAO reads the metadata about the logs from v$
 * data-dictionary views using a {@link OracleLogMetadataDAOable}
 * </p>
 * <p>
 * The {@link OracleLogRetentionDAOFactory} creates the instance of an
 * implementation of this interface based on the specific configuration of the
 * environment.
 * </p>
 * 
 * 
 */
public interface OracleLogRetentionDAO {

	/**
	 * Check if the files are available and uses the configured
	 * {@link OracleLogMetadataDAOable} to extract the needed metadata.
	 * 
	 * The result is logically equivalent (the physical layout might differ) to
	 * having a copy of the v$[LOG] tables on the server database.
	 * 
	 * @param criteria
	 * @param warnings
	 * 
	 * @return OracleLogRetentionSet - reflects a subset of the data from all the
	 *         metadata contained in the v$[LOG] tables
	 *         <UL>
	 *         <LI>Contains the info extracted from v$[LOG] tables with a flag that states if the file is available on
	 *         the server</LI>
	 *         <LI>The extraction is left truncated at the readScn of the criteria, this means that the
	 *         set does not contain metadata info about transaction logs that are not required anymore</LI>
	 *         </UL>
	 * @throws EnvironmentUserException
	 */
	public OracleLogRetentionSet extractLogRetentionSet(OracleLogMetadataSearchCriteria criteria,
			List<LocalizableString> warnings) throws EnvironmentUserException;

}
