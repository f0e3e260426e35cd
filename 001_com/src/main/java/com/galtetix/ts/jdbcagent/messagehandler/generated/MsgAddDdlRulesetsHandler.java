/*
 * Adds dynamic (DDL-scraping) rulesets to a subscription. handleMessage checks login and source
 * enablement and rejects products without DDL scraping. On UDB it also refuses subscriptions that
 * already have static table mappings, and it makes sure each requested schema is known to the
 * schema-history storage. While no bookmark is recorded, it validates the database logging setup
 * and saves a start bookmark. It then inserts one ruleset row and its include and exclude rule
 * rows per requested ruleset, flags the subscription's rules as changed, commits once and replies
 * with status 0; createErrorReply builds the matching status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddDdlRulesets;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class MsgAddDdlRulesetsHandler extends MessageHandler {
	public void handleMessage(MsgAddDdlRulesets message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureSourceEnabled();
		MsgAddDdlRulesets.Request request = message.getRequest();
		MsgAddDdlRulesets.Response response = message.getResponse();

		String subscriptionName = request.getSubscriptionName();

		boolean supportsDdlScraping = TsEnvironment.getEnvironment().supportsDdlScraping();
		if (!supportsDdlScraping) {
			// Thrown before any connection is opened or metadata written, since reaching here
			// breaks a precondition of the product.
			throw new NecessityException("Products that don't support DDL scraping should not receive this message");
		}

		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		// ERROR:you cannot create a DDL ruleset if you already have some mappings. - UDB
		if(TransformationServerProduct.isUDB()) {
			// Checked before any schema capture or insert, so a refused subscription causes no
			// side effects.
			boolean hasStaticMappings = doesDb2SubscriptionHaveStaticMappings(subscriptionName, metadataModel);
			if (hasStaticMappings) {
				throw new AgentException(new LocalizableString(ResourceKey.Db2DDLMixingOfMappingTypesError));
			}
		}
		
		final CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		if(TransformationServerProduct.isUDB()){
			Connection conn = null;
			try {
				// A single connection with autocommit off serves the whole schema loop and is
				// closed in the finally block on every path.
				conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "CaptureSchemaHistory");
				conn.setAutoCommit(false);
				for (MsgAddDdlRulesets.Request.DynamicRuleSets dynamicRuleSet : request.getDynamicRuleSets()) {
					String schemaName = dynamicRuleSet.getSchema();
					// The schema named in the customer database parameters cannot be the target of
					// a dynamic ruleset; the error carries the schema name.
					if(schemaName.equals(customerDatabaseParams.getSchema()))
						throw new AgentException(new LocalizableString(ResourceKey.DynamicTableMapping_unsupportedSchema,new String[] {schemaName}));
					int schemaID = ScrapedTableContextStorage.getInstance().getSchemaNameId(schemaName);
					// A result of -1 marks a schema the storage has no id for; schemas are then
					// captured again over the same connection, once for each unknown schema in the
					// request.
					if(schemaID == -1){
						ScrapedTableContextStorage.getInstance().captureSchemasForReplication(conn, null);
					} 
				}
			} catch (EnvironmentUserException e) {
				throw new AgentException(e);
			} catch (SQLException e) {
				throw new AgentException(e);
			} catch (CdcException e) {
				throw new AgentException(e);
			} finally {
				DbUtils.closeConnection(conn);
			}
		}
		// The start bookmark is found and saved only while none has been recorded, so later calls
		// leave the first bookmark in place.
		if (SrcSlapModel.slapRecorded() == false) {
			MultiJournalBookmark bookmark;
			Connection conn = null;
			try {
				conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "HOL finder");
				// The logging configuration is validated before autocommit is changed or a
				// bookmark looked up, so any warning aborts the request here.
				validateDatabaseLoggingConfiguration(conn);
				conn.setAutoCommit(false);
				LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
				LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.SET_SUBSCRIPTION_CURRENT);
				bookmark = LogConfigFactory.getLogConfig(customerDatabaseParams, subscriptionName, true).getStartBookMark(conn, latestBookmarkContext);
			} catch (AgentException e) {
				// Rethrown unchanged so validation failures keep their own message instead of
				// being wrapped a second time.
				throw e;
			} catch (CdcException e) {
				throw new AgentException(e);
			} catch (SQLException e) {
				throw new AgentException(e);
			} finally {
				DbUtils.closeConnection(conn);
			}

			// Saved after the connection is closed; bookmark is always assigned here because every
			// failure inside the try throws.
			SrcSlapModel.saveBookmark(bookmark);
		}

		// get subscription id
		TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
		int subscriptionId = tsTarget.getTgtid();

		for (MsgAddDdlRulesets.Request.DynamicRuleSets dynamicRuleSet : request.getDynamicRuleSets()) {
			// One fresh id per ruleset, shared by its ruleset row and by every include and exclude
			// rule row written for it.
			int rulesetId = metadataModel.getSrcSubscriptionRuleSetsModel().generateUniqueId();
			String schemaName = dynamicRuleSet.getSchema();
			{
				SrcSubscriptionRuleSets ruleset = new SrcSubscriptionRuleSets();
				// srcsubscriptionrulesets
				ruleset.setId(rulesetId);
				ruleset.setSubscriptionId(subscriptionId);
				ruleset.setRulesetName(dynamicRuleSet.getRuleSetName());
				ruleset.setCurrent(true);
				ruleset.setSchemaName(schemaName);
				// Only the exact value 1 counts as DDL-only; for example 0 or 2 both give false.
				ruleset.setDdlOnly(dynamicRuleSet.getDdlOnly() == 1);
				metadataModel.getSrcSubscriptionRuleSetsModel().insert(ruleset);
			}
			ArrayList<MsgAddDdlRulesets.Request.DynamicRuleSets.IncludeTables> includeTables = dynamicRuleSet.getIncludeTables();
			// An empty include list aborts after this ruleset row was already inserted; the commit
			// at the end of the method is not reached on this path.
			if(includeTables.size() < 1)
				throw new AgentException(ResourceKey.DynamicTableMapping_emptyIncludeList);
			for (MsgAddDdlRulesets.Request.DynamicRuleSets.IncludeTables include : includeTables) {
				// include tables
				SrcSubscriptionRules rule = new SrcSubscriptionRules();
				rule.setRulesetId(rulesetId);
				rule.setSubscriptionId(subscriptionId);
				// Rule type 1 marks include rules; exclude rules below use type 2.
				rule.setRuleType(1);
				rule.setRuleMatch(include.getIncludeMatch());
				rule.setPattern(include.getIncludePattern());
				rule.setCurrent(true);
				metadataModel.getSrcSubscriptionRulesModel().insert(rule);
			}
			for (MsgAddDdlRulesets.Request.DynamicRuleSets.ExcludeTables exclude : dynamicRuleSet.getExcludeTables()) {
				// exclude tables
				SrcSubscriptionRules rule = new SrcSubscriptionRules();
				rule.setRulesetId(rulesetId);
				rule.setSubscriptionId(subscriptionId);
				rule.setRuleType(2);
				rule.setRuleMatch(exclude.getExcludeMatch());
				rule.setPattern(exclude.getExcludePattern());
				rule.setCurrent(true);
				metadataModel.getSrcSubscriptionRulesModel().insert(rule);
			}
		}
		// The target row is written only when the flag is not yet set, so repeated calls skip a
		// redundant update.
		if (tsTarget.getRuleschanged() == false) {
			tsTarget.setRuleschanged(true);
			metadataModel.getTsTargetsModel().update(tsTarget);
		}
		// One commit covers every ruleset, rule and target change made above.
		metadataModel.commit();
		response.setStatus(0);
		// Success still adds one empty status-info entry, matching the shape of the error reply,
		// which puts its message in that slot.
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	/**
	 * Returns true only when the subscription has no rulesets at all but does have target tables;
	 * for example 0 rulesets and 3 tables gives true, while 1 ruleset and 3 tables gives false.
	 */
	private boolean doesDb2SubscriptionHaveStaticMappings(String subscriptionName, MetadataModel metadataModel) {
		TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
		int subscriptionId = tsTarget.getTgtid();

		SrcSubscriptionRuleSetsModel ruleSetsModel = metadataModel.getSrcSubscriptionRuleSetsModel();
		List<SrcSubscriptionRuleSets> ruleSets = ruleSetsModel.queryBySubscriptionId(subscriptionId);
		boolean hasStaticMapping = false;
		if (ruleSets.isEmpty()) {
			TsTgtTablesModel targetTablesModel = metadataModel.getTsTgtTablesModel();
			List<TsTgtTables> tables = targetTablesModel.queryByTargetId(subscriptionId);
			if (!tables.isEmpty()) {
				hasStaticMapping = true;
			}
		}
		return hasStaticMapping;
	}

	/**
	 * All warnings from the source DDL environment check are chained into one AgentException;
	 * environment and customer database errors are wrapped as AgentException too.
	 */
	private void validateDatabaseLoggingConfiguration(Connection customerDatabaseConnection) throws AgentException {
		try {
			List<LocalizableString> warnings = new ArrayList<LocalizableString>();
			TsEnvironment.getEnvironment().checkSourceDbDdlEnvironment(customerDatabaseConnection, warnings);
			if (warnings.size() != 0) {
				throw new AgentException(TSUtils.chainLocalizableString(warnings));
			}
		} catch (EnvironmentUserException e) {
			throw new AgentException(e);
		} catch (CustomerDatabaseException e) {
			throw new AgentException(e);
		}
	}

	/**
	 * Error replies use status 1 with the localized text as the only status-info entry.
	 */
	@Override
	public EaMessage createErrorReply(String localizedError) {
		MsgAddDdlRulesets message = new MsgAddDdlRulesets();
		MsgAddDdlRulesets.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
