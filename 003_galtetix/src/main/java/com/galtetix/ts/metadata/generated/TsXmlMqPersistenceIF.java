/*
 * Declares the operations over ts_xml_mq that a concrete persistence class must supply, with
 * TsXmlMqPersistence as the implementation shown. The raw methods return open ResultSets, while
 * the others return TsXmlMq rows or row lists.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsXmlMqPersistenceIF extends TablePersistenceBase
{
	/**
	 * The subclass passes a MetadataPersistence here, so that type must be assignable to
	 * MetadataPersistenceBase.
	 */
	public TsXmlMqPersistenceIF(MetadataPersistenceBase metadataPersistence)
	{
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();
	protected abstract void insert(TsXmlMq row);
	protected abstract int update(TsXmlMq row);
	protected abstract int delete(TsXmlMq row);
	protected abstract void deleteAll();
	/**
	 * The caller owns the returned ResultSet and must close it.
	 */
	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<TsXmlMq> queryAll();
	protected abstract void deleteById(int mqid);
	protected abstract ResultSet rawQueryById(int mqid);
	protected abstract TsXmlMq queryById(int mqid);
	protected abstract void deleteByConnectId(int mqconnectid);
	protected abstract ResultSet rawQueryByConnectId(int mqconnectid);
	protected abstract ArrayList<TsXmlMq> queryByConnectId(int mqconnectid);
	protected abstract void deleteByNameAndConnectId(String mqname, int mqconnectid);
	protected abstract ResultSet rawQueryByNameAndConnectId(String mqname, int mqconnectid);
	protected abstract TsXmlMq queryByNameAndConnectId(String mqname, int mqconnectid);
}
