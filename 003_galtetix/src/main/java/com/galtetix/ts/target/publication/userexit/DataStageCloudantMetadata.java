/*
 * Builds, once at construction, a lookup of Cloudant parent tables and their primary key columns
 * for one source id and subscription. Each source table's user exits whose routine name ends in
 * "Cloudant" have their XML parameter parsed. A child that names a parent causes that parent's own
 * Cloudant exit to be read, checked and recorded under the parent's source "schema.table" name.
 * Any parse, lookup or rule failure is traced and rethrown as CdcConfigurationException, so a
 * partly built object is never returned.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.common.util.DSCloudantParameter;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.util.DescribedTableNotFoundException;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataStageCloudantMetadata {
	/**
	 * Keyed by the parent's source name, e.g. "SRC.CUSTOMER", valued by that parent's primary key
	 * columns; a value can be null.
	 */
	private HashMap<String,ArrayList<String>> parentKeys = null;
	
	public DataStageCloudantMetadata(MetadataModel metadataModel, int srcId, String subscriptionName) throws CdcConfigurationException{	
		parentKeys = new HashMap<String,ArrayList<String>>();
		
		for (TsSrcTables table : metadataModel.getTsSrcTablesModel().
				queryBySrcId(srcId)) {
				for (TsUserExits userExit : metadataModel.getTsUserExitsModel().
						queryBySrcTableId(table.getSrctableid())) {
					// Exits of other routines are skipped and contribute nothing to the map.
					if(userExit.getExitroutine().endsWith("Cloudant")){
						String paramString = userExit.getExitparameter();
						try {
							DSCloudantParameter cloudantParams = DSCloudantParameter.parseXMLCloudantParameter(paramString);
							String parentPublishedSchema = cloudantParams.getParentSchemaPublishedName();
							String parentPublishedTable = cloudantParams.getParentTablePublishedName();
							ArrayList<String> keyList = null;
							// Only a child names a parent; a table whose parameter lacks either
							// published parent name is not recorded here.
							if(null != parentPublishedSchema && null != parentPublishedTable){
								String sourceFullName = cloudantParams.getSourceTableShema() + '.' + cloudantParams.getSourceTable();
								String sourceParentFullName = cloudantParams.getParentSchemaSourceName() + '.' + cloudantParams.getParentTableSourceName();
								// look up the parent table to read its user exit parameter
								int parentTableId = TargetAgentUtils.getSourceTableId(srcId, subscriptionName, parentPublishedSchema, parentPublishedTable, metadataModel);
								// Only the parent's own Cloudant exit matters; if it has none,
								// keyList stays null but the parent is still recorded below.
								for (TsUserExits parentUserExit : metadataModel.getTsUserExitsModel().
										queryBySrcTableId(parentTableId)) {
									if(parentUserExit.getExitroutine().endsWith("Cloudant")){
										String parentParamString = parentUserExit.getExitparameter();
										DSCloudantParameter parentCloudantParams = DSCloudantParameter.parseXMLCloudantParameter(parentParamString);
										// Nesting is limited to one level: a parent that itself
										// names a parent is rejected, with an event logged before
										// the throw.
										if(null != parentCloudantParams.getParentSchemaPublishedName() && null != parentCloudantParams.getParentTablePublishedName()){
											String sourceGrandparentFullName = parentCloudantParams.getParentSchemaSourceName() + '.' + parentCloudantParams.getParentTableSourceName();
											LocalizableString errorString =
													new LocalizableString(ResourceKey.Cloudant_MultipleLevel, new String[]{sourceParentFullName, 
														sourceFullName, sourceGrandparentFullName});
											EventLogger.logTargetEvent(EventType.E_EXCEPTION, null, errorString, subscriptionName, 
													null, getClass());
											throw new NecessityException(errorString.getLocalizedString(TSUtils.getResourceBundle()));
										}
										// check if parent table and child table is in the same database
										if(!cloudantParams.getDatabase().equals(parentCloudantParams.getDatabase())){
											LocalizableString errorString =
													new LocalizableString(ResourceKey.Cloudant_ParentChildDatabase, new String[]{sourceFullName, cloudantParams.getDatabase(), 
														sourceParentFullName, parentCloudantParams.getDatabase()});
											throw new NecessityException(errorString.getLocalizedString(TSUtils.getResourceBundle()));
										}
										// use the parent's primary key columns
										keyList = parentCloudantParams.getPrimaryKeyColumns();
										// The first matching parent exit supplies the keys; any
										// later Cloudant exits on the parent are ignored.
										break;
									}
								}
								// Several children of one parent write the same key, so the last
								// child processed decides the stored list; e.g. ORDERS and ITEMS
								// both naming SRC.CUSTOMER leave one entry.
								parentKeys.put(sourceParentFullName, keyList);
							}
						} catch (ParserConfigurationException e) {
							Trace.traceAlways(e);
							throw new CdcConfigurationException(e);
						} catch (SAXException e) {
							Trace.traceAlways(e);
							throw new CdcConfigurationException(e);
						} catch (IOException e) {
							Trace.traceAlways(e);
							throw new CdcConfigurationException(e);
						} catch (DescribedTableNotFoundException e){
							// could not find the metadata for the table
							Trace.traceAlways(e);
							throw new CdcConfigurationException(e);
						} catch (NecessityException e){
							Trace.traceAlways(e);
							throw new CdcConfigurationException(e);
						}
					}
				}	
		}
	}
	
	// is the table a parent table
	public boolean isParent(String tableName){
		// True for a recorded parent even when its key list is null.
		return parentKeys.containsKey(tableName);
	}
	
	// the key columns of the parent table
	public ArrayList<String> getParentKeyList(String tableName){
		// Returns null both for a table that is not a parent and for a parent without a Cloudant
		// exit; check isParent to tell them apart.
		return parentKeys.get(tableName);
	}
}
