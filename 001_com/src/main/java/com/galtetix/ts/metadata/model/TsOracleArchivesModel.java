/*
 * Model class for Oracle archive rows that adds nothing to its persistence base: each override
 * calls the superclass method with the same arguments and returns its result unchanged. Rows can
 * be selected by thread id, by archive log name, or by sequence and thread together, with delete,
 * raw ResultSet and row-list forms.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsOracleArchives;
import com.galtetix.ts.metadata.generated.TsOracleArchivesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsOracleArchivesModel extends TsOracleArchivesPersistence
{
	/**
	 * The given metadata model is passed straight to the persistence base, which does all the
	 * database work.
	 */
	public TsOracleArchivesModel(MetadataModel metadataModel)
	{
		super(metadataModel);
	}

	@Override
	public int generateUniqueId()
	{
		return super.generateUniqueId();
	}

	@Override
	public void insert(TsOracleArchives row)
	{
		super.insert(row);
	}

	@Override
	public int update(TsOracleArchives row)
	{
		return super.update(row);
	}

	@Override
	public int delete(TsOracleArchives row)
	{
		return super.delete(row);
	}

	@Override
	public void deleteAll()
	{
		super.deleteAll();
	}

	@Override
	public ResultSet rawQueryAll()
	{
		return super.rawQueryAll();
	}

	@Override
	public ArrayList<TsOracleArchives> queryAll()
	{
		return super.queryAll();
	}

	/**
	 * Thread-id filter: delete, raw ResultSet and list forms all take the same single argument.
	 */
	@Override
	public void deleteByThreadId(int threadId)
	{
		super.deleteByThreadId(threadId);
	}

	@Override
	public ResultSet rawQueryByThreadId(int threadId)
	{
		return super.rawQueryByThreadId(threadId);
	}

	@Override
	public ArrayList<TsOracleArchives> queryByThreadId(int threadId)
	{
		return super.queryByThreadId(threadId);
	}

	/**
	 * Archive-log filter, offered as delete and raw ResultSet forms.
	 */
	@Override
	public void deleteByArchiveLog(String archiveLog)
	{
		super.deleteByArchiveLog(archiveLog);
	}

	@Override
	public ResultSet rawQueryByArchiveLog(String archiveLog)
	{
		return super.rawQueryByArchiveLog(archiveLog);
	}

	/**
	 * Sequence is a long while thread id is an int; the pair narrows the thread filter.
	 */
	@Override
	public void deleteBySeqAndThread(long sequence, int threadId)
	{
		super.deleteBySeqAndThread(sequence, threadId);
	}

	@Override
	public ResultSet rawQueryBySeqAndThread(long sequence, int threadId)
	{
		return super.rawQueryBySeqAndThread(sequence, threadId);
	}

	@Override
	public ArrayList<TsOracleArchives> queryBySeqAndThread(long sequence, int threadId)
	{
		return super.queryBySeqAndThread(sequence, threadId);
	}

	/**
	 * Fills a row object from a ResultSet, for example one from a rawQuery method; the superclass
	 * does the work.
	 */
	@Override
	public void populateSingleRowFromResultSet(TsOracleArchives row, ResultSet resultSet)
	{
		super.populateSingleRowFromResultSet(row, resultSet);
	}
}
