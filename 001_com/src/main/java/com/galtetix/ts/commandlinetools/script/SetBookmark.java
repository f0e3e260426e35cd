package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.AbstractBookmarkBase;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOption;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSubset;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetJournalPosition;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This utility corresponds to the DMSETBOOKMARK command. This command sets the CDC journal bookmark.
 */
public class SetBookmark extends AbstractBookmarkBase implements UtilityConstants,
    ArgFormatConstants, TagOptionNames {

  private final static String DISPLAY_HEADER = TSUtils
      .getLocalizedString(ResourceKey.SetBookmark_Header,
          new Object[] { TransformationServerProduct.getProductName() });
  private final static String DESCRIPTION = TSUtils
      .getLocalizedString(ResourceKey.dmsetbookmark_Description,
          new Object[] { TransformationServerProduct.getProductName() });
  private final static String APPLIES_TO = TSUtils.getLocalizedString(
      ResourceKey.Source_DataStore, new Object[] { TransformationServerProduct.getProductName() });

  /**
   * Keys under which the parser stores the bookmark values. performMessaging reads them back under
   * the same names.
   */
  private static final String BOOKMARK_PARAM_HEX = "bookmarkhex";
  private static final String BOOKMARK_PARAM_STR = "bookmarkstr";
  private static final String BOOKMARK_PARAM_FILE = "bookmarkfile";
  private static final String RESET_ALL_POSITIONS_PARAM = "all";

  /**
   * This method specifies all the options for DMSETBOOKMARK.
   * 
   * @return AllOptions object that specifies all the options.
   */
  @Override
  protected AllOptions specifyOptions() {

    String subscriptionHelp = TSUtils
        .getLocalizedString(ResourceKey.Agentmsgresources_subscription_name_help);
    // lOpt and tOpt are inserted into the reset-all help text. tOpt always stays empty, and lOpt
    // becomes " | -l" only when -l is offered.
    String lOpt = "";
    String tOpt = "";

    final String[] STRING_ARRAY_0 = new String[0];

    // First set - -s OR --subscriptionName.
    // Required set
    CmdTagOption cmdOption = null;
    cmdOption = new CmdTagOptionWithArgs("s", subscriptionHelp, //$NON-NLS-1$
        1, 0, null, null,
        10, "subscriptionName", STRING_ARRAY_0);
    CmdTagOptionSet TAGSUB = new CmdTagOptionSet("SUB", "*CHAR", //$NON-NLS-1$
        "DMU1001");
    TAGSUB.addOption(cmdOption);
    TAGSUB.setRequired(true);

    // Required Set of Subsets
    // Here -b OR -l OR -f are subsets
    CmdTagOptionSet TAGBKM = new CmdTagOptionSet();
    TAGBKM.setRequired(true);

    CmdTagOptionSubset subSet = new CmdTagOptionSubset("BKMHEX", //$NON-NLS-1$
        "*CHAR", "DMU1030");
    cmdOption = new CmdTagOptionWithArgs("b", //$NON-NLS-1$
        TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_bookmark_hex_help),
        1, 0, null, null,
        200, BOOKMARK_PARAM_HEX, STRING_ARRAY_0);

    subSet.addOption(cmdOption);
    TAGBKM.addSubset(subSet);

    // -l is registered only under this product flag, so bookmarkStr in performMessaging is always
    // null when the flag is off.
    if (OptionsSupportedByProduct.SET_BOOKMARK_STRING) {
      subSet = new CmdTagOptionSubset("BKMSTR", //$NON-NLS-1$
          "*CHAR", "DMU1007");
      cmdOption = new CmdTagOptionWithArgs("l", //$NON-NLS-1$
          TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_bookmark_str_help),
          1, 0, null, null,
          200, BOOKMARK_PARAM_STR, STRING_ARRAY_0);

      subSet.addOption(cmdOption);
      TAGBKM.addSubset(subSet);
      lOpt = " | -l";
    }

    subSet = new CmdTagOptionSubset("BKMFILE", //$NON-NLS-1$
        "*CHAR", "DMU1029");
    cmdOption = new CmdTagOptionWithArgs("f", //$NON-NLS-1$
        TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_bookmark_file_help),
        1, 0, null, null,
        1000, BOOKMARK_PARAM_FILE, STRING_ARRAY_0);

    subSet.addOption(cmdOption);
    TAGBKM.addSubset(subSet);

    // Optional set.
    Object[] params = { lOpt, tOpt };
    CmdTagOptionSet TagResetAll = new CmdTagOptionSet("RESETALL", "*CHAR",
        "DMU1023");
    // -a and -na both write to RESET_ALL_POSITIONS_PARAM, with TRUE and FALSE respectively. Their
    // legacy values "*YES" and "*NO" are padded to 10 characters.
    cmdOption = new CmdTagOptionWithNoArgs("a", //$NON-NLS-1$
        TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_reset_all_positions_help, params),
        RESET_ALL_POSITIONS_PARAM, Boolean.TRUE, "*YES      "); //$NON-NLS-1$
    TagResetAll.addOption(cmdOption);
    // -na exists and is the default only when NOT_ALL_TABLES is set. Without it the key may be
    // absent from params, and performMessaging then treats reset-all as false.
    if (OptionsSupportedByProduct.NOT_ALL_TABLES) {
      cmdOption = new CmdTagOptionWithNoArgs("na", //$NON-NLS-1$
          TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_reset_all_positions_help),
          RESET_ALL_POSITIONS_PARAM, Boolean.FALSE, "*NO       ");
      TagResetAll.addOption(cmdOption);
      TagResetAll.setDefaultOption(cmdOption);
    }

    AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
    allCmdTagOptions.addSet(TAGSUB);
    allCmdTagOptions.addSet(TAGBKM);
    allCmdTagOptions.addSet(TagResetAll);
    //Positional options are not required.
    PositionalOption[] allPosOptions = new PositionalOption[] {};
    return new AllOptions(allCmdTagOptions, allPosOptions);

  }

  /**
   * Sends the request that sets the journal position of the subscription to the agent.
   * 
   * @param params
   *          Parameters to the DMSETBOOKMARK command
   * @param messager
   *          The entity performing the communication with the Agent
   * @return The return values to be used to print and return code for this command
   * @exception AgentException
   */
  @Override
  protected ReturnValues performMessaging(Map params, AgentMessager messager)
      throws AgentException {
    String[] subscription = (String[]) params.get("subscriptionName");
    String[] bookmarkHex = (String[]) params.get(BOOKMARK_PARAM_HEX);
    String[] bookmarkStr = (String[]) params.get(BOOKMARK_PARAM_STR);
    String[] bookmarkFile = (String[]) params.get(BOOKMARK_PARAM_FILE);
    Boolean resetAllPositions = (Boolean) params.get(RESET_ALL_POSITIONS_PARAM);

    // if the 'all' option is not present the value is 'null' and it is set to false, if it is
    // present as '-a' then 'true' and if '-na' then 'false'
    if (resetAllPositions == null) {
      resetAllPositions = Boolean.FALSE;
    }

    // If more than one form is present, hex wins over string, and string over file. Hex sends type
    // 1 and string sends type 2. For a file, the type is whatever readBookmarkFile returns.
    String sBookmark;
    int bookmarkType;
    if (bookmarkHex != null) {
      sBookmark = bookmarkHex[0];
      bookmarkType = 1;
    } else if (bookmarkStr != null) {
      sBookmark = bookmarkStr[0];
      bookmarkType = 2;
    } else if (bookmarkFile != null) {
      StringBuilder bookmarkStringBuilder = new StringBuilder();
      // readBookmarkFile fills the builder with the bookmark text, and its return value is used as
      // the type code sent to the agent.
      bookmarkType = readBookmarkFile(bookmarkFile[0], bookmarkStringBuilder);
      sBookmark = bookmarkStringBuilder.toString();
    } else {
      // We have required set, one of the parameters has to be specified.
      throw new AssertionError("One of the parameters should have been specified.");
    }

    // Only the first value of each argument array is sent.
    ReturnValues result = messager.sendMsgAndCheckReply(new MsgSetJournalPosition.Request(
        subscription[0], sBookmark, bookmarkType, resetAllPositions));

    String textMessage = null;
    int retCode = 0;
    // Any nonzero reply code from the agent becomes -3, with the agent's text folded into the
    // localized error message.
    if (0 != result.returnCode) {
      // Command Failed
      textMessage = TSUtils.getLocalizedString(
          ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { result.textMessages });
      retCode = -3;
    } else {
      // Command was successful.
      textMessage = TSUtils.getLocalizedString(
          ResourceKey.Agentmsgresources_send_command_successful,
          new Object[] { subscription[0] });
    }
    return new ReturnValues(retCode, textMessage, null);
  }

  /**
   * The method used to invoke this command line utility. Included so this class may be executed
   * stand alone.
   * 
   * @param args
   *          arg strings passed on the command line
   */
  public static void main(String[] args) {
    SetBookmark utility = new SetBookmark();
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  @Override
  protected String getLegacyCmdName() {
    // The legacy name is padded to 10 characters, and the Java name below to 30.
    return "SETCDCBKM ";
  }

  @Override
  protected String getJavaCmdName() {
    CommandToArgsMapping mapping = Constants.COMMAND_TO_ARGS_MAPPING;
    return "dmsetbookmark                 ";
  }

  @Override
  protected String getLegacyCmdPromptMsgId() {
    return "DMU1228";
  }

  @Override
  protected char getLegacyInvocationMode() {
    // 'R' and 'Y' are returned as-is for the legacy invocation mode and instance indicator.
    return 'R';
  }

  @Override
  protected char getLegacyInstanceIndicator() {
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
    samples.add(new CommandSample(TSUtils
        .getLocalizedString(ResourceKey.SetBookMark_Sample_1),
        "dmsetbookmark -I MYINSTANCE -b 6578616d706c65 -s MYSUB "));
    samples.add(new CommandSample(TSUtils
        .getLocalizedString(ResourceKey.SetBookMark_Sample_2),
        "dmsetbookmark -I MYINSTANCE -f bookmark -s MYSUB"));
    return samples;
  }
}
