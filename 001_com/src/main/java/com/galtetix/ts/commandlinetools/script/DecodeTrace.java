/*
 * Command-line tool that decodes trace data to standard output without connecting to an instance.
 * specifyOptions declares a single optional positional argument for file names. executeUtility
 * decodes each named file in sorted order, reading a .zip file through its first entry, or it
 * decodes standard input when no names are given. Both paths hand the stream to TraceFileDecoder,
 * which writes to System.out, and an IOException ends the run with code -3.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.TraceFileDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Internal
 */
public final class DecodeTrace extends BaseUtility implements UtilConstants, ArgFormatConstants {
    /**
     * This is the parameter key under which the positional file names are collected.
     */
    private static final String FILE = "filename";
    private static final String DISPLAY_HEADER =
        TSUtils.getLocalizedString(ResourceKey.DecodeTrace_Header, new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION =
        TSUtils.getLocalizedString(ResourceKey.dmdecodetrace_Description, new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO =
        TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[]{TransformationServerProduct.getProductName()});

    /**
     * Specifies all of the options with which incoming arguments are parsed.
     *
     * @return the tag and positional options of this utility
     */
    @Override
    protected AllOptions specifyOptions() {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

        //
        //--- create positional options ---
        //
        final PositionalOption propOption = new PositionalOption(
            -1, FILE, 0,
            TSUtils.getLocalizedString(ResourceKey.DecodeTrace_fileHelp));
        // The argument is optional, so a run with no file names falls through to decoding standard
        // input.
        propOption.setRequired(false);

        // add them all up
        PositionalOption[] allPosOptions = {propOption};

        return new AllOptions(allTagOptions, allPosOptions);
    }

    @Override
    protected ReturnValues executeUtility(Map params) {
        // This setup runs before decoding in both branches, file and standard input.
        TSDateTimeUtils.setDefaultTimeZoneSet(true);
        TSDateTimeUtils.initCalendarToClone();
        InputStream inputStream;
        String[] fileNames = (String[]) params.get(FILE);
        try {
            if (fileNames != null && fileNames.length != 0) {
                // Names are sorted as plain strings, so trace10.log comes before trace2.log
                // because '1' sorts before '2'. The array from params is sorted in place.
                Arrays.sort(fileNames);
                for (int i = 0; i < fileNames.length; i++) {
                    String fileName = fileNames[i];
                    // The extension test ignores case, so TRACE.ZIP is opened as a zip too.
                    if (fileName.toLowerCase().endsWith(".zip")) {
                        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(fileName));
                        // Only the first entry of the archive is positioned on and decoded; later
                        // entries are never read.
                        zipStream.getNextEntry();
                        inputStream = zipStream;
                    } else {
                        inputStream = new FileInputStream(fileName);
                    }
                    try {
                        TraceFileDecoder traceFileDecoder = new TraceFileDecoder(inputStream, System.out);
                        traceFileDecoder.decode();
                        // A blank line separates the output of consecutive files.
                        System.out.println();
                    } finally {
                        // Closing in finally releases each file even when decode throws, before
                        // the exception reaches the outer catch.
                        inputStream.close();
                    }
                }
            } else {
                // Standard input is not closed here; the output is only flushed.
                TraceFileDecoder traceFileDecoder = new TraceFileDecoder(System.in, System.out);
                traceFileDecoder.decode();
                System.out.flush();
            }
            return new ReturnValues(0, "", null);
        } catch (IOException e) {
            e.printStackTrace();
            return new ReturnValues(-3, e.toString(), null);
        }
    }

    public static void main(String[] args) {
        DecodeTrace utility = new DecodeTrace();
        final int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected InstanceNeed needsInstance() {
        // No instance is needed, because decoding only reads local files or standard input.
        return InstanceNeed.NO_INSTANCE;
    }

    @Override
    protected String getLegacyCmdName() {
        // The legacy name is padded to 10 characters, 6 letters plus four spaces.
        return "DCDTRC    ";
    }

    @Override
    protected String getJavaCmdName() {
        // The name is padded to 30 characters: 13 letters plus 17 spaces.
        return "dmdecodetrace" +
            "                 ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        return "DMU1233";
    }

    @Override
    protected char getLegacyInvocationMode() {
        return 'S';
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        return 'N';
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
        List<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample("INTERNAL UTILITY", "this is an internal utility"));
        return samples;
    }
}
