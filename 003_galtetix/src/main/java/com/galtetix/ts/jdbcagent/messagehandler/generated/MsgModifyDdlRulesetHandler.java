/*
 * Handles a request to replace the DDL rule sets of a source subscription. After login and source
 * checks, the subscription name is resolved to its TsTargets row, whose ID is written on every
 * rule set and rule. On UDB, each requested schema is first checked against schema capture
 * history. Then, in two passes over the requested rule sets, it deletes each existing set found by
 * its old name along with its rules, and recreates each set with include and exclude rules. The
 * target is then marked as having changed rules, the model is committed, and a status 0 reply is
 * sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgModifyDdlRuleset;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Modify DDL repl rules.
 */
public final class MsgModifyDdlRulesetHandler extends MessageHandler {	
	public void handleMessage(MsgModifyDdlRuleset message,
			AgentExecutive agent) throws AgentException {
		agent.ensureLoggedIn();
		agent.ensureSourceEnabled();
	
		////////////////////////////////////
		//
		// MetadataModel, requests, responses
		//
		///////////////////////////////////
		MetadataModel model = agent.getMetadataModel();
		MsgModifyDdlRuleset.Request request = message.getRequest();
		MsgModifyDdlRuleset.Response response = message.getResponse();
		
		String subName = request.getSubscriptionName();	
		////////////////////////////////////
		//
		// TsTargets
		//
		///////////////////////////////////
		TsTargetsModel tsTargets_persistence = model.getTsTargetsModel();
        // The tgtid of this row becomes the subscription ID on every rule set and rule written
        // below.
        TsTargets tsTarget = tsTargets_persistence.queryBySubName(subName);
        int tgtId = tsTarget.getTgtid();
		
		////////////////////////////////////
		//
		// push the new schema pattern(s) into mem
		//
		//////////////////////////////////		
		CustomerDatabaseParams cdbp = MetadataManager.getMetadataManager().getCustomerDatabaseParams();		
		// On UDB only, every requested schema is checked before any metadata changes. A rule set
		// on the configured metadata schema is refused, and a schema whose ID lookup gives -1
		// triggers a new capture of replicated schemas.
		if (TransformationServerProduct.isUDB()) {
			Connection dbConnection = null;
			try {

				// This connection exists only for the capture step and is closed in the finally
				// block whether or not the loop throws.
				dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(cdbp, "CaptureSchemaHistory");
				dbConnection.setAutoCommit(false);
								
				Iterator<MsgModifyDdlRuleset.Request.DynamicRuleSets> dynamicRuleSets_iter = request.getDynamicRuleSets().iterator();
				while (dynamicRuleSets_iter.hasNext()) {
					
					MsgModifyDdlRuleset.Request.DynamicRuleSets dynamicRuleSet = dynamicRuleSets_iter.next();
					String schemaname = dynamicRuleSet.getSchema();
					
					// The comparison with the configured schema is case-sensitive, and a match
					// aborts the whole request before any rule set is touched.
					if(schemaname.equals(cdbp.getSchema()))
						throw new AgentException(new LocalizableString(ResourceKey.DynamicTableMapping_unsupportedSchema, new String[]{schemaname}));
					
					// Capture is called for each schema whose lookup returns -1; known schemas
					// need nothing.
					int id = ScrapedTableContextStorage.getInstance().getSchemaNameId(schemaname);
					 if (id == -1)
					    ScrapedTableContextStorage.getInstance().captureSchemasForReplication(dbConnection, null);		
				}
				
			} catch (EnvironmentUserException eue) {
				throw new AgentException(eue);
			} catch (SQLException sqle) {
				throw new AgentException(sqle);
			} catch (CdcException ce) {
				throw new AgentException(ce);
			} finally {
				DbUtils.closeConnection(dbConnection);
			}
		}
		////////////////////////////////////
		//
		// Rulesets + Rules 
		//
		///////////////////////////////////

		SrcSubscriptionRuleSetsModel ruleSetsModel = model.getSrcSubscriptionRuleSetsModel();		
		SrcSubscriptionRulesModel rulesModel = model.getSrcSubscriptionRulesModel();
		
		// On modify, we delete the existing rulesets and re-create them
		// as well as their associated rules
		
		
		Map<MsgModifyDdlRuleset.Request.DynamicRuleSets, SrcSubscriptionRuleSets> mod_ruleset_map = new  HashMap<MsgModifyDdlRuleset.Request.DynamicRuleSets, SrcSubscriptionRuleSets>();
		
		// Pass one deletes every rule set named by an old name before pass two inserts anything. A
		// new name equal to another entry's old name therefore never finds that old row still
		// present.
		Iterator<MsgModifyDdlRuleset.Request.DynamicRuleSets> dynamicRuleSets_iter = request.getDynamicRuleSets().iterator();
		while (dynamicRuleSets_iter.hasNext()) {
			
			MsgModifyDdlRuleset.Request.DynamicRuleSets dynamicRuleSet = dynamicRuleSets_iter.next();
			String oldrulesetname = dynamicRuleSet.getOldRuleSetName();
			
			// delete the ruleset and the associated rules
			SrcSubscriptionRuleSets ruleset = ruleSetsModel.queryByName(tgtId, true, oldrulesetname);
			if (ruleset != null) {
				// The deleted entity is kept, keyed by its request entry, so pass two can reinsert
				// it with its original ID.
				mod_ruleset_map.put(dynamicRuleSet, ruleset);
				
				// Rules are deleted before the rule set they belong to.
				rulesModel.deleteByRuleset(ruleset.getId(), true);				
				ruleSetsModel.delete(ruleset);
			}												
		} 
		
		// The second pass walks the same list in the same order, so each entry finds what pass one
		// stored for it.
		dynamicRuleSets_iter = request.getDynamicRuleSets().iterator();
		while (dynamicRuleSets_iter.hasNext()) {
			
			MsgModifyDdlRuleset.Request.DynamicRuleSets dynamicRuleSet = dynamicRuleSets_iter.next();            	    
            String schema = dynamicRuleSet.getSchema();
            						
			// re-create the ruleset
            SrcSubscriptionRuleSets ruleset = mod_ruleset_map.get(dynamicRuleSet);
            // An entry whose old name matched nothing becomes a new rule set with a generated ID,
            // so a request can add sets as well as replace them.
            if (ruleset == null) {
            	ruleset = new SrcSubscriptionRuleSets();            	
                // assign id  
            	int id = ruleSetsModel.generateUniqueId();
                ruleset.setId(id);
            }
            ruleset.setRulesetName(dynamicRuleSet.getRuleSetName());
			ruleset.setSchemaName(schema);
			// Only the value 1 means DDL-only; any other value sets false.
			if (dynamicRuleSet.getDdlOnly() == 1)
				ruleset.setDdlOnly(true);
			else
				ruleset.setDdlOnly(false);			
			ruleset.setCurrent(true);
			ruleset.setSubscriptionId(tgtId);
			// insert
			ruleSetsModel.insert(ruleset);
			
			// The ID read here is either the one reused from the deleted set or the one generated
			// above.
			int rulesetId = ruleset.getId();
			
			// the include tables is mandatory, so if there is no include table the request is malformed 
            ArrayList<MsgModifyDdlRuleset.Request.DynamicRuleSets.IncludeTables> includeTables = dynamicRuleSet.getIncludeTables();
            // An entry with no include patterns throws after this rule set and any earlier ones
            // were written to the model; the commit below is then not reached.
            if(includeTables.size() < 1){
            	throw new AgentException(ResourceKey.DynamicTableMapping_emptyIncludeList);
            }
            // now create the rules
            for(Iterator<MsgModifyDdlRuleset.Request.DynamicRuleSets.IncludeTables> include_iter = includeTables.iterator(); include_iter.hasNext();){      			
            	
            	MsgModifyDdlRuleset.Request.DynamicRuleSets.IncludeTables include = include_iter.next();            	
				
				SrcSubscriptionRules rule = new SrcSubscriptionRules();
				rule.setRulesetId(rulesetId);
				// Type 1 is used for include patterns and type 2 for exclude patterns; both kinds
				// carry the same rule set and subscription IDs.
				rule.setRuleType(1);
				rule.setRuleMatch(include.getIncludeMatch());
				rule.setPattern(include.getIncludePattern());
				rule.setCurrent(true);
				rule.setSubscriptionId(tgtId);					
				
				model.getSrcSubscriptionRulesModel().insert(rule);												
			}

			// Exclude patterns are optional; an empty list adds no type 2 rules.
			for(Iterator<MsgModifyDdlRuleset.Request.DynamicRuleSets.ExcludeTables> exclude_iter = dynamicRuleSet.getExcludeTables().iterator(); exclude_iter.hasNext();){      			
            	
            	MsgModifyDdlRuleset.Request.DynamicRuleSets.ExcludeTables exclude = exclude_iter.next();
			
				SrcSubscriptionRules rule = new SrcSubscriptionRules();
				rule.setRulesetId(rulesetId);
				rule.setRuleType(2);
				rule.setRuleMatch(exclude.getExcludeMatch());
				rule.setPattern(exclude.getExcludePattern());
				rule.setCurrent(true);
				rule.setSubscriptionId(tgtId);					
				model.getSrcSubscriptionRulesModel().insert(rule);				
			}				
		}

		//set rules changed for the target
		if(!tsTarget.getRuleschanged()){
			// The row is updated only when the flag was false, and the flag is set even if the
			// request held no rule sets.
			tsTarget.setRuleschanged(true);
			model.getTsTargetsModel().update(tsTarget);
		}			

		////////////////////////////////////
		//
		// Commit
		//
		///////////////////////////////////
		model.commit();

		// The success reply is built only after the commit returns.
		response.setStatus(0);
		response.getStatusInfo().add("");
		agent.sendReply(message);		
	}
	
	/**
	 * createErrorReply
	 */
	public EaMessage createErrorReply(String errMsg) {
		MsgModifyDdlRuleset message = new MsgModifyDdlRuleset();
		MsgModifyDdlRuleset.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);	
		return message;
	}		
}
