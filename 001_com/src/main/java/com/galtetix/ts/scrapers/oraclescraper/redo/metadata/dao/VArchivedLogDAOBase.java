/*
 * Holds the v$archived_log column list and row mapping that the archived-log DAOs share.
 * Subclasses build their SQL around buildExtractedColumnNames, run it through executeQuery, and
 * pass the ResultSet to buildOracleRedologFileInfoSet, which reads each column by the alias given
 * here. executeQuery raises a control-file inconsistency as TemporaryEnvironmentUserException and
 * other SQL errors as EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.mssqlscraper.reader.TemporaryEnvironmentUserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.StringListConcatination;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class VArchivedLogDAOBase extends OracleLogMetadataBaseDAO implements OracleLogMetadataDAOable
{
	// ORA-00235: control file inconsistent
	private static final int ORACLE_DB_CONTROLFILE_INCONSISTENT = 235;
	protected static final long MAX_SEQUENCE_VALUE = Long.MAX_VALUE;
	/**
	 * The aliases threadnum, seqnum, firstscn, nextscn and fileSize are the labels that
	 * buildOracleRedologFileInfoSet reads, so renaming one here breaks the mapping. fileSize is
	 * computed as (blocks+1)*block_size; for example, 1000 blocks of 512 bytes give 1001*512 =
	 * 512512.
	 */
	private final List<String> VARCHIVED_COLUMNS =	Arrays.asList(
			"thread# threadnum", 
			"sequence# seqnum", 
			"name", 
			"first_change# firstscn", 
			"first_time", 
			"next_change# nextscn", 
			"next_time", 
			"dest_id",
			"status",
			"((blocks+1)*block_size) fileSize",
			"completion_time");
			
   protected String buildExtractedColumnNames()
   {
	   StringListConcatination concatination = new StringListConcatination();
	   return concatination.commaSeparate(VARCHIVED_COLUMNS);
   }

	public VArchivedLogDAOBase (Connection customerDatabaseConnection, OracleDatabaseVersion databaseVersion, PreferredMemberSet preferredMembers){
		super(customerDatabaseConnection, databaseVersion, preferredMembers);
	}

	/**
	 * Builds one OracleRedologFileInfo per row, in result order, and an empty result gives an
	 * empty list. The caller keeps ownership of the ResultSet and closes it.
	 */
	List<OracleRedoFileInfo> buildOracleRedologFileInfoSet (ResultSet rs) throws EnvironmentUserException{
		List<OracleRedoFileInfo> infos = new ArrayList<OracleRedoFileInfo>();
		try{
			while( rs.next() )
			{
				OracleRedologFileInfo fileInfo = 
						new OracleRedologFileInfo( 
								rs.getString("name"), 
								true, 
								OracleRedoLogStatus.fromType(rs.getString("status")),
								rs.getInt("threadnum"), 
								rs.getInt("dest_id"),
								rs.getInt("seqnum"),
								rs.getLong("firstscn"), 
								rs.getTimestamp("first_time"), 
								rs.getLong("nextscn"), 
								rs.getTimestamp("next_time"),
								rs.getLong("fileSize"),
								rs.getTimestamp("completion_time")
								);

				infos.add( fileInfo );
			}
			return infos;
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
	}  

	/**
	 * Only statement execution is wrapped here, so only errors raised while running the query can
	 * be classed as temporary. Errors raised while reading rows come out of
	 * buildOracleRedologFileInfoSet as a plain EnvironmentUserException.
	 */
	protected ResultSet executeQuery (PreparedStatement pstmt) throws EnvironmentUserException{
		try {
			return pstmt.executeQuery();
		}catch (SQLException e){
			if (e.getErrorCode() == ORACLE_DB_CONTROLFILE_INCONSISTENT){
				// treated as a "temporary" environmental problem
				throw new TemporaryEnvironmentUserException(e);
			}else{
				throw new EnvironmentUserException(e);
			}
		}
	}
}
