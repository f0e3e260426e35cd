/*
 * Model class for source subscription bookmark rows that adds nothing to its persistence base:
 * each override calls the superclass method with the same arguments and returns its result
 * unchanged. Lookups come in trios sharing one argument list: delete removes the matching rows,
 * rawQuery returns the JDBC ResultSet, and query returns row objects. The filters narrow from
 * subscription id alone, through subscription with table id, bookmark type or both, to the full
 * key that also includes journal id.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarksPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcSubscriptionBookmarksModel extends SrcSubscriptionBookmarksPersistence
{
	/**
	 * Hands the caller's metadata model to the persistence base, which performs all reads and
	 * writes.
	 */
	public SrcSubscriptionBookmarksModel(MetadataModel metadataModel)
	{
		super(metadataModel);
	}
	
	@Override
	public int generateUniqueId()
	{
		return super.generateUniqueId();
	}
	
	@Override
	public void insert(SrcSubscriptionBookmarks row)
	{
		super.insert(row);
	}

	@Override
	public int update(SrcSubscriptionBookmarks row)
	{
		return super.update(row);
	}

	@Override
	public int delete(SrcSubscriptionBookmarks row)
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
	public ArrayList<SrcSubscriptionBookmarks> queryAll()
	{
		return super.queryAll();
	}

	/**
	 * Filter on subscription id and bookmark type, across all described tables.
	 */
	@Override
	public void deleteBySubIdAndBookmarkType(int srcSubId, int bookMarkType)
	{
		super.deleteBySubIdAndBookmarkType(srcSubId, bookMarkType);
	}

	@Override
	public ResultSet rawQueryBySubIdAndBookmarkType(int srcSubId, int bookMarkType)
	{
		return super.rawQueryBySubIdAndBookmarkType(srcSubId, bookMarkType);
	}

	@Override
	public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndBookmarkType(int srcSubId, int bookMarkType)
	{
		return super.queryBySubIdAndBookmarkType(srcSubId, bookMarkType);
	}

	/**
	 * Narrowest list filter: subscription, described table and bookmark type together.
	 */
	@Override
	public void deleteBySubIdAndTableIdAndBookmarkType(int srcSubId, int describedTableId, int bookMarkType)
	{
		super.deleteBySubIdAndTableIdAndBookmarkType(srcSubId, describedTableId, bookMarkType);
	}

	@Override
	public ResultSet rawQueryBySubIdAndTableIdAndBookmarkType(int srcSubId, int describedTableId, int bookMarkType)
	{
		return super.rawQueryBySubIdAndTableIdAndBookmarkType(srcSubId, describedTableId, bookMarkType);
	}

	@Override
	public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableIdAndBookmarkType(int srcSubId,
			int describedTableId, int bookMarkType)
	{
		return super.queryBySubIdAndTableIdAndBookmarkType(srcSubId, describedTableId, bookMarkType);
	}

	/**
	 * Filter on subscription and described table, for every bookmark type.
	 */
	@Override
	public void deleteBySubIdAndTableId(int srcSubId, int describedTableId)
	{
		super.deleteBySubIdAndTableId(srcSubId, describedTableId);
	}

	@Override
	public ResultSet rawQueryBySubIdAndTableId(int srcSubId, int describedTableId)
	{
		return super.rawQueryBySubIdAndTableId(srcSubId, describedTableId);
	}

	@Override
	public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableId(int srcSubId, int describedTableId)
	{
		return super.queryBySubIdAndTableId(srcSubId, describedTableId);
	}

	/**
	 * Widest filter: every bookmark of one source subscription.
	 */
	@Override
	public void deleteBySubId(int srcSubId)
	{
		super.deleteBySubId(srcSubId);
	}

	@Override
	public ResultSet rawQueryBySubId(int srcSubId)
	{
		return super.rawQueryBySubId(srcSubId);
	}

	@Override
	public ArrayList<SrcSubscriptionBookmarks> queryBySubId(int srcSubId)
	{
		return super.queryBySubId(srcSubId);
	}

	/**
	 * The full key adds journal id to subscription, table and bookmark type, so queryByKey returns
	 * a single row object rather than a list.
	 */
	@Override
	public void deleteByKey(int srcSubId, int describedTableId, int bookMarkType, int journalId)
	{
		super.deleteByKey(srcSubId, describedTableId, bookMarkType, journalId);
	}

	@Override
	public ResultSet rawQueryByKey(int srcSubId, int describedTableId, int bookMarkType, int journalId)
	{
		return super.rawQueryByKey(srcSubId, describedTableId, bookMarkType, journalId);
	}

	@Override
	public SrcSubscriptionBookmarks queryByKey(int srcSubId, int describedTableId, int bookMarkType,
			int journalId)
	{
		return super.queryByKey(srcSubId, describedTableId, bookMarkType, journalId);
	}

	/**
	 * Used to fill a row object from a ResultSet, for example one returned by the rawQuery
	 * methods; the work is done by the superclass.
	 */
	@Override
	public void populateSingleRowFromResultSet(SrcSubscriptionBookmarks row, ResultSet resultSet)
	{
		super.populateSingleRowFromResultSet(row, resultSet);
	}
}
