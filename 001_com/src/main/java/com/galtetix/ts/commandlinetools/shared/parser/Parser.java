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
 * This class is a subclass of the BasicParser that parses the command line
 * arguments into a map, where the key is the name (String) of the
 * param and the value is the value of the param, and validates the
 * format of the tag option and positional arguments.
 */
public class Parser extends BasicParser implements UtilityConstants, ArgFormatConstants, TagOptionNames {

    /**
     * When invoked from a native library, the command line arrives as a single
     * argument in which this character stands for a space character. It is
     * replaced with a space prior to parsing.
     */
    private static final char SPACE_REPLACEMENT_CHAR = '~';

    /**
     * Parse the command line arguments
     * @param args command line arguments
     * @return a ReturnValues object containing the parsed arguments and any error messages
     */
    public ReturnValues parseArgs(String[] args, AllCmdTagOptions allCmdTagOptions, PositionalOption[] allPosOptions) {
        //Split the single argument passed from the native library into separate args.
        if (TSUtils.isJavaInvokedFromNativeLibrary() && 0 < args.length) {
            // Only args[0] is used; the native caller delivers the whole command line in it. This
            // must happen before the help check, which looks for "-?" as a separate arg.
            args = preParseArgs(args[0], allCmdTagOptions);
        }

        // Help is checked before parsing, so "-?" anywhere wins over any other error in the
        // command line.
        if (isHelpOptionSpecified(args)) {
            Options options = allCmdTagOptions.getOptions();

            if (options.getOptions().isEmpty()){
                //No tag options
                if(!TSUtils.isJavaInvokedFromNativeLibrary()){
                    TSUtils.stdoutPrintln(new LocalizableString(ResourceKey.Agentmsgresources_use_with_no_args));
                }
                // With no tag options, -3 is returned, and the usage text is printed only when not
                // called from the native library. Otherwise 2 is returned.
                return new ReturnValues(-3, null, null);
            }

            return new ReturnValues(2, null, null);
        }

        String errorMsg = null;
        Map<String, Object> params = null;

        try {
            Options options = allCmdTagOptions.getOptions();

            //Check for the specified tag options and set values for them
            CommandLine cmdLine = parse(options, args);
            Option specifiedTagOptions[] = cmdLine.getOptions();
            params = new HashMap<String, Object>();
            setParamsForSpecifiedTagOptions(params, specifiedTagOptions, allCmdTagOptions);

            //Set params for tag options selected by default.
            setParamsForDefaultTagOptions(params, allCmdTagOptions);

            //If the parameter requires positional args then check those args.
            if(null != allPosOptions){
                String positionalArgs[] = cmdLine.getArgs();
                checkPositionalArgs(positionalArgs, allPosOptions);

                //Set the params for the positional args specified in the command line.
                params = setParamsForPositionalOptions(params, positionalArgs, allPosOptions);
            }
            return new ReturnValues(0, errorMsg, params);
        } catch (MissingOptionException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_missing_option_error, new Object[] { e.getMessage() });
        } catch (UnrecognizedOptionException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_option_error, new Object[] { e.getMessage() });
        } catch (InvalidArgumentFormatException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_arg_format_error, new Object[] { e.getArg(), e.getFormat() });
        } catch (AlreadySelectedException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_mutual_exclusion_error, new Object[] { e.getMessage() });
        } catch (ParseException e) {
            errorMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_invalid_number_of_args_error, new Object[] { e.getMessage() });
        }

        // Every catch sets errorMsg, and the try block returns on success, so errorMsg is never
        // null here. Exceptions not caught above propagate to the caller.
        errorMsg += System.getProperty("line.separator") + TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_use_help_switch);

        // params is null if parsing failed before the map was created, or partly filled if a later
        // step threw.
        return new ReturnValues(-2, errorMsg, params);
    }

    /**
     * Method that splits the single arg into separate args prior to
     * parsing them with the jakarta parser.
     *
     * @param arg The one arg that was passed in
     * @param allCmdTagOptions all command line tag options (a requirement for parsing with the Jakarta parser)
     * @return A new array of args that will work with the jakarta CLI.
     */
    public String[] preParseArgs(String arg, AllCmdTagOptions allCmdTagOptions){
        //Replace the special char with a space character.
        arg = arg.replace(SPACE_REPLACEMENT_CHAR, ' ');

        // Each option set reads from the offset the previous set returned. The order of listOfSets
        // is therefore the order in which the text is consumed.
        int offset = 0;

        List<CmdTagOptionSet> listOfSets = allCmdTagOptions.getListOfSets();

        ArrayList<String> preParsedArgsList = new ArrayList<String>();

        //If there are no tag option sets then return an empty array.
        if(0 >= listOfSets.size()){
            // With no option sets the whole text is dropped, including any "-?", so help is never
            // detected in this case.
            return new String[0];
        }

        for(int i = 0; i < listOfSets.size(); i++){
            CmdTagOptionSet optionSet = listOfSets.get(i);
            offset = optionSet.preParse(arg, offset, preParsedArgsList);
        }

        String[] args = new String[preParsedArgsList.size()];
        args = preParsedArgsList.toArray(args);

        return args;
    }

    /**
     * Checks if the help switch was specified in the command line.
     */
    private boolean isHelpOptionSpecified(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-?")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the positional command line args are present in the required
     * number and in the correct format.
     */
    private void checkPositionalArgs(String[] positionalArgs, PositionalOption[] allPosOptions) throws MissingOptionException,
            UnrecognizedOptionException, InvalidArgumentFormatException
    {
        //Keeps count of which command line args were accessed.
        int numOfMatchedArgs = 0;

        for(int i = 0; i < allPosOptions.length; i++){
            int numOfArgsRequiredForOption = allPosOptions[i].getNumOfRequiredArgs();
            int numOfArgsRemaining = positionalArgs.length - numOfMatchedArgs;

            // && binds tighter than ||, so this is a shortfall when a take-the-rest option
            // (negative count) finds no args left, or a fixed-count option needs more than remain.
            // A negative count can never fail the second test, since the remaining count is never
            // below zero.
            if((0 > numOfArgsRequiredForOption) && (1 > numOfArgsRemaining) ||
               (numOfArgsRemaining < numOfArgsRequiredForOption)){
                if(allPosOptions[i].isRequired()){
                    throw new MissingOptionException(allPosOptions[i].getDescription());
                }
                else{
                    //Optional argument not specified.
                }
            }
            else{
                //The Argument starts after the numOfMatchedArgs number of args.
                int startIndex = numOfMatchedArgs;

                //The end index of the current argument = the end index of the previous argument
                //(numOfMatchedArgs) + the current arguments required args (numOfArgsRequiredForOption)
                if(0 > numOfArgsRequiredForOption){
                    // A negative count consumes every remaining arg, so any later option sees zero
                    // remaining; later required options then throw MissingOptionException.
                    numOfMatchedArgs = positionalArgs.length;
                }
                else{
                    // Example: with 3 args and options requiring 2 then 1, the first option covers
                    // indexes 0 to 1 and the second covers index 2.
                    numOfMatchedArgs = numOfMatchedArgs + numOfArgsRequiredForOption;
                }

                //Check whether the argument is in the correct format
                int argFormat = allPosOptions[i].getArgFormat();
                // The last argument is an end index, not a count. This checks positionalArgs from
                // startIndex up to, but not including, numOfMatchedArgs.
                String[] argAndFormat = checkArgFormat(argFormat, positionalArgs, startIndex, numOfMatchedArgs);

                if(null != argAndFormat){
                    throw new InvalidArgumentFormatException(argAndFormat[0], argAndFormat[1]);
                }
            }
        }

        //All args were not matched, so throw an exception
        if(numOfMatchedArgs < positionalArgs.length){
            // Args left over after every option has taken its share are reported by the first
            // unmatched one. Example: 4 args against options requiring 1 and 2 reports the arg at
            // index 3.
            throw new UnrecognizedOptionException(positionalArgs[numOfMatchedArgs]);
        }

    }

    /**
     * Sets a parameter name and value for the tag options selected in the command line.
     */
    private void setParamsForSpecifiedTagOptions(Map<String, Object> params,
                                                 Option[] specifiedTagOptions,
                                                 AllCmdTagOptions allCmdTagOptions)
                                                 throws InvalidArgumentFormatException
    {
        for(int i = 0; i < specifiedTagOptions.length; i++){
            CmdTagOption cmdTagOption =  allCmdTagOptions.getCmdTagOption(specifiedTagOptions[i]);

            //Get the param name and value for the selected tag option.
            String execParamName = cmdTagOption.getExecParamName();

            //Some tag options are only used for validation
            if(null != execParamName){
                Object execParamValue = cmdTagOption.getExecParamValue();

                //Put the value in the map
                params.put(execParamName, execParamValue);
            }

            // An option that takes args must map to a CmdTagOptionWithArgs, or this cast throws
            // ClassCastException.
            if(specifiedTagOptions[i].hasArg()){
                //Get the arguments for the selected tag option.
                String execParamNameForArgs = ((CmdTagOptionWithArgs)cmdTagOption).getExecParamNameForArgs();

                //Some tag options are only used for validation
                if(null != execParamNameForArgs){
                    int argFormat = ((CmdTagOptionWithArgs)cmdTagOption).getArgFormat();
                    String[] args = specifiedTagOptions[i].getValues();
                    // All values given to the tag option are checked, from index 0 to the end.
                    String[] argAndFormat = checkArgFormat(argFormat, args, 0, args.length);

                    if(null != argAndFormat){
                        throw new InvalidArgumentFormatException(argAndFormat[0], argAndFormat[1]);
                    }

                    //Put the arguments in the map
                    params.put(execParamNameForArgs, args);
                }
            }
        }
    }

    /**
     * Sets the parameter name and value for the default tag options.
     */
    private void setParamsForDefaultTagOptions(Map<String, Object> params, AllCmdTagOptions allCmdTagOptions){

        List<CmdTagOptionSet> listOfSets = allCmdTagOptions.getListOfSets();

        for(int i = 0; i < listOfSets.size(); i++){
            CmdTagOptionSet optionSet = listOfSets.get(i);
            CmdTagOption cmdTagOption = optionSet.getCmdTagOptionSelectedByDefault();

            if(null != cmdTagOption){
                //Get the param name and value for the default tag option.
                String execParamName = cmdTagOption.getExecParamName();

                //Some tag options are only used for validation
                if(null != execParamName){
                    Object execParamValue = cmdTagOption.getExecParamValue();

                    //Put the param into the map
                    params.put(execParamName, execParamValue);
                }

                //Get the arguments for the selected tag option.
                if (cmdTagOption instanceof CmdTagOptionWithArgs){
                    String execParamNameForArgs = ((CmdTagOptionWithArgs)cmdTagOption).getExecParamNameForArgs();

                    //Some tag options are only used for validation
                    if(null != execParamNameForArgs){
                        // Default args are stored as they are, without the format check applied to
                        // args given on the command line.
                        String[] args = ((CmdTagOptionWithArgs)cmdTagOption).getDefaultArgs();

                        //Put the arguments in the map
                        params.put(execParamNameForArgs, args);
                    }
                }
            }
        }
    }

    /**
     * Sets the parameter name and value for the positional args.
     */
    @SuppressWarnings({"mj:array-ptr-compare", "mj:array-eq-hashcode"})
    private Map<String, Object> setParamsForPositionalOptions(Map<String, Object> params, String[] positionalArgs, PositionalOption[] allPosOptions){
        //Keeps count of which command line args were accessed.
        int numOfMatchedArgs = 0;

        // This must consume args exactly as checkPositionalArgs does, which has already thrown for
        // any missing required arg. Otherwise names get paired with the wrong args.
        for(int i = 0; i < allPosOptions.length; i++){
            int numOfArgsRequiredForOption = allPosOptions[i].getNumOfRequiredArgs();
            int numOfArgsRemaining = positionalArgs.length - numOfMatchedArgs;
            String[] argsForOption = null;

            OptionWithArgsParams paramsForOption = allPosOptions[i].getParams();
            String paramNameForArgs = paramsForOption.getParamNameForArgs();
            String[] paramNames = null;
            Object[] paramValues = null;

            // An option that takes the rest (negative count) gets its args only if at least one
            // remains. Otherwise it falls back to defaults like any unmatched option.
            if((1 <= numOfArgsRemaining) && (numOfArgsRequiredForOption <= numOfArgsRemaining)){
                int numOfArgsSpecified;

                if(0 > numOfArgsRequiredForOption){
                    numOfArgsSpecified = numOfArgsRemaining;
                }
                else{
                    numOfArgsSpecified = numOfArgsRequiredForOption;
                }

                argsForOption = new String[numOfArgsSpecified];

                //Add the arguments specified to an array
                for(int j = 0; j < numOfArgsSpecified; j++){
                    argsForOption[j] = positionalArgs[numOfMatchedArgs++];
                }

                //Add the params for the args in the command line
                paramNames = paramsForOption.getParamNames();
                paramValues = paramsForOption.getParamValues();

                //Put the params in the map
                params.put(paramNameForArgs, argsForOption);
                // paramNames and paramValues are paired by index. A values array shorter than the
                // names array throws ArrayIndexOutOfBoundsException.
                params = addParams(params, paramNames, paramValues);
            }
            else{
                //Only add the params if there are defaults
                if(paramsForOption.hasDefaults()){
                    argsForOption = paramsForOption.getDefaultArgs();

                    //Add the default params
                    paramNames = paramsForOption.getDefaultParamNames();
                    paramValues = paramsForOption.getDefaultParamValues();

                    //Put the params in the map
                    params.put(paramNameForArgs, argsForOption);
                    params = addParams(params, paramNames, paramValues);
                }
                else{
                    //Nothing added because there are no positional arguments
                    //and the param name/value pairs do not have defaults.
                }
            }
        }

        return params;
    }

    /**
     * With a given argFormat type and an array of options, it checks the options
     * making sure they are in the correct format.
     */
    private String[] checkArgFormat(int argFormat, String[] args, int startIndex, int numOfArgs){
        String argNumFormatMsg;
        String logPositionSyntax;

        // Returns null when every arg passes. Otherwise it returns the first failing arg and its
        // localized format message, in that order. Unknown format codes pass unchecked.
        switch(argFormat){
            case 1:
                //Numeric: one or more digits 0-9.
                for(int j = startIndex; j < numOfArgs; j++){
                    if(false == args[j].matches("\\d+")){
                        argNumFormatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_numeric_expected_error);
                        String[] argAndFormat = {args[j], argNumFormatMsg};
                        return argAndFormat;
                    }
                }
                break;
            case 2:
                //Schema name, followed by a '.', followed by the table name.
                //Assuming only one '.' can be specified.
                for(int j = startIndex; j < numOfArgs; j++){
                    // The table part after the last '.' may hold no '.' or whitespace, but the
                    // greedy schema part may contain dots. For example, "a.b.c" matches with
                    // schema "a.b" and table "c".
                    if(false == args[j].matches("[^\\s]+\\.[^\\.\\s]+")){
                        argNumFormatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_schema_table_expected_error);
                        String[] argAndFormat = {args[j], argNumFormatMsg};
                        return argAndFormat;
                    }
                }
                break;
            case 3:
                //Date format must be valid and there must be a minutes component.
                //The pattern check is followed by a strict parse of the date.
                for(int j = startIndex; j < numOfArgs; j++){
                    // The pattern only fixes the shape: a four-digit year, a space, and a minutes
                    // part. Out-of-range fields such as month 13 or hour 25 are rejected by the
                    // non-lenient parse below.
                    if(!args[j].matches("[0-9]{4,4}-[0-9]+-[0-9]+ [0-9]+:[0-9]+")){
                        argNumFormatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_date_expected_error);
                        String[] argAndFormat = {args[j], argNumFormatMsg};
                        return argAndFormat;
                    }
                    try {
                        // A new formatter is built for each arg because SimpleDateFormat keeps
                        // mutable state.
                        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        dateFormatter.setLenient(false);
                        dateFormatter.parse(args[j]);
                    } catch (java.text.ParseException e) {
                        argNumFormatMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_date_expected_error);
                        String[] argAndFormat = {args[j], argNumFormatMsg};
                        return argAndFormat;
                    }
                }
                break;
            case 4:
                ResourceKey logPositionSyntaxMessage = null;
                // An unsupported product throws AssertionError instead of returning a format
                // error, so it escapes every catch in parseArgs.
                switch(TransformationServerProduct.getProduct()){
                    case TransformationServerProduct.TSUDB:
                    case TransformationServerProduct.TSDB2Z:
                        // String.matches must match the whole string, so each alternative is
                        // exact. Only 12, 16 or 34 hex digits are accepted.
                        logPositionSyntax = "(?:[\\dA-Fa-f]{12})|(?:[\\dA-Fa-f]{16})|(?:[\\dA-Fa-f]{34})";
                        logPositionSyntaxMessage = ResourceKey.Agentmsgresources_db2_lsn_or_lri_expected_error;
                        break;
                    case TransformationServerProduct.TSMSSQL:
                        logPositionSyntax = "(?:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{8}:[\\dA-Fa-f]{4})|(?:\\d{16,25})";
                        logPositionSyntaxMessage = ResourceKey.Agentmsgresources_ms_sql_lsn_expected_error;
                        break;
                    case TransformationServerProduct.TSORACLE_TRIGGER:
                        //Intentional fall-through
                    case TransformationServerProduct.TSORACLE_REDO:
                    case TransformationServerProduct.TSINFORMIX:
                        logPositionSyntax = "\\d+";
                        logPositionSyntaxMessage = ResourceKey.Agentmsgresources_numeric_expected_error;
                        break;
                    default:
                        throw new AssertionError("Log position input is not supported for this product.");
                }

                for(int j = startIndex; j < numOfArgs; j++){
                    if(false == args[j].matches(logPositionSyntax)){
                        argNumFormatMsg = TSUtils.getLocalizedString(logPositionSyntaxMessage);
                        String[] argAndFormat = {args[j], argNumFormatMsg};
                        return argAndFormat;
                    }
                }
                break;
            default:
                //No format check for other format types.
                break;
        }

        return null;
    }

    /**
     * For every param name, the value of this param is added to the map.
     * The params array and the values array must be set up as one-to-one.
     */
    private Map<String, Object> addParams (Map<String, Object> params, String[] paramNames, Object[] paramValues){

        for (int i=0; i < paramNames.length; i++) {
            params.put(paramNames[i], paramValues[i]);
        }

        return params;
    }
}
