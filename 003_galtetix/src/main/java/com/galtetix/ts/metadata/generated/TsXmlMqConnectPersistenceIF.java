/*
 * Declares the protected operations that persistence for ts_xml_mq_connect must supply, on top of
 * TablePersistenceBase, which receives the shared metadata persistence through the constructor.
 * Rows can be inserted, updated, deleted, or fetched by integer id or by name.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Data persistence interface for the ts_xml_mq_connect table.
 * 
 */
public abstract class TsXmlMqConnectPersistenceIF extends TablePersistenceBase {
	public TsXmlMqConnectPersistenceIF(final MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(TsXmlMqConnect row);

	protected abstract int update(TsXmlMqConnect row);

	protected abstract int delete(TsXmlMqConnect row);

	protected abstract void deleteAll();

	/**
	 * Raw queries hand back the ResultSet itself; the matching non-raw methods return
	 * TsXmlMqConnect objects.
	 */
	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<TsXmlMqConnect> queryAll();

	protected abstract void deleteByName(String mqconnectname);

	protected abstract ResultSet rawQueryByName(String mqconnectname);

	protected abstract TsXmlMqConnect queryByName(String mqconnectname);

	protected abstract void deleteById(int mqconnectid);

	protected abstract ResultSet rawQueryById(int mqconnectid);

	protected abstract TsXmlMqConnect queryById(int mqconnectid);
}
