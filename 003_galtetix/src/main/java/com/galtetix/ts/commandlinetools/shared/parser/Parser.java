package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.AlreadySelectedException;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.BasicParser;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.CommandLine;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.MissingOptionException;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Option;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.Options;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.ParseException;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.UnrecognizedOptionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a command line into a params map of exec parameter names to values. Result codes: 0 means
 * parsed, -2 means a parse or format error with a message, -3 means help was asked for with no tag
 * options defined, and 2 means help was asked for otherwise.
 */
public class Parser extends BasicParser implements UtilityConstants,
    ArgFormatConstants, TagOptionNames {


    //When using jni interface the space character in the arg must be replaced by a placeholder
    private static final char SPACE_REPLACEMENT_CHAR = '~';

    /**
     * The main method of the inherited BasicParser class parses the command
     * line, then executes a series of validation checks involving the tag
     * options and positional arguments that are expected.  ReturnValues
     * will indicate success or failure.
     *
     * @param args Array of the args that were passed to the command line
     * @param allCmdTagOptions A container of all the tag options
     * @param allPosOptions A container of all the posiitonal arguments
     * @return A ReturnValues object s/obj - it indicates if it was a success
     *         or a failure.  If it was a failure, the error txt will be
     *         provided, and the set of pre-set params may be returned as well
     */
    public ReturnValues parseArgs( String[] args,
            AllCmdTagOptions allCmdTagOptions,
            PositionalOption[] allPosOptions) {

        // From the native library the whole command line arrives as one string in args[0], with
        // spaces replaced by '~'. Any further elements are ignored.
        if(TSUtils.isJavaInvokedFromNativeLibrary() && args.length > 0) {
            args = preParseArgs(args[0], allCmdTagOptions);
        }

        // Checked before parsing, so "-?" anywhere wins over any syntax error in the other args.
        if (isHelpOptionSpecified(args)) {

            Options options = allCmdTagOptions.getOptions();

            if ((options.getOptions()).isEmpty()) {

                // The usage line is printed only when not called from the native library. The -3
                // code is returned either way.
                if(!TSUtils.isJavaInvokedFromNativeLibrary()) {
                    TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.Agentmsgresources_use_with_no_args));
                }
                return new ReturnValues(-3,
                        null, null);
            } else {
                return new ReturnValues(
                        2, null,
                        null);
            }
        }

        // Stays null if parsing fails before the map is created. After that, a failing check
        // returns the partly filled map with -2.
        Map<String, Object> params = null;
        String errorMsg = null;
        try {

            Options options = allCmdTagOptions.getOptions();

            CommandLine cmdLine = parse(options, args);
            Option[] specifiedTagOptions = cmdLine.getOptions();

            params = new HashMap<String, Object>();

            setParamsForSpecifiedTagOptions(params, specifiedTagOptions,
                    allCmdTagOptions);
            // Defaults are written after the specified options, so a key written by both ends with
            // the default's value.
            setParamsForDefaultTagOptions(params, allCmdTagOptions);

            // With no positional options, leftover args are neither checked nor reported.
            if (null != allPosOptions) {

                String[] positionalArgs = cmdLine.getArgs();
                // Counts and formats are validated here first, so setParamsForPositionalOptions
                // can copy args without its own error checks.
                checkPositionalArgs (positionalArgs, allPosOptions);
                params = setParamsForPositionalOptions(params, positionalArgs,
                                                       allPosOptions);
            }
            return new ReturnValues(0,
                    errorMsg, params);
        } catch (MissingOptionException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_missing_option_error, new Object[] { e.getMessage() } );
        } catch (UnrecognizedOptionException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_option_error, new Object[] { e.getMessage() } );
        } catch (InvalidArgumentFormatException e) {

            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_arg_format_error, new Object[] { e.getArg(), e.getFormat() } );
        } catch (AlreadySelectedException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_mutual_exclusion_error , new Object[] {e.getMessage() });
        } catch (ParseException e) {
            // This catches every other ParseException. It must stay after the subclass catches,
            // because Java rejects a subclass catch placed after its superclass.
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_number_of_args_error, new Object[] { e.getMessage() } );
        }

        // The hint to use the help switch is added to every error message.
        errorMsg = errorMsg + System.getProperty("line.separator") + TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_use_help_switch);

        return new ReturnValues(-2, errorMsg, params);
    }

    /**
     *
     * Preparses the arg and tokenizes it into an array of strings.
     *
     * @param arg a single string arg which represents the complete set of args
     * @param allCmdTagOptions list of cmd options defined which is used to
     *        validate prior to tokenizing the arg.
     * @return the tokenized args
     */
    public String[] preParseArgs(String arg, AllCmdTagOptions allCmdTagOptions) {

        // Every '~' becomes a space, including one the user typed as a literal character.
        arg = arg.replace(SPACE_REPLACEMENT_CHAR, ' ');

        int offset = 0;

        List<CmdTagOptionSet> listOfSets= allCmdTagOptions.getListOfSets();
        List<String> preParsedArgsList = new ArrayList<String>();

        // With no option sets, the whole string is dropped and nothing is parsed.
        if(listOfSets.size() <= 0) {
            return new String[0];
        }

        for(int i = 0; i < listOfSets.size(); i++) {
               CmdTagOptionSet optionSet = listOfSets.get(i);
               // Each set reads from the offset the previous set returned, so the order of the
               // list decides how the string is split.
               offset = optionSet.preParse(arg, offset, preParsedArgsList);
        }

        String[] args = new String[preParsedArgsList.size()];
        args = (String[]) preParsedArgsList.toArray(args);
        return args;
    }


    /**
     * Checks to see if "-?" is present
     *
     * @param args The list of args
     * @return true indicates yes, "-?" option is present
     */
    private boolean isHelpOptionSpecified (String[] args) {

        // Only an exact "-?" counts, even when it appears as the value of another option.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-?")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the positional args one at a time, and
     * also for the # of positional args which are accepted.
     *
     * @param positionalArgs args which were specified on the cmd line
     * @param allPosOptions list containing all the possible positional opts
     * @throws MissingOptionException A required arg is missing
     * @throws UnrecognizedOptionException An unrecognized arg was specified
     * @throws InvalidArgumentFormatException The arg format was incorrect
     */
    private void checkPositionalArgs (String[] positionalArgs,
                                      PositionalOption[] allPosOptions)
                         throws MissingOptionException,
                                UnrecognizedOptionException,
                                InvalidArgumentFormatException {

        // A negative required count means the option takes all remaining args. Example: with args
        // a b c and counts 1, -1, the first option takes a and the second takes b and c.
        int numOfMatchedArgs = 0;
        for (int i = 0; i < allPosOptions.length; i++) {

            int numOfArgsRequiredForOption = allPosOptions[i].getNumOfRequiredArgs();
            int numOfArgsRemaining = positionalArgs.length - numOfMatchedArgs;

            // A variable option needs at least one arg, and a fixed one needs its full count.
            // Otherwise the option is skipped without consuming anything.
            if (((0 > numOfArgsRequiredForOption)
                 &&
                 (numOfArgsRemaining < 1)) ||
                (numOfArgsRemaining < numOfArgsRequiredForOption)) {
                // An optional option that is missing is not an error here. Its defaults are
                // applied later.
                if (allPosOptions[i].isRequired()) {
                    throw new MissingOptionException(allPosOptions[i].getDescription());
                }
            } else {
                int startIndex = numOfMatchedArgs;

               if (0 > numOfArgsRequiredForOption) {
                   // Nothing is left for later options, so they fall into the missing branch.
                   numOfMatchedArgs = positionalArgs.length;
               } else {
                   numOfMatchedArgs += numOfArgsRequiredForOption;
               }
               int argFormat = allPosOptions[i].getArgFormat();

               String[] argAndFormat = checkArgFormat(argFormat, positionalArgs,
                                                      startIndex,
                                                      numOfMatchedArgs);

               if (null != argAndFormat) {
                   throw new InvalidArgumentFormatException(argAndFormat[0],
                                                            argAndFormat[1]);
               }
            }
        }

        // Example: with args a b c and counts 2, 2, the second option finds only c. If it is
        // optional it is skipped, and c is then reported as unrecognized.
        if (numOfMatchedArgs < positionalArgs.length) {
            throw new UnrecognizedOptionException(positionalArgs[numOfMatchedArgs]);
        }
    }


    /**
     *
     * Sets the named parameters for the tag options which were specified on the
     * command line.  The params can then be used to set fields in the
     * command-executing class.
     *
     * @param params Placeholder for the params object
     * @param specifiedTagOptions List of tag options which were specified
     * @param allCmdTagOptions Container for all of the cmd tag options
     * @throws InvalidArgumentFormatException The argument does not match
     *         its expected format
     */
    private void setParamsForSpecifiedTagOptions(Map<String, Object> params,
                             Option[] specifiedTagOptions,
                             AllCmdTagOptions allCmdTagOptions)
            throws InvalidArgumentFormatException {

       for (int i = 0; i < specifiedTagOptions.length; i++) {

           // Every option returned by parse must map to a CmdTagOption here.
           CmdTagOption cmdTagOption = allCmdTagOptions.getCmdTagOption (specifiedTagOptions[i]);

           String execParamName = cmdTagOption.getExecParamName();

           if (null != execParamName) {
                Object execParamValue = cmdTagOption.getExecParamValue();
                params.put(execParamName, execParamValue);
           }

           // Any option that takes args must be a CmdTagOptionWithArgs, or the cast fails.
           if (specifiedTagOptions[i].hasArg()) {
               String execParamNameForArgs = ((CmdTagOptionWithArgs)cmdTagOption).getExecParamNameForArgs();
                if (null != execParamNameForArgs) {
                    int argFormat = ((CmdTagOptionWithArgs)cmdTagOption).getArgFormat();
                    String[] args = specifiedTagOptions[i].getValues();
                    // All values given to the option are checked, from index 0 to the end.
                    String[] argAndFormat = checkArgFormat(argFormat, args, 0, args.length);

                    if (null != argAndFormat) {
                       throw new InvalidArgumentFormatException(argAndFormat[0],
                                                                argAndFormat[1]);
                    }
                    params.put(execParamNameForArgs, args);
                 }
           }
        }
    }

    /**
     * Similar to setParamsForSpecifiedTagOptions, this method places the values
     * of the default cmd tag options in the 'params' object.
     *
     * @param params Placeholder for the params object
     * @param allCmdTagOptions Container for all of the cmd tag options
     */
    private void setParamsForDefaultTagOptions(Map<String, Object> params,
                                               AllCmdTagOptions allCmdTagOptions) {

        List<CmdTagOptionSet> listOfSets= allCmdTagOptions.getListOfSets();
        for (int i = 0; i < listOfSets.size(); i++) {
            CmdTagOptionSet optionSet = listOfSets.get(i);
            CmdTagOption cmdTagOption = optionSet.getCmdTagOptionSelectedByDefault();
            // A set with no default contributes nothing.
            if (null == cmdTagOption) continue;

            String execParamName = cmdTagOption.getExecParamName();

            if (null != execParamName) {
                Object execParamValue = cmdTagOption.getExecParamValue();
                params.put (execParamName, execParamValue);
            }

            if (cmdTagOption instanceof CmdTagOptionWithArgs) {
                 String execParamNameForArgs =
                           ((CmdTagOptionWithArgs)cmdTagOption).getExecParamNameForArgs();
                 if (null != execParamNameForArgs) {
                    String[] args = ((CmdTagOptionWithArgs)cmdTagOption).getDefaultArgs();
                    params.put(execParamNameForArgs, args);
                 }
            }
         }
    }


    /**
     * Inserts the values of the set positional options in the 'params' object.
     * If no args were set, but a default has been specified for the positional
     * option, the default param values will be added.
     *
     * @param params Placeholder for the params object
     * @param positionalArgs List of positional options and their values
     * @param allPosOptions Container for all of the positional options.
     * @return A Map of name/value pairs which can be used as needed
     */
    private Map<String, Object> setParamsForPositionalOptions (Map<String, Object> params,
                                String[] positionalArgs,
                                PositionalOption[] allPosOptions) {

        // Consumes args by the same rules as checkPositionalArgs. The two loops must stay in step.
        int numOfMatchedArgs = 0;
        for (int i = 0; i < allPosOptions.length; i++) {

            int numOfArgsRequiredForOption = allPosOptions[i].getNumOfRequiredArgs();
            int numOfArgsRemaining = positionalArgs.length - numOfMatchedArgs;

            String[] argsForOption = null;

            OptionWithArgsParams paramsForOption = allPosOptions[i].getParams();
            String paramNameForArgs = paramsForOption.getParamNameForArgs();

            String[] paramNames = null;
            Object[] paramValues = null;
            if ((1 > numOfArgsRemaining)
                ||
                (numOfArgsRequiredForOption > numOfArgsRemaining)) {

                 // A skipped option without defaults leaves its keys out of the map entirely.
                 if (paramsForOption.hasDefaults()) {
                    argsForOption = paramsForOption.getDefaultArgs();
                    paramNames = paramsForOption.getDefaultParamNames();
                    paramValues = paramsForOption.getDefaultParamValues();

                    params.put(paramNameForArgs, argsForOption);
                    params = addParams(params, paramNames, paramValues);
                }
            } else {

                int numOfArgsSpecified = 0;
                if (0 > numOfArgsRequiredForOption) {
                    numOfArgsSpecified = numOfArgsRemaining;
                } else {
                    numOfArgsSpecified = numOfArgsRequiredForOption;
                }
                argsForOption = new String[numOfArgsSpecified];

                for (int j = 0; j < numOfArgsSpecified; j++) {
                    // The shared counter advances once per copied arg, so the next option starts
                    // after these.
                    argsForOption[j] = positionalArgs[numOfMatchedArgs++];
                }

                paramNames = paramsForOption.getParamNames();
                paramValues = paramsForOption.getParamValues();

                params.put(paramNameForArgs, argsForOption);
                params = addParams(params, paramNames, paramValues);
            }
        }
        return params;
    }

    /*
     * Checks the format of command line arguments specified for an option based
     * on their expected format.
     *
     * To support new formats, simply add a new case with the logic necessary
     * to determine whether an argument is in the expected format.
     *
     * @param format format of the argument, as shown in switch statement
     * @param args argument list
     * @param startIndex index in argument list of first argument to be
     *        validated
     * @param numberOfArgs index in argument list after the last argument to
     *        be validated.
     * @return null if arguments are in the required format; Otherwise, a
     *         two-element array of strings containing the argument with
     *         an invalid format at index 0 and the expected format at index 1.
     */

    private String[] checkArgFormat(int format, String[] args, int startIndex,
            int numberOfArgs) {

        // numberOfArgs is an exclusive end index, not a count. Example: startIndex 2 and
        // numberOfArgs 4 check args[2] and args[3]. An unknown format code checks nothing and
        // returns null.
        switch (format) {
            case 1:
                for (int argIndex = startIndex; argIndex < numberOfArgs; argIndex++) {
                    // One or more ASCII digits, with no sign, so negative values fail.
                    if (false == args[argIndex].matches("\\d+")) {
                        String formatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_numeric_expected_error);

                        String[] argAndFormat = { args[argIndex], formatMsg };
                        return argAndFormat;
                    }
                }
                break;

            case 2:
                for (int argIndex = startIndex; argIndex < numberOfArgs; argIndex++) {
                    // Needs a dot, with no whitespace anywhere, and the last part may not contain
                    // a dot. "a.b.c" passes as "a.b" plus "c", while "a." and "a b.c" fail.
                    if (false == args[argIndex].matches("[^\\s]+\\.[^\\.\\s]+")) {
                        String formatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_schema_table_expected_error);

                        String[] argAndFormat = { args[argIndex], formatMsg };
                        return argAndFormat;
                    }
                }
                break;

            case 3: {
                int argIndex = startIndex;
                while ( argIndex < numberOfArgs) {

                    // The regex enforces the shape, including exactly four year digits, before the
                    // date is parsed.
                    if (!args[argIndex].matches("[0-9]{4,4}-[0-9]+-[0-9]+ [0-9]+:[0-9]+")) {
                        String formatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_date_expected_error);
                        String[] argAndFormat = { args[argIndex], formatMsg };
                        return argAndFormat;
                    }

                    // It matched the character format. Check the string is a valid date.
                    try {
                        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // Non-lenient parsing rejects shapes that are impossible as dates, such as
                        // month 13 or 25:00. Lenient parsing would roll them over.
                        dateFormatter.setLenient(false);
                        dateFormatter.parse(args[argIndex]);
                        argIndex++;
                    } catch (java.text.ParseException ex) {
                        String formatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_date_expected_error);
                        String[] argAndFormat = { args[argIndex], formatMsg };
                        return argAndFormat;
                    }
                }
                break;
            }

            // Log position syntax depends on the product
            case 4: {
                String logPositionSyntax;
                ResourceKey logPositionSyntaxMessage;

                // The accepted syntax depends on the product code. Format 4 must only be used with
                // the products listed, or an AssertionError is thrown.
                switch (TransformationServerProduct.getProduct()) {
                    case TransformationServerProduct.TSUDB:
                        // Exactly 12, 16 or 34 hex digits. matches() anchors the whole string.
                        logPositionSyntax = "(?:[\\dA-Fa-f]{12})|(?:[\\dA-Fa-f]{16})|(?:[\\dA-Fa-f]{34})";
                        logPositionSyntaxMessage = ResourceKey.Agentmsgresources_db2_lsn_or_lri_expected_error;
                        break;
                      case TransformationServerProduct.TSMSSQL:
                          // Either 8:8:4 hex digits separated by colons, or 16 to 25 decimal
                          // digits.
                          logPositionSyntax = "(?:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{4})|(?:\\d{16,25})";
                          logPositionSyntaxMessage = ResourceKey.Agentmsgresources_ms_sql_lsn_expected_error;
                          break;
                        case TransformationServerProduct.TSORACLE_TRIGGER:
                        case TransformationServerProduct.TSORACLE_REDO:
                        case TransformationServerProduct.TSINFORMIX:
                            logPositionSyntax = "\\d+";
                            logPositionSyntaxMessage = ResourceKey.Agentmsgresources_numeric_expected_error;
                            break;
                      default:
                           //Programming error
                           throw new AssertionError("Log position input is not supported for this product.");
                }

                for (int argIndex = startIndex; argIndex < numberOfArgs; argIndex++) {

                    if (false == args[argIndex].matches(logPositionSyntax)) {

                        String formatMsg = TSUtils.getLocalizedString(logPositionSyntaxMessage);
                        String[] argAndFormat = { args[argIndex], formatMsg };
                        return argAndFormat;
                    }
                }
              }
              break;
        }
        return null;
    }

    /**
     * Names and values are paired by index. paramNames must not be null, and paramValues must be
     * at least as long.
     */
    private Map<String, Object> addParams (Map<String, Object> params, String[] paramNames,
                           Object[] paramValues) {
        for (int i = 0; i < paramNames.length; i++) {
            params.put (paramNames[i], paramValues[i]);
        }
        return params;
    }
}
