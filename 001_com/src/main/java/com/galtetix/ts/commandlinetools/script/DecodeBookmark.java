/*
 * Turns a bookmark given on the command line into readable text by asking a running agent to
 * decode it. specifyOptions makes the user supply the bookmark either as a hex string or as a file
 * name. performMessaging packs whichever form was given into a MsgDecodeBookmark request, sends it
 * over the agent session and returns the decoded text with code 0. The remaining overrides only
 * feed names, message ids and help text to the shared utility framework.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.AbstractBookmarkBase;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSubset;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgDecodeBookmark;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DecodeBookmark extends AbstractBookmarkBase implements UtilConstants, ArgFormatConstants {
    /**
     * Each of the three localized strings is built once when the class loads, with the product
     * name substituted in.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.DecodeBookmark_UtilityHeader
        , new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmdecodebookmark_Description
        , new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore
        , new Object[]{TransformationServerProduct.getProductName()});

    /**
     * Specifies all of the options with which incoming arguments are parsed.
     *
     * @return the tag and positional options of this utility
     */
    @Override
    protected AllOptions specifyOptions() {
        // Neither bookmark option has a default value, so both share this empty array.
        String[] DEFAULT_VALUES = {};
        CmdTagOptionSet bookmarkSpecificationSet = new CmdTagOptionSet();
        // The set is required and holds one subset per input form, hex or file, so the user must
        // give the bookmark in one of these two ways.
        bookmarkSpecificationSet.setRequired(true);
        //
        // bookmark being a hex string
        //
        CmdTagOptionSubset hexStringBookmarkLengthSubset = new CmdTagOptionSubset(
            "BKMHEX",
            "*CHAR",
            "DMU1007");

        // -b stores its value under the key bookmarkhex, which performMessaging reads back.
        CmdTagOptionWithArgs hexBookmarkOption = new CmdTagOptionWithArgs("b",
            TSUtils.getLocalizedString(ResourceKey.DecodeBookmark_hex_help), 1, 0, null, null, 200, "bookmarkhex",
            DEFAULT_VALUES);
        hexStringBookmarkLengthSubset.addOption(hexBookmarkOption);
        bookmarkSpecificationSet.addSubset(hexStringBookmarkLengthSubset);
        //
        // bookmark being file name
        //
        CmdTagOptionSubset fileNameBookmarkOption = new CmdTagOptionSubset(
            "BKMFILE",
            "*CHAR",
            "DMU1029");

        // -f stores its value under bookmarkfile, the key read by the file branch of
        // performMessaging.
        CmdTagOptionWithArgs fileNameOption = new CmdTagOptionWithArgs("f",
            TSUtils.getLocalizedString(ResourceKey.DecodeBookmark_file_help), 1, 0, null, null, 1000,
            "bookmarkfile", DEFAULT_VALUES);
        fileNameBookmarkOption.addOption(fileNameOption);
        bookmarkSpecificationSet.addSubset(fileNameBookmarkOption);
        //
        // build the options object
        //
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(bookmarkSpecificationSet);
        PositionalOption[] allPosOptions = {};

        return new AllOptions(allCmdTagOptions, allPosOptions);
    }


    @Override
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        MsgDecodeBookmark.Request requestContent = new MsgDecodeBookmark.Request();
        // Each option value comes back as a String array, and only its first element is used.
        String[] hexEncodedBookmark = (String[]) params.get("bookmarkhex");
        String[] bookmarkFile = (String[]) params.get("bookmarkfile");
        // The hex form wins when present and is sent as is with bookmark type 1. Otherwise the
        // file branch runs; it indexes bookmarkFile without a null check, so it depends on the
        // file option having been given.
        if (hexEncodedBookmark != null) {
            requestContent.setBookmark(hexEncodedBookmark[0]);
            requestContent.setBookmarkType(1);
        } else {
            StringBuilder bookmarkStringBuilder = new StringBuilder();
            // readBookmarkFile, inherited from AbstractBookmarkBase, appends the bookmark text to
            // the builder and returns its type, so both request fields come from this one call.
            int bookmarkType = this.readBookmarkFile(bookmarkFile[0], bookmarkStringBuilder);
            String sBookmark = bookmarkStringBuilder.toString();

            requestContent.setBookmark(sBookmark);
            requestContent.setBookmarkType(bookmarkType);
        }

        AgentClientSession agentConnection = messager.getSession();
        // Request and reply are paired on the session. The next reply is cast to the decode
        // response type, so a reply of any other type fails with ClassCastException.
        agentConnection.sendCustomRequest(requestContent);
        MsgDecodeBookmark.Response replyContent =
            (MsgDecodeBookmark.Response) agentConnection.readCustomResponse();
        // A successful run always returns code 0 with the decoded text; agent failures leave the
        // method as AgentException instead.
        return new ReturnValues(0, replyContent.getHumanReadableBookmark(), null);
    }


    /**
     * The process exit status is whatever entryPoint returns from the shared framework.
     */
    public static void main(String[] args) {
        DecodeBookmark utility = new DecodeBookmark();
        final int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected String getLegacyCmdName() {
        // The legacy name is padded to 10 characters, 9 letters plus one space.
        return "DCDCDCBKM ";
    }

    @Override
    protected String getJavaCmdName() {
        // The name is padded to 30 characters: 14 letters plus 16 spaces.
        return "dmshowbookmark" +
            "                ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        return "DMU1217";
    }

    @Override
    protected char getLegacyInvocationMode() {
        return 'S';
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
        List<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.DecodeBookMark_Sample_1),
            "dmdecodebookmark -I MYINSTANCE -f bookmark.txt"));
        return samples;
    }
}
