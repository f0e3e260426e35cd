/*
 * Holds per-table settings that the Netezza bulk apply code fills in through setters and reads
 * back through getters. These settings are the target table, its key column names (as a list and
 * as a comma-separated string), whether a key column is nullable, the assigned column list, a
 * delete column definition string and a sub name. The constructor picks the inherited bulk apply
 * size threshold once, either from a configured property or from a fixed default, and a setter can
 * replace that value later. Nothing is validated: each getter returns the value last set, or null
 * or false if nothing was set.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsMetadata;

import java.util.ArrayList;

public class NetezzaTargetBulkApplyOperationsMetadata extends TargetBulkApplyOperationsMetadata
{
	private static final int ONE_KB = 1024;
	/**
	 * 1024 * 1024 = 1,048,576 bytes, so the default of 50 * ONE_MB below is 52,428,800 bytes.
	 */
	private static final int ONE_MB = ONE_KB * ONE_KB;

	private String commaSeparatedListOfKeyColumns;

	private ArrayList<String> keyColumnNames;

	private String subName;

	private Table targetTable;

	private boolean keyColumnNullable;

	private String commaSeparatedListOfAssignedColumns;

	private String deleteSqlColumnDefinitions;

	public NetezzaTargetBulkApplyOperationsMetadata()
	{
		init();
	}

	@Override
	protected void init()
	{
		// The threshold is read from properties only when the running product is the Netezza CDC
		// one; any other product gets the fixed 50 MB default.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
		{
			bulkApplyDataSizeThreshold = TsProperties.getBulkApplyDataSizeThresholdInBytes();
		}
		else
		{
			bulkApplyDataSizeThreshold = 50 * ONE_MB;
		}
	}

	/**
	 * Overrides the value chosen in init() with no range check, so zero or negative values are
	 * stored as given.
	 */
	public void setBulkApplyDataSizeThreshold(long value)
	{
		bulkApplyDataSizeThreshold = value;
	}

	public String getDeleteSqlColumnDefinitions()
	{
		return deleteSqlColumnDefinitions;
	}

	public void setDeleteSqlColumnDefinitions(String deleteSqlColumnDefinitions)
	{
		this.deleteSqlColumnDefinitions = deleteSqlColumnDefinitions;
	}

	public void setTargetTable(Table targetTable)
	{
		this.targetTable = targetTable;
	}

	public Table getTargetTable()
	{
		return targetTable;
	}

	public void setCommaSeparatedListOfKeyColumns(String commaSeparatedListOfKeyColumns)
	{
		this.commaSeparatedListOfKeyColumns = commaSeparatedListOfKeyColumns;
	}

	public String getCommaSeparatedListOfKeyColumns()
	{
		return commaSeparatedListOfKeyColumns;
	}

	public void setCommaSeparatedListOfAssignedColumns(String commaSeparatedListOfAssignedColumns)
	{
		this.commaSeparatedListOfAssignedColumns = commaSeparatedListOfAssignedColumns;
	}

	public String getCommaSeparatedListOfAssignedColumns()
	{
		return commaSeparatedListOfAssignedColumns;
	}

	public String getSubName()
	{
		return subName;
	}

	public void setSubName(String subName)
	{
		this.subName = subName;
	}

	public boolean isKeyColumnNullable()
	{
		return keyColumnNullable;
	}

	public void setKeyColumnNullable(boolean keyColumnNullable)
	{
		this.keyColumnNullable = keyColumnNullable;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show through getKeyColumnNames().
	 */
	public void setKeyColumnNames(ArrayList<String> keyColumnNames)
	{
		this.keyColumnNames = keyColumnNames;
	}

	public ArrayList<String> getKeyColumnNames()
	{
		return keyColumnNames;
	}

}
