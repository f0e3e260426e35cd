/*
 * Asks an agent for the repair SQL of one table in one schema, optionally with a clear flag, and
 * returns that SQL as the command's output. specifyOptions defines three named option sets, whose
 * values land in the parsed map under "schema", "tableName" and CLEAR. performMessaging copies
 * those values into a MsgViewRepairSql request, sends it on the agent session and reads the reply.
 * A reply that is not successful, or that carries no SQL, becomes an AgentException. Otherwise the
 * SQL is returned with code 0, plus a confirmation message when clear was requested.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgViewRepairSql;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sending and receiving go through AgentMessagingBase, which hands performMessaging a messager
 * whose session carries the request.
 */
public final class ViewRepairSql extends AgentMessagingBase implements UtilConstants, ArgFormatConstants {

	// usage text
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_Header, new Object[] {TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmviewrepairsql_Description, new Object[] {TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Target_DataStore, new Object[] {TransformationServerProduct.getProductName()});

	// named options
	private static final String CLEAR = "clear"; //$NON-NLS-1$

	@Override
	protected AllOptions specifyOptions() {

		// The same empty array is the default for both the schema and the table option, so neither
		// supplies a value when omitted.
		final String[] defaultArgs = new String[0];

		// named option set SCHEMA
		CmdTagOptionWithArgs schemaArg =
			new CmdTagOptionWithArgs(
				"s", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_schema_help),
				1,
				0,
				null,
				null,
				10,
				"schema", //$NON-NLS-1$
				defaultArgs);
		// The set is marked required and holds option -s, whose single argument is stored under
		// "schema", the key performMessaging looks up.
		CmdTagOptionSet saveSubSchemaOptionSet =
			new CmdTagOptionSet(
				"SCM", "*CHAR", //$NON-NLS-1$ //$NON-NLS-2$
				"DMU1034"); //$NON-NLS-1$
		saveSubSchemaOptionSet.addOption(schemaArg);
		saveSubSchemaOptionSet.setRequired(true);

		// named option set TABLE
		CmdTagOptionWithArgs tableArg =
			new CmdTagOptionWithArgs(
				"t", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_table_help),
				1,
				0,
				null,
				null,
				10,
				"tableName", //$NON-NLS-1$
				defaultArgs);
		// Same pattern as the schema set: it is required, and the -t argument is stored under
		// "tableName".
		CmdTagOptionSet saveTableOptionSet =
			new CmdTagOptionSet(
					"TBL", "*CHAR", //$NON-NLS-1$ //$NON-NLS-2$
					"DMU1035"); //$NON-NLS-1$
		saveTableOptionSet.addOption(tableArg);
		saveTableOptionSet.setRequired(true);

		// named option set CLEAR
		CmdTagOptionSet clearOptionSet =
			new CmdTagOptionSet(
				"CLEAR", "*CHAR", //$NON-NLS-1$ //$NON-NLS-2$
				"DMU1036"); //$NON-NLS-1$
		// Option -c takes no argument and stores Boolean.TRUE under CLEAR. performMessaging checks
		// only that the key is present and never reads the stored value.
		CmdTagOptionWithNoArgs clear =
			new CmdTagOptionWithNoArgs(
				"c", //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_clear_help),
				CLEAR,
				Boolean.TRUE,
				"*YES      "); //$NON-NLS-1$
		// The clear set is not marked required, so omitting -c leaves CLEAR absent from the parsed
		// options.
		clearOptionSet.addOption(clear);

		// all options
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(saveSubSchemaOptionSet);
		allCmdTagOptions.addSet(saveTableOptionSet);
		allCmdTagOptions.addSet(clearOptionSet);

		// all positional options
		PositionalOption [] allPosOptions = new PositionalOption[0];

