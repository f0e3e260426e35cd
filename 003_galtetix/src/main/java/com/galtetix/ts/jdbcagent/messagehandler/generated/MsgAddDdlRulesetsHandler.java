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

	/**
	 * Adds one or more rulesets to a subscription and also captures schema
	 * information necessary for DDL to be captured. For DB2, raises an
	 * exception if the subscription already has static table mappings.
	 */
	public void handleMessage(MsgAddDdlRulesets msg,
			AgentExecutive agentExecutive) throws AgentException {

		// Make sure the agent is logged in.
		agentExecutive.ensureLoggedIn();

		// Make sure source database is enabled.
		agentExecutive.ensureSourceEnabled();

		// Get the initialized request and response objects out of the message.
		MsgAddDdlRulesets.Request request = msg.getRequest();
		MsgAddDdlRulesets.Response response = msg.getResponse();

		String subscriptionName = request.getSubscriptionName();
		boolean supportsDdlScraping = TsEnvironment.getEnvironment()
				.supportsDdlScraping();

		// don't even try if the product doesn't support DDL scrapes
		if (supportsDdlScraping == false) {
			throw new NecessityException(
					"Products that don't support DDL scraping should not receive this message");
		}

		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		// Verify that DB2 isn't trying to mix mapping types
		if (TransformationServerProduct.isUDB()) {
			boolean hasStaticMappings = doesDb2SubscriptionHaveStaticMappings(
					subscriptionName, metadataModel);
			if (hasStaticMappings) {
				// they aren't allowed to mix mapping types for the same sub
				throw new AgentException(new LocalizableString(ResourceKey.Db2DDLMixingOfMappingTypesError));
			}
		}

		CustomerDatabaseParams customerDatabaseParams = MetadataManager
				.getMetadataManager().getCustomerDatabaseParams();

		// Handle schema capture for UDB
		if (TransformationServerProduct.isUDB()) {
			Connection customerDatabaseConnection = null;
			try {
				customerDatabaseConnection = TsEnvironment
						.getEnvironment()
						.openCustomerDatabaseConnection(customerDatabaseParams,
								"CaptureSchemaHistory");
				customerDatabaseConnection.setAutoCommit(false);

				for (MsgAddDdlRulesets.Request.DynamicRuleSets ruleset : request
						.getDynamicRuleSets()) {
					String schemaName = ruleset.getSchema();
					// The check is inside the loop, so rulesets earlier in the same request may
					// already have triggered a schema capture before this error is thrown.
					if (schemaName.equals(customerDatabaseParams.getSchema())) {
						// they aren't allowed to pull that schema, cuz it's the
						// CDC schema
						throw new AgentException(new LocalizableString(
								ResourceKey.DynamicTableMapping_unsupportedSchema,
								new String[] { schemaName }));
					}
					// if the schema hasn't been captured yet, then go try to
					// capture it
					int schemaId = ScrapedTableContextStorage.getInstance()
							.getSchemaNameId(schemaName);
					// -1 means the schema has no id yet. The capture is called with null rather
					// than this schema, and it runs again for each later ruleset whose schema
					// still has no id.
					if (schemaId == -1) {
						ScrapedTableContextStorage.getInstance()
								.captureSchemasForReplication(
										customerDatabaseConnection, null);
					}
				}
			} catch (EnvironmentUserException eue) {
				throw new AgentException(eue);
			} catch (SQLException e) {
				throw new AgentException(e);
			} catch (CdcException tupe) {
				throw new AgentException(tupe);
			} finally {
				DbUtils.closeConnection(customerDatabaseConnection);
			}
		}

		// record the start bookmark if it hasn't been recorded yet
		if (!SrcSlapModel.slapRecorded()) {
			MultiJournalBookmark slapBookmark = null;
			Connection conn = null;
			try {
				conn = TsEnvironment.getEnvironment()
						.openCustomerDatabaseConnection(customerDatabaseParams,
								"HOL finder");
				// Validation comes first, so a misconfigured database fails the request with the
				// collected messages and no bookmark is read or saved.
				validateDatabaseLoggingConfiguration(conn);
				conn.setAutoCommit(false);

				slapBookmark = LogConfigFactory.getLogConfig(
						customerDatabaseParams, subscriptionName, true).getStartBookMark(
						conn, false, false);
			} catch (AgentException ae) {
				// Rethrown unchanged so the validation error is not wrapped a second time.
				throw ae;
			} catch (CdcException tupe) {
				throw new AgentException(tupe);
			} catch (SQLException sqle) {
				throw new AgentException(sqle);
			} finally {
				DbUtils.closeConnection(conn);
			}
			// Saved after the connection is closed and before any ruleset row is inserted.
			SrcSlapModel.saveBookmark(slapBookmark);
		}

		TsTargets targets = metadataModel.getTsTargetsModel().queryBySubName(
				subscriptionName);
		int subscriptionId = targets.getTgtid();

		// for each ruleset change
		for (MsgAddDdlRulesets.Request.DynamicRuleSets ruleset : request
				.getDynamicRuleSets()) {
			// Each ruleset gets a new id and is marked current. Existing ruleset rows are left
			// untouched.
			int rulesetId = metadataModel.getSrcSubscriptionRuleSetsModel().generateUniqueId();
			String schemaName = ruleset.getSchema();
			SrcSubscriptionRuleSets mRuleSet = new SrcSubscriptionRuleSets();
			mRuleSet.setId(rulesetId);
			mRuleSet.setSubscriptionId(subscriptionId);
			mRuleSet.setRulesetName(ruleset.getRuleSetName());
			mRuleSet.setCurrent(true);
			mRuleSet.setSchemaName(schemaName);
			// Only 1 marks the ruleset as DDL-only; any other value is treated as dynamic.
			mRuleSet.setDdlOnly(ruleset.getDdlOnly() == 1);
			metadataModel.getSrcSubscriptionRuleSetsModel().insert(mRuleSet);

			ArrayList<MsgAddDdlRulesets.Request.DynamicRuleSets.IncludeTables> includeList = ruleset
					.getIncludeTables();
			// This error comes after the ruleset row has been inserted. The commit below is then
			// never reached.
			if (includeList.size() < 1) {
				throw new AgentException(ResourceKey.DynamicTableMapping_emptyIncludeList);
			}
			for (MsgAddDdlRulesets.Request.DynamicRuleSets.IncludeTables includeTupePair : includeList) {
				SrcSubscriptionRules mRule = new SrcSubscriptionRules();
				mRule.setRulesetId(rulesetId);
				mRule.setSubscriptionId(subscriptionId);
				mRule.setRuleType(1); // inclusion rule
				mRule.setRuleMatch(includeTupePair.getIncludeMatch());
				mRule.setPattern(includeTupePair.getIncludePattern());
				mRule.setCurrent(true);
				metadataModel.getSrcSubscriptionRulesModel().insert(mRule);
			}
			ArrayList<MsgAddDdlRulesets.Request.DynamicRuleSets.ExcludeTables> excludeList = ruleset
					.getExcludeTables();
			// The exclude list may be empty.
			for (MsgAddDdlRulesets.Request.DynamicRuleSets.ExcludeTables excludeTupePair : excludeList) {
				SrcSubscriptionRules mRule = new SrcSubscriptionRules();
				mRule.setRulesetId(rulesetId);
				mRule.setSubscriptionId(subscriptionId);
				mRule.setRuleType(2); // exclusion rule
				mRule.setRuleMatch(excludeTupePair.getExcludeMatch());
				mRule.setPattern(excludeTupePair.getExcludePattern());
				mRule.setCurrent(true);
				metadataModel.getSrcSubscriptionRulesModel().insert(mRule);
			}
		}
		// if it hasn't yet been flagged, update the tstarget to indicate
		// that rules have changed
		if (!targets.getRuleschanged()) {
			targets.setRuleschanged(true);
			metadataModel.getTsTargetsModel().update(targets);
		}
		// Commit changes to metadata.
		metadataModel.commit();

		// Populate the reply status to indicate success.
		response.setStatus(0);

		// Populate a blank info string.
		response.getStatusInfo().add("");

		// Send the reply message.
		agentExecutive.sendReply(msg);
	}

	/**
	 * Returns true if the subscription has no rulesets but does have target
	 * tables defined.
	 * 
	 * @param subscriptionName
	 * @param metadataModel
	 * @return whether the subscription has static mappings
	 */
	private boolean doesDb2SubscriptionHaveStaticMappings(
			String subscriptionName, MetadataModel metadataModel) {
		TsTargets subscription = metadataModel.getTsTargetsModel()
				.queryBySubName(subscriptionName);
		int subscriptionId = subscription.getTgtid();

		SrcSubscriptionRuleSetsModel ruleSetsModel = metadataModel
				.getSrcSubscriptionRuleSetsModel();
		List<SrcSubscriptionRuleSets> ruleSets = ruleSetsModel
				.queryBySubscriptionId(subscriptionId);
		boolean hasStaticMapping = false; // assume we're good
		// A subscription with at least one ruleset is never reported as static, even if it also
		// has target tables.
		if (ruleSets.isEmpty()) {
			// if there are no rulesets
			TsTgtTablesModel targetTablesModel = metadataModel
					.getTsTgtTablesModel();
			List<TsTgtTables> targetTables = targetTablesModel
					.queryByTargetId(subscriptionId);
			if (!targetTables.isEmpty()) {
				// if there are tgttables defined, the subscription has static
				// mappings
				hasStaticMapping = true;
			}
		}

		return hasStaticMapping;
	}

	private void validateDatabaseLoggingConfiguration(
			Connection customerDatabaseConnection) throws AgentException {
		try {
			List<LocalizableString> statusInfo = new ArrayList<LocalizableString>();
			TsEnvironment.getEnvironment().checkSourceDbDdlEnvironment(
					customerDatabaseConnection, statusInfo);
			// Any message from the environment check fails the request, and all messages are
			// chained into one exception.
			if (statusInfo.size() != 0) {
				throw new AgentException(
						TSUtils.chainLocalizableString(statusInfo));
			}
		} catch (EnvironmentUserException eue) {
			throw new AgentException(eue);
		} catch (CustomerDatabaseException cdbe) {
			throw new AgentException(cdbe);
		}
	}

	/**
	 * Override the super createErrorReply to create and populate in the proper
	 * reply message type in case an exception is thrown.
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgAddDdlRulesets msg = new MsgAddDdlRulesets();
		MsgAddDdlRulesets.Response response = msg.getResponse();
		// Status 1 marks failure, and the localized text is the only info string.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return msg;
	}
}
