package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.AccessServerParamsStorage;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class implements the dmsetaccessserverparams command line tool. This utility allows the user
 * to set the host, port number, user name and password used to connect to the Access Server.
 */

public class SetAccessServerParams extends BaseUtility implements UtilityConstants, ArgFormatConstants {
  private static final String PORT = "port";
  private static final String HOST = "host";
  private static final String USER = "user";
  private static final String PASS = "pass";

  // Descriptions of the arguments/Options
  private final String hostDescription = TSUtils
      .getLocalizedString(ResourceKey.set_access_server_hostname_description);
  private final String portDescription = TSUtils
      .getLocalizedString(ResourceKey.set_access_server_port_description);
  private final String userDescription = TSUtils
      .getLocalizedString(ResourceKey.set_access_server_username_description);
  private final String passDescription = TSUtils
      .getLocalizedString(ResourceKey.set_access_server_password_description);

  private final static String DISPLAY_HEADER = TSUtils
      .getLocalizedString(ResourceKey.SetAccessServerParam_Header,
          new Object[] { TransformationServerProduct.getProductName() });
  private final static String DESCRIPTION = TSUtils
      .getLocalizedString(ResourceKey.dmsetaccessserverparams_Description,
          new Object[] { TransformationServerProduct.getProductName() });
  private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
      new Object[] { TransformationServerProduct.getProductName() });

  /**
   * Four optional tag sets, one per connection setting, and no positional options. An invocation
   * with none of them leads executeUtility to prompt.
   */
  @Override
  protected AllOptions specifyOptions() {

    // The order in which the sets are added to the AllCmdTagOptions object is TAGHOST, TAGPORT,
    // TAGUSER, TAGPASS

    CmdTagOptionWithArgs cmdOption = new CmdTagOptionWithArgs("P",//$NON-NLS-1$
        portDescription, 1, 1, null, null,
        10, PORT, null);
    // Port uses upper-case "P" and password uses lower-case "p"; keep the two letters distinct
    // when adding options.
    CmdTagOptionSet TAGPORT = new CmdTagOptionSet("PORT", "*CHAR", //$NON-NLS-1$
        null);
    TAGPORT.addOption(cmdOption);
    TAGPORT.setDefaultOption(cmdOption);

    cmdOption = new CmdTagOptionWithArgs("H", //$NON-NLS-1$
        hostDescription, 1, 0, null, null,
        10, HOST, null);
    CmdTagOptionSet TAGHOST = new CmdTagOptionSet("HOST", "*CHAR", //$NON-NLS-1$
        null);
    TAGHOST.addOption(cmdOption);
    TAGHOST.setDefaultOption(cmdOption);

    cmdOption = new CmdTagOptionWithArgs("u", //$NON-NLS-1$
        userDescription, 1, 0, null, null,
        10, USER, null);
    CmdTagOptionSet TAGUSER = new CmdTagOptionSet("USER", "*CHAR", //$NON-NLS-1$
        "DMU1013");
    TAGUSER.addOption(cmdOption);
    TAGUSER.setDefaultOption(cmdOption);

    cmdOption = new CmdTagOptionWithArgs("p", //$NON-NLS-1$
        passDescription, 1, 0, null, null,
        10, PASS, null);
    CmdTagOptionSet TAGPASS = new CmdTagOptionSet("PASS", "*CHAR", //$NON-NLS-1$
        null);
    TAGPASS.addOption(cmdOption);
    TAGPASS.setDefaultOption(cmdOption);

    AllCmdTagOptions acto = new AllCmdTagOptions();
    acto.addSet(TAGHOST);
    acto.addSet(TAGPORT);
    acto.addSet(TAGUSER);
    acto.addSet(TAGPASS);
    //No positional options

    PositionalOption[] positionalOptions = new PositionalOption[0];

    return new AllOptions(acto, positionalOptions);

  }

  /**
   * Two modes: if any of the four values came from the command line, the missing ones are filled
   * from stored settings or defaults and saved without prompting. Otherwise every value is
   * prompted for on stdin.
   */
  @Override
  protected ReturnValues executeUtility(Map params) {
    String host = null;
    int portNumber = -1;
    String user = null;
    String password = null;
    String[] temp = null;
    boolean loadedParams = true;

    // One given option is enough to skip prompting. The options not given keep their stored
    // values, or get the defaults when loading failed.
    if ((params.get(PORT) != null) || (params.get(HOST) != null) || (params.get(USER) != null)
        || (params.get(PASS) != null)) {

      // get the 'old' parameters.
      // If this fails we don't care, we use defaults here.
      try {
        // A failed load leaves loadedParams false, so the fallbacks below use built-in defaults
        // instead of reading AccessServerParamsStorage.
        AccessServerParamsStorage.load();
      } catch (IOException e) {
        loadedParams = false;
      }

      // Retrieve the 'host' argument into 'host' variable.
      // Set a default host name if one was not passed in.
      temp = (String[]) params.get(HOST);
      if (temp != null) {
        host = temp[0];
      }

      // An empty host counts as not given, so the stored host or "localhost" is used.
      if ((host != null) && (host.length() > 0)) {
        AccessServerParamsStorage.setHost(host);
      } else {
        if (loadedParams) {
          host = AccessServerParamsStorage.getHost();
        }
        // A successful load can still yield a null host, so "localhost" is the last fallback in
        // both cases.
        if (host == null) {
          host = "localhost"; //$NON-NLS-1$
        }
        AccessServerParamsStorage.setHost(host);
      }

      // Retrieve the 'port' argument into 'port' variable.
      // Set a default port number if one was not passed in .
      temp = (String[]) params.get(PORT);
      if (temp != null) {
        try {
          portNumber = Integer.parseInt(temp[0]);
        } catch (NumberFormatException nfe) {
          // -1 fails the range check below, so a non-numeric port such as "abc" is handled like a
          // missing one and the stored or default port is kept.
          portNumber = -1; // tested below
        }
      }

      // Only ports 1 to 65535 are taken from the command line. For example, 0 or 70000 falls back
      // to the stored or default port.
      if ((portNumber >= 1) && (portNumber <= 65535)) {
        AccessServerParamsStorage.setPort(portNumber);
      } else {
        if (loadedParams) {
          portNumber = AccessServerParamsStorage.getPort();
        } else {
          // 10101 is the port used when nothing could be loaded. The prompt path below starts from
          // the same value.
          portNumber = 10101;
        }
        AccessServerParamsStorage.setPort(portNumber);
      }

      // Retrieve the 'user' argument into 'user' variable.
      // Set a default user name if one was not passed in.
      temp = (String[]) params.get(USER);
      if (temp != null) {
        user = temp[0];
      }

      // As with host, an empty user name counts as not given.
      if ((user != null) && (user.length() > 0)) {
        AccessServerParamsStorage.setUser(user);
      } else {
        if (loadedParams) {
          user = AccessServerParamsStorage.getUser();
        } else {
          user = "Admin";
        }
        AccessServerParamsStorage.setUser(user);
      }

      // Retrieve the 'pass' argument into 'password' variable.
      // Set a default password if one was not passed in.
      temp = (String[]) params.get(PASS);
      if (temp != null) {
        password = temp[0];
      }

      // Unlike host and user, an empty password is kept as given, so an empty -p argument stores
      // an empty password instead of the previous one.
      if (password != null) {
        AccessServerParamsStorage.setPassword(password);
      } else {
        if (loadedParams) {
          password = AccessServerParamsStorage.getPassword();
        } else {
          password = "";
        }
        AccessServerParamsStorage.setPassword(password);
      }

      // Check if any parameters have been set, if so save the new params
      if ((host != null) || (portNumber != -1) || (user != null) || (password != null)) {

        // save the parameters
        try {
          // Everything set above is written in one save. A failure is traced and reported as
          // return code -3 with a localized message.
          AccessServerParamsStorage.save();
        } catch (IOException e) {
          Trace.traceAlways(e);
          return new ReturnValues(-3,
              TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_UnableToSave), null);
        }
        // Success
        return new ReturnValues(0, "", null);
      }
    }

    // Prompt for the parameters, one at a time

    try {

      // all prompts will go to stdout
      BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in,
          Charsets.JVM_DEFAULT_ENCODING));

      // prompt for host
      TSUtils
          .stdoutPrint(TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_EnterHost));
      // readLine returns null at end of input, which also falls back to "localhost".
      host = stdinReader.readLine();

      // if the response is empty string, use the default host
      if ((host == null) || (host.length() == 0)) {
        host = "localhost"; //$NON-NLS-1$
      }

      // prompt for Port
      portNumber = 10101;
      TSUtils
          .stdoutPrint(TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_EnterPort));
      String response = stdinReader.readLine();
      if ((response != null) && (response.length() > 0)) {
        try {
          // On a non-numeric answer the error is printed and portNumber keeps 10101.
          portNumber = Integer.parseInt(response);
        } catch (NumberFormatException nfe) {
          // show an error
          TSUtils.stdoutPrintln(TSUtils
              .getLocalizedString(ResourceKey.SetAccessServerParams_NumberOnly));
          TSUtils.stdoutPrintln();
        }
      }
      if ((portNumber < 1) || (portNumber > 65535)) {
        // show an error
        TSUtils.stdoutPrintln(TSUtils
            .getLocalizedString(ResourceKey.SetAccessServerParams_NumberBetween1And65535));
        TSUtils.stdoutPrintln();
        portNumber = 10101;
      }

      // prompt for user name
      TSUtils
          .stdoutPrint(TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_EnterUser));
      user = stdinReader.readLine();

      // prompt for password
      password = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
          .getLocalizedString(ResourceKey.SetAccessServerParams_EnterPassword));
      String confirmPassword = ConsoleMaskInput.promptPassword(stdinReader, TSUtils
          .getLocalizedString(ResourceKey.SetAccessServerParams_ConfirmPassword));
      if (!password.equals(confirmPassword)) {
        // show an error
        TSUtils.stdoutPrintln(TSUtils
            .getLocalizedString(ResourceKey.SetAccessServerParams_PasswordMismatch));
        TSUtils.stdoutPrintln();
        return new ReturnValues(-3,
            TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_PasswordMismatch), null);
      }

      // remember the parameters entered
      AccessServerParamsStorage.setHost(host);
      AccessServerParamsStorage.setPort(portNumber);
      AccessServerParamsStorage.setUser(user);
      AccessServerParamsStorage.setPassword(password);

      // save the parameters
      AccessServerParamsStorage.save();

    } catch (IOException e) {
      Trace.traceAlways(e);
      return new ReturnValues(-3,
          TSUtils.getLocalizedString(ResourceKey.SetAccessServerParams_UnableToSave), null);
    }

    // Success
    return new ReturnValues(0, "", null);
  }

  /**
   * The method used to invoke this command line utility. Included so this class may be executed
   * stand alone if necessary.
   * 
   * @param args
   *          arg strings passed on the command line
   */
  public static void main(String[] args) {
    SetAccessServerParams utility = new SetAccessServerParams();
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  /**
   * Declares whether this utility needs an associated DM instance in order to execute.
   * 
   * @return the instance requirement for this tool
   */
  @Override
  protected BaseUtility.InstanceNeed needsInstance() {
    // This tool runs without a DM instance; it only reads and writes AccessServerParamsStorage.
    return BaseUtility.InstanceNeed.NO_INSTANCE;
  }

  // Deactivated for AS400
  @Override
  protected String getLegacyCmdName() {
    // Each legacy getter throws rather than returning a value, so a caller taking the legacy path
    // fails at once for this tool.
    throw new AssertionError("This command is not valid for AS400");
  }

  @Override
  protected String getJavaCmdName() {
    CommandToArgsMapping mapping = Constants.COMMAND_TO_ARGS_MAPPING;
    // The name is padded with spaces to 30 characters, the same width as the other tool's Java
    // command name.
    return "dmsetaccessserverparams       ";
  }

  // Deactivated for AS400
  @Override
  protected String getLegacyCmdPromptMsgId() {
    throw new AssertionError("This command is not valid for AS400");
  }

  // Deactivated for AS400
  @Override
  protected char getLegacyInvocationMode() {
    throw new AssertionError("This command is not valid for AS400");
  }

  // Deactivated for AS400
  @Override
  protected char getLegacyInstanceIndicator() {
    throw new AssertionError("This command is not valid for AS400");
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

    samples.add(new CommandSample("Solid DB Specific", "Applicable to Solid DB only"));
    return samples;
  }
}