		// overall allOptions
		return new AllOptions(allCmdTagOptions, allPosOptions);
	}

	@Override
	protected ReturnValues performMessaging(Map parsedOptions, AgentMessager agentMessager)
			throws AgentException {

		MsgViewRepairSql.Request requestContent = new MsgViewRepairSql.Request();

		// Schema stays null when the key is absent, and only the first array element is sent. The
		// table name below follows the same rule.
		String schema = null; if( parsedOptions.containsKey("schema")) schema = ((String[])parsedOptions.get("schema"))[0]; //$NON-NLS-1$ //$NON-NLS-2$
		requestContent.setSchema(schema);

		String tableName = null; if(parsedOptions.containsKey("tableName")) tableName = ((String[])parsedOptions.get("tableName"))[0]; //$NON-NLS-1$ //$NON-NLS-2$
		requestContent.setTableName(tableName);

		// Converts presence into an int flag. Passing -c gives 1; leaving it out gives 0.
		int clear = 0; if( parsedOptions.containsKey(CLEAR) ) clear = 1;
		requestContent.setClear(clear);

		// invoke operation
		AgentClientSession connSess = agentMessager.getSession();
		// The reply is read from the same session right after the send and cast to
		// MsgViewRepairSql.Response. Any other reply type would raise ClassCastException rather
		// than AgentException.
		connSess.sendCustomRequest(requestContent);
		MsgViewRepairSql.Response replyContent = (MsgViewRepairSql.Response) connSess.readCustomResponse();

		// check response and return required output
		if (!replyContent.isSuccess())
			throw new AgentException(replyContent.getErrorMessage());

		// A null or empty SQL string counts as failure. The error message names the schema and
		// table, for example MYSUB and MYTAB.
		String recoverSql = replyContent.getRefreshLoaderRecoverSql();
		if(recoverSql == null || recoverSql.length() == 0) {
			LocalizableString msg = new LocalizableString(ResourceKey.RunRepairSql_no_sql,new String [] {schema,tableName});
			throw new AgentException(msg);
		} 
		
		// The SQL itself is the returned text. With clear set to 1, textMessages is replaced by a
		// localized confirmation that embeds the same SQL.
		ReturnValues retVal = new ReturnValues(0, recoverSql, null);
		if (clear == 1) {
			retVal.textMessages = TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_clear_successful, new Object[] {recoverSql} );
		}

		return retVal;
	}

	public static void main(String[] args) {

		ViewRepairSql utility = new ViewRepairSql();
		// The process exit code is whatever entryPoint returns, 0 when the SQL was found.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	@Override
	protected String getLegacyCmdName() {
		// Exactly ten characters with no padding, the same width as TsImportConfig's padded legacy
		// name.
		return "DSPCDCRSQL"; //$NON-NLS-1$
	}

	@Override
	protected String getJavaCmdName() {
		// Padded with trailing spaces to thirty characters, like the other utility's Java command
		// name.
		return "dmviewrepairsql               "; //$NON-NLS-1$
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1231"; //$NON-NLS-1$
	}

	@Override
	protected char getLegacyInvocationMode() {
		return 'S';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		// Returns 'Y', where TsImportConfig returns 'N'; the value is passed up unchanged.
		return 'Y';
	}
	
	@Override
	protected String getUtilityHeader() {		
		return DISPLAY_HEADER;
	}

	@Override
	protected String getDescription() {		
		return DESCRIPTION;
	}

	@Override
	protected String getAppliesTo() {		
		return APPLIES_TO;
	}

	@Override
	protected List<CommandSample> getSamples() {
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
		// The -I option in these samples is not among the options built in specifyOptions. The
		// second sample differs from the first only by adding -c.
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_Sample_1),
				"dmviewrepairsql -I MYINSTANCE -s MYSUB -t MYTAB")); //$NON-NLS-1$
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.ViewRepairSql_Sample_2),
				"dmviewrepairsql -I MYINSTANCE -c -s MYSUB -t MYTAB")); //$NON-NLS-1$
		return samples;
	}
	
}
