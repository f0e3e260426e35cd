/*
 * Handles a PUT request that sets which source tables belong to a replication activity, described
 * by a JSON body that also carries the source, target and endpoint settings. The body is parsed
 * into ActivityDefinition and validated. The activity's subscription is then idled, and created or
 * refreshed, all through one MetadataModel made for this request. Each requested table that is not
 * yet in scope is added to the published tables and the subscription, and each in-scope table
 * missing from the request is deleted from both. Changes are committed in stages, describe and
 * mapping runs between the add and remove phases, and a JSON array of per-table TableStatus
 * results is returned.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgAddTablesHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgAddTargetHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgAddTargetTablesHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgDeleteTablesHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgDeleteTargetTablesHandler;
import com.galtetix.ts.jdbcagent.util.AliasUtils;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public class LiftSetActivityHttpRequestHandler extends AbstractLiftHttpRequestHandler {

	// json document class
	private static class ActivityDefinition {
		public JsonTableName tables[];
		public CustomerDatabaseParameters source;
		public CustomerDatabaseParameters target;
		public RestServer lift_apply;
		public RestServer command_center;

		public ActivityDefinition() {
		}

		/**
		 * Returns true only when every table entry validates and all four sections are present and
		 * valid. A missing tables array is replaced by an empty one, so a body with no tables is
		 * accepted and every in-scope table is then removed. The non-short-circuit &= runs each
		 * table's validate even after an earlier one has failed.
		 */
		public boolean validate() {
			boolean validate = true;

			if (tables == null)
				tables = new JsonTableName[0];
			else {
				for (JsonTableName jsonTable : tables)
					validate &= jsonTable.validate();
			}
			
			validate &= source != null && source.validate();
			validate &= target != null && target.validate();
			validate &= lift_apply != null && lift_apply.validate();
			validate &= command_center != null && command_center.validate();

			return validate;
		}
	}

	@Override
	public void handle(String activityId, String objectPath, HttpRequest httpRequest, HttpResponse httpResponse,
			HttpContext httpContext) throws UnsupportedOperationException, IOException, LiftHttpException {
		
		validateMethod("PUT", httpRequest, httpResponse);
		validateActivityId(activityId, httpResponse);
		
		// get PUT body (request entity)
		HttpEntityEnclosingRequest httpRequestHandle = (HttpEntityEnclosingRequest) httpRequest;
		HttpEntity requestEntity = httpRequestHandle.getEntity();
		InputStream istr = requestEntity.getContent();

		// read entity as json string and unmarshal data to activity data structure
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// Copies the stream in chunks until read returns -1, writing only count bytes each time,
		// so a short final read does not append stale bytes from the previous chunk.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = istr.read(buffer)) != -1) {
			content.write(buffer, 0, count);
		}
		// Decoded as UTF-8, the standard encoding for JSON.
		String json = new String(content.toByteArray(), StandardCharsets.UTF_8);
		ActivityDefinition activity = gson.fromJson(json, ActivityDefinition.class);
		
		if (!activity.validate())
			throw new LiftHttpException(HttpStatus.SC_BAD_REQUEST, "Activity JSON does not match expected schema");
		
		// validate has already made tables non-null, so this is the request's table count; for
		// example 501 tables gives a 400 error naming 501, while exactly 500 is accepted.
		int length = activity.tables != null ? activity.tables.length : 0;
		if (length > 500) 
			throw new LiftHttpException(HttpStatus.SC_BAD_REQUEST, "Activity contains " + length + " tables which exceeds maximum supported count of " + 500);

		// get new metadata model instance that we will use only this throwaway thread
		MetadataModel metadataModel = new MetadataModel();
		String subname = LiftToIidrMapper.subscriptionNameFrom(activityId);

		// halt the activity before its metadata is changed
		try {
			// If idling fails, the request ends with a 500 error before any metadata for the
			// activity has been changed.
			idleActivity(subname, metadataModel);
		} 
		catch (AgentException e) {
			throw new LiftHttpException(HttpStatus.SC_INTERNAL_SERVER_ERROR, "Activity " + activityId + " failed to stop running", e);
		}
		
		// Create/retrieve the subscription that corresponds to the activityname
		TsTargets subscription = getOrCreateSubscriptionForActivity(subname, activity, metadataModel);
		int tgtid = subscription.getTgtid();
		
		String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();		
		CustomerDatabaseParams[] params = new CustomerDatabaseParams[] { MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams() };
		
		// fetch metadata model information on the current subscription
		HashMap<Integer, TsTgtTables> inScopeTgtTablesByTableId = getTsTgtTablesByTableId(metadataModel, tgtid);
		HashMap<JsonTableName, TsTables> inScopeTablesByName = getInScopeTsTablesByJsonTableName(metadataModel, inScopeTgtTablesByTableId);
		
		HashSet<JsonTableName> addedDbTableNames = new HashSet<JsonTableName>();
		Set<JsonTableName> keySet = inScopeTablesByName.keySet();
		// Example: in scope {A, B}, request {B, C}; the loop removes B and C from this copy,
		// leaving A for deletion, while C is added and B is kept.
		HashSet<JsonTableName> removedDbTableNames = new HashSet<JsonTableName>(keySet);
		
		ArrayList<TableStatus> tableStatus = new ArrayList<TableStatus>(length);
		Connection connection = null;
		
		try {
			// This one connection serves the table-type checks, the table adds and the deletes,
			// and the finally block closes it on every path.
			connection = MetadataManager.getMetadataManager().openCustomerDbConnection(params, "LiftSetActivity");
			
			if (activity.tables != null && activity.tables.length > 0) {
				// Alias collections are read once, before the loop, and passed to every addTable
				// call.
				Collection<String> allSchemaAliases = AliasUtils.getAllSchemaAliases(metadataModel);				
				String schemaName = activity.tables[0].schema_name;
				AliasUtils.SchemaTableAliases allTableAliases = AliasUtils.getAllTableNameAliases(schemaName, metadataModel);
				
				for (JsonTableName jsonTableName : activity.tables) {

					// Record the fact that the table was requested as a remaining table which should not be removed, 
					// we do this by removing it from this list which started out as all in scope tables.  The ones that
					// remain at the end have to be discontinued
					removedDbTableNames.remove(jsonTableName);
					
					// Each status starts as ERROR with an "Unknown error" detail. Only the end of
					// the column branch sets SUCCESS, so every continue and the no-columns case
					// report an error.
					TableStatus result = new TableStatus(jsonTableName, TableOperation.ADD);
					tableStatus.add(result);
					result.opStatus = OperationStatus.ERROR;
					result.information = "Add " + jsonTableName.toString() + " to TsTables";
					result.detail = "Unknown error";
					
					TsTables tsTable = inScopeTablesByName.get(jsonTableName);
					// The table is not yet in scope. It is checked, added to the published tables,
					// and stored in the name map so its table id can be read below.
					if (tsTable == null) {
						addedDbTableNames.add(jsonTableName);

						try {
							// fail fast if the source vendor does not support this table type
							TableMetadataFactory.getInstance().checkSourceSupportForTableType(connection, 
									DbTableName.getDbTableName(dbName, jsonTableName.schema_name, jsonTableName.table_name));
							
							tsTable = MsgAddTablesHandler.addTable(dbName, jsonTableName.schema_name, jsonTableName.table_name, 
									allSchemaAliases, allTableAliases, metadataModel, connection);
							inScopeTablesByName.put(jsonTableName, tsTable);
							
							addedDbTableNames.add(jsonTableName);
						}
						catch (CdcException e) {
							Trace.traceAlways(e);
							result.detail = TSUtils.getRecursiveLocalizedExceptionMessage(e);
							continue;
						}
					}

					int tableId = tsTable.getTableid();

					ArrayList<TsColumns> tsColumns = metadataModel.getTsColumnsModel().queryByTableId(tableId);
					if (tsColumns.size() == 0) {
						// Catches empty tables, they are syntactically ok but pointless to add
						// to a replication group so they are being treated as if they failed to
						// be added
						result.detail = "Table "
								+ jsonTableName.toString() + " has no columns and will not be added to activity " + activityId;
					} else {
						try {
							// A target-table row is only created when this subscription lacks one,
							// so resending a table that is already mapped adds nothing.
							TsTgtTables tgtTable = inScopeTgtTablesByTableId.get(tsTable.getTableid());
							if (tgtTable == null)
								MsgAddTargetTablesHandler.addTsTgtTable(metadataModel, subscription, tsTable, tsColumns);
						}
						catch (AgentException e) {
							Trace.traceAlways(e);
							result.detail = TSUtils.getRecursiveLocalizedExceptionMessage(e);
							continue;
						}

						result.opStatus = OperationStatus.SUCCESS;
						result.information = "Add table " + jsonTableName.toString() + " to activity " + activityId;
						result.detail = null;
					}
				}
			}

			// commit metadata model changes that we staged up for the TsSites, TsTarget
			// TsTables, TsTarget_Tables, TsColumns and TsTarget_Columns tables to 
			// the store
			metadataModel.commit();
			
			// Errors inside describe and mapping are traced there and do not fail the request.
			doDescribeAndMapping(subname, metadataModel);
			
			// Any tables that remain in remove table list have to be discontinued
			for (JsonTableName jsonTableName : removedDbTableNames) {
				TableStatus result = new TableStatus(jsonTableName, TableOperation.REMOVE);
				tableStatus.add(result);
				// A removal is marked SUCCESS up front and lowered to WARNING if either delete
				// throws. The published-table delete is skipped when the subscription delete
				// fails, and later removals still run.
				result.opStatus = OperationStatus.SUCCESS;
				result.information = "Removed table " + jsonTableName.toString() + " from activity " + activityId;
				result.detail = null;

				try {
					// delete table from the subscription
					MsgDeleteTargetTablesHandler.delSubscribedTable(subname, jsonTableName.schema_name, jsonTableName.table_name, 
							metadataModel, params[0], connection);
	
					// delete table entry in TsTables
					MsgDeleteTablesHandler.delPublishedTable(jsonTableName.schema_name, jsonTableName.table_name, metadataModel);
				} 
				catch (AgentException e) {
					Trace.traceAlways(e);
					result.opStatus = OperationStatus.WARNING;
					result.information = "Failed to temoved table " + jsonTableName.toString() + " from activity " + activityId;
					result.detail = TSUtils.getRecursiveLocalizedExceptionMessage(e);
				}
			}
			
			// Stores the removals, which were staged after the first commit.
			metadataModel.commit();
			
			// The response lists the add results in request order, followed by the removal
			// results.
			String responseJson = gson.toJson(tableStatus);
			HttpEntity responseEntity = new ByteArrayEntity(responseJson.getBytes(StandardCharsets.US_ASCII));
			httpResponse.setEntity(responseEntity);

			httpResponse.setStatusCode(HttpStatus.SC_OK);		
		}
		catch (CustomerDatabaseException e) {
			throw new LiftHttpException(HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		}
		catch (SQLException e) {
			throw new LiftHttpException(HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		}
		catch (AgentException e) {
			throw new LiftHttpException(HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		}
		catch (Throwable t) { 
			Trace.traceAlways(t);
			t.printStackTrace();
			httpResponse.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		}
		finally {
			DbUtils.closeConnection(connection);
		}
	}


	/**
	 * Looks up the subscription by name. If it is absent, new site and target ids are allocated
	 * and a site row is inserted; otherwise the existing site row is reloaded and its endpoint
	 * fields are reset. Both paths then overwrite the same subscription attributes, including the
	 * target database user and password, which are encrypted with TsEncryptor. The row is inserted
	 * or updated and committed, so repeating the call for one name updates the row rather than
	 * duplicating it. Requires activity.target to be non-null, which handle guarantees through
	 * validate.
	 */
	public TsTargets getOrCreateSubscriptionForActivity(String subname, ActivityDefinition activity, MetadataModel metadataModel) {
		TsTargets subscription = metadataModel.getTsTargetsModel().queryBySubName(subname);
		boolean insert = false;
		TsSites site;
		
		if (subscription == null) {
			insert = true;
			int siteId = MsgAddTargetHandler.getNextSiteId(metadataModel);
			int targetId = MsgAddTargetHandler.getNextTargetId(metadataModel);

			// create the TsSites entry for the new subscription, see TsTargets.siteid
			site = new TsSites();
			site.setSiteid(siteId);
			site.setLocalhost("");
			site.setLocalport(0);
			site.setRemotehost("localhost");
			site.setRemoteport(10904);
			metadataModel.getTsSitesModel().insert(site);

			subscription = new TsTargets();
			subscription.setTgtid(targetId);
			subscription.setSiteid(siteId);
			subscription.setTgtname(subname);
			subscription.setSrcsysid(subname);
			subscription.setSrcsysdesc(subname);
		}
		else {
			// An existing subscription points to its site row through siteid, and that row gets
			// the same endpoint values as a new site.
			site = metadataModel.getTsSitesModel().queryByKey(subscription.getSiteid());

			site.setLocalhost("");
			site.setLocalport(0);
			site.setRemotehost("localhost");
			site.setRemoteport(10904);
			metadataModel.getTsSitesModel().update(site);
		}
		
		subscription.setTgtsysdesc("");
		subscription.setRenamepending("N");
		subscription.setOldsrcsysid("");
		subscription.setOldsrcsysdesc("");
		subscription.setTgtsystype("Java VM");
		subscription.setTgtversion("V11R4");
		subscription.setTgtdbtype("JDBC");
		subscription.setTgtdbinstance("TARGET");
		subscription.setTgtdbuser(TsEncryptor.encrypt(activity.target.database_user));
		subscription.setTgtdbpassword(TsEncryptor.encrypt(activity.target.database_password));
		// These values, nextseqid among them, are reset on every call, including for a
		// subscription that already existed.
		subscription.setNextseqid(1);
		subscription.setCommitlevel("1");
		subscription.setListenerid(1);
		subscription.setRelatedorig("");
		subscription.setRefwhileactive("*");
		subscription.setDftrepltype("*");
		subscription.setIspersistent("N");
		subscription.setPersistentstatus(1);
		subscription.setWorkload(2);
		subscription.setMbcsState(2);
		subscription.setRuleschanged(false);
		subscription.setTemporaltype(TsTargets.Temporaltype.TARGET_HISTORY);
		subscription.setCommstype(TsTargets.Commstype.TCPIP);
		subscription.setMinimizenetworkload(false);
		
		if (insert)
			metadataModel.getTsTargetsModel().insert(subscription);
		else
			metadataModel.getTsTargetsModel().update(subscription);
		
		// commit metadata model changes that we staged up for the TsSites and
		// TsTargets tables to the store
		metadataModel.commit();
		
		return subscription;
	}

	/**
	 * Wraps the single name in the array form that the publisher expects. An AgentException from
	 * the describe call is traced and swallowed. handle passes the subscription name here, not the
	 * raw activity id.
	 */
	private void doDescribeAndMapping(String activityId, MetadataModel metadataModel)throws AgentException{
		Publisher publisher = ReplicationExecutive.getInstance().getPublisher();
		String[] subNames = new String[]{activityId};
		try {
			publisher.describeAndMapTargetSynch(subNames, metadataModel);
		} catch (AgentException e) {
			Trace.traceAlways(e);
		}
	}	
}
