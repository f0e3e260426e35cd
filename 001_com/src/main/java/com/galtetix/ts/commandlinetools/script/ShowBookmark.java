/*
 * Implements the dmshowbookmark command-line utility, which asks an agent for the stored bookmarks
 * of one subscription and reports them. specifyOptions declares a required subscription id plus
 * optional binary-file, XML-file and verbose switches. performMessaging reads the parsed values
 * back by their keys, sends a MsgShowBookmark request over the messager's session and reads the
 * reply. Each MIRROR bookmark is printed as hex or as human-readable text and may be dumped raw to
 * a file, while the XML file lists every returned bookmark. main passes the arguments to the
 * inherited entryPoint and exits with its code; the other overrides supply command names, message
 * ids and help text.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.ShowBookmarkOptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOption;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgShowBookmark;
import com.galtetix.ts.jdbcagent.message.custom.MsgShowBookmark.BookmarkInfo;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Dmshowbookmark utility code.<br>
 */
public final class ShowBookmark extends AgentMessagingBase implements UtilConstants, ArgFormatConstants {
	// Localized strings used by this command.
	private final static ResourceKey MSG_PUB_HEADER = ResourceKey.ShowBookmark_BookmarkForPublisher;

	/**
	 * Header, description and target strings are resolved once when the class loads, with the
	 * product name substituted into each localized template.
	 */
	private final static String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ShowBookmark_BookmarkHeader, new Object[] { TransformationServerProduct.getProductName() });
	private final static String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmshowbookmark_Description, new Object[] { TransformationServerProduct.getProductName() });
	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Target_DataStore, new Object[] { TransformationServerProduct.getProductName() });


	// Command option names.
	private final static String VERBOSE = "verboseOption";
	/**
	 * These names are the parameter-map keys under which parsed values arrive; performMessaging
	 * reads "bookmarkFile" and "xmlFile" back as literals, so renaming a constant here without
	 * changing those literals would lose the value.
	 */
	private final static String NO_VERBOSE = "noVerboseOption";
	private final static String BINARY_FILE= "bookmarkFile";
	private final static String XML_FILE= "xmlFile";

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#specifyOptions()
	 */
	@Override
	protected BaseUtility.AllOptions specifyOptions() {
		// Source id option required.
		String[] defaultArgs = new String[0];
		// The value key "subscriptionName" given here is the one performMessaging looks up;
		// because the set is marked required below, the map is expected to hold it when messaging
		// runs.
		CmdTagOptionWithArgs sourceIdArg = new CmdTagOptionWithArgs("s", TSUtils.getLocalizedString(ResourceKey.agentmsgresources_source_id_help), 1, 0, null, null, 10, "subscriptionName", defaultArgs);
		CmdTagOptionSet sourceIdSet = new CmdTagOptionSet("SUB", "*CHAR", "DMU1033");
		sourceIdSet.addOption(sourceIdArg);
		sourceIdSet.setRequired(true);
		// Binary output file (optional)
		CmdTagOptionWithArgs binaryFileArg = new CmdTagOptionWithArgs("f", TSUtils.getLocalizedString(ResourceKey.ShowBookmark_file_help), 1, 0, null, null, 1000, BINARY_FILE, defaultArgs);
		// Both file options take one argument and are optional, so their keys appear in the
		// parameter map only when given, which is why performMessaging checks them with
		// containsKey.
		CmdTagOptionSet binaryFileSet = new CmdTagOptionSet("OUTSTMF", "*CHAR", "DMU1028");
		binaryFileSet.setRequired(false);
		binaryFileSet.addOption(binaryFileArg);

		// Xml output file (optional)
		CmdTagOptionWithArgs xmlFileArg = new CmdTagOptionWithArgs("x", TSUtils.getLocalizedString(ResourceKey.ShowBookmark_xmlfile_help), 1, 0, null, null, 1000, XML_FILE, defaultArgs);
		CmdTagOptionSet xmlFileSet = new CmdTagOptionSet("OUTSTMFXML", "*CHAR", "DMU1028");
		xmlFileSet.setRequired(false);
		xmlFileSet.addOption(xmlFileArg);

		// The verbose set is built without setRequired; when the product flag below is off it
		// holds only the -v switch.
		CmdTagOptionSet verboseSet = new CmdTagOptionSet("VERBOSE", "*CHAR", "DMU1025");

		// Verbose option
		CmdTagOption verboseArg = new CmdTagOptionWithNoArgs("v", TSUtils.getLocalizedString(ResourceKey.ShowBookmark_verbose_help), VERBOSE, Boolean.TRUE, "*YES      ");
		verboseSet.addOption(verboseArg);

		// Only when the product flag allows it is -nv added and made the set's default, so leaving
		// out both switches selects the no-verbose choice.
		if (ShowBookmarkOptionsSupportedByProduct.NO_VERBOSE_OUTPUT) {
			CmdTagOptionWithNoArgs noVerbose = new CmdTagOptionWithNoArgs("nv", "NOT INTENDED TO BE RUN IN UNIX", NO_VERBOSE, Boolean.FALSE, "*NO       ");
			verboseSet.addOption(noVerbose);
			verboseSet.setDefaultOption(noVerbose);
		}

		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(sourceIdSet);
		allCmdTagOptions.addSet(binaryFileSet);
		allCmdTagOptions.addSet(xmlFileSet);
		allCmdTagOptions.addSet(verboseSet);
		
		// Return the command-setup info.
		PositionalOption[] allPosOptions = new PositionalOption[0];
		// The command takes no positional arguments, only tagged options.
		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
	}

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase#
	 * performMessaging(java.util.Map, com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager)
	 */
	@Override
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
		MsgShowBookmark.Request requestContent = new MsgShowBookmark.Request();

		// Index 0 relies on the required -s option having produced at least one value; any further
		// values are ignored.
		String[] subscriptionIds = (String[])params.get("subscriptionName");
		String pubId = subscriptionIds[0];
		requestContent.setSubscriptionID(pubId);

		String binaryFile = null;
		// An absent option leaves its file name null, which later skips the matching output step.
		if (params.containsKey("bookmarkFile")) {
			binaryFile = ((String[])params.get("bookmarkFile"))[0];
		}

		String xmlFile = null;
		if (params.containsKey("xmlFile")) {
			xmlFile = ((String[])params.get("xmlFile"))[0];
		}
		
		AgentClientSession agentConnection = messager.getSession();
		// The request must be sent before readCustomResponse, whose result is cast to the
		// show-bookmark response type.
		agentConnection.sendCustomRequest(requestContent);

		MsgShowBookmark.Response replyContent = (MsgShowBookmark.Response)agentConnection.readCustomResponse();
		// A failed reply aborts with the agent's error text wrapped as a localized string, before
		// any text or file is produced.
		if (!replyContent.isSuccess()) {
			throw new AgentException(new LocalizableString(ResourceKey.StringKey, new String[] { replyContent.getError()}));
		}

		List<BookmarkInfo> bookmarks = replyContent.getSourceIdBookmarks();

		StringBuilder buf = new StringBuilder();
		
		// Look for journal with DDL recovery row to eliminate it.
		byte[] ddlRecoveryBookmark = null;
		// The first pass keeps the raw bytes of the last DDLAPPLYBM bookmark found, if any, so the
		// second pass can compare each MIRROR bookmark against it.
		for (BookmarkInfo bookmarkInfo : bookmarks) {
			if (bookmarkInfo.getBookmarkType().equals("DDLAPPLYBM")) {
				ddlRecoveryBookmark = bookmarkInfo.getRawBookmark();
			}
		}
		
		// Only MIRROR bookmarks feed the text output and binary files; other types are skipped
		// here but still go into the XML file.
		for (BookmarkInfo bookmarkInfo : bookmarks) {
			if (!bookmarkInfo.getBookmarkType().equals("MIRROR")) {
				continue;
			}

			// Extra check to make sure we do not return the ddl
			// recovery bookmark
			if (ddlRecoveryBookmark != null && Arrays.equals(bookmarkInfo.getRawBookmark(), ddlRecoveryBookmark)) {
				// A MIRROR bookmark whose bytes equal the DDL recovery bookmark aborts the whole
				// command, even if binary files for earlier bookmarks were already written.
				throw new AgentException(ResourceKey.ShowBookmark_Inconsistent);
			}
			
			String bookMark = bookmarkInfo.getHexEncodedBookmark();
			String humanReadable = bookmarkInfo.getHumanReadableBookmark();

			if (binaryFile != null) {
				// Dump binary file if one provided
				File outFile = null;
				// The count includes bookmarks of every type, so a single MIRROR plus a DDLAPPLYBM
				// still gets a journal suffix; for example, file "bm.bin" and journal "J1" give
				// "bm.bin_J1".
				if (bookmarks.size() > 1) {
					outFile = new File(binaryFile + '_' + bookmarkInfo.getJournal());
				} else {
					outFile = new File(binaryFile);
				}
				try {
					// Opening with append false overwrites any existing file so that it holds just
					// the raw bookmark bytes.
					FileOutputStream fos = new FileOutputStream(outFile, false);
					try {
						fos.write(bookmarkInfo.getRawBookmark());
						fos.flush();
					} finally {
						// Closing in finally releases the stream even if write or flush fails.
						fos.close();
					}
				} catch (FileNotFoundException e) {
					// FileNotFoundException is caught ahead of IOException, its superclass, so
					// open failures get their own message; both messages report the base name
					// given on the command line.
					throw new AgentException(ResourceKey.ShowBookmark_UnableToOpenOutputFile, new Object[] { binaryFile, e.getLocalizedMessage() }, e);
				} catch (IOException e) {
					throw new AgentException(ResourceKey.ShowBookmark_UnableToWriteOutputFile, new Object[] { binaryFile, e.getLocalizedMessage() }, e);
				}
			}

			// Verbose output prints a header with the instance and subscription and then the
			// human-readable form; otherwise the hex form is printed. A null form adds nothing
			// apart from the header and the separator lines.
			if (verbose) {
				buf.append(TSUtils.getLocalizedString(MSG_PUB_HEADER, new Object[] { TSUtils.getInstance(), subscriptionIds[0] }));
				buf.append(LINE_SEP);
				buf.append(LINE_SEP);

				if (humanReadable != null) {
					buf.append(humanReadable);
					// With more than one bookmark returned, a labelled journal line follows so
					// entries can be told apart.
					if (bookmarks.size() > 1) {
						buf.append(LINE_SEP);
						buf.append(TSUtils.getLocalizedString(ResourceKey.ShowBookmark_Journal, new String[] { bookmarkInfo.getJournal() }));
					}
				}
			} else {
				if (bookMark != null) {
					buf.append(bookMark);
					// In non-verbose mode the journal name is printed bare, without a localized
					// label.
					if (bookmarks.size() > 1) {
						buf.append(LINE_SEP);
						buf.append(bookmarkInfo.getJournal());
					}
				}
			}
			// Two line separators end each MIRROR entry, leaving a blank line between entries.
			buf.append(LINE_SEP);
			buf.append(LINE_SEP);
		}

		// The XML file is written only after all MIRROR processing has finished, so an exception
		// above means no XML file is written.
		if (xmlFile != null) {
			// Generate xml output
			try {
				// Create an XML document for the output
				DocumentBuilderFactory xmlBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder xmlBuilder = xmlBuilderFactory.newDocumentBuilder();
				Document xmlDoc = xmlBuilder.newDocument();

				// Add the bookmarks for the subscription
				Node bookmarksNode = xmlDoc.appendChild(xmlDoc.createElement("bookmarks"));
				NamedNodeMap bookmarksAttributes = bookmarksNode.getAttributes();

				// add revision 1 of the file format
				Attr revisionAttr = xmlDoc.createAttribute("revision");
				// The root element carries revision "1" and the subscription id, for example
				// bookmarks with revision="1" and pubid="TEST".
				revisionAttr.setValue("1");
				bookmarksAttributes.setNamedItem(revisionAttr);

				// add subscription ID
				Attr subscriptionAttr = xmlDoc.createAttribute("pubid");
				subscriptionAttr.setValue(pubId);
				bookmarksAttributes.setNamedItem(subscriptionAttr);

				// now add all the bookmarks for the subscription
				for (BookmarkInfo bookmarkInfo : bookmarks) {
					// One bookmark element is added per returned bookmark, including DDLAPPLYBM
					// and any other non-MIRROR types, each with journal, type and hex value
					// attributes.
					Node bookmarkNode = bookmarksNode.appendChild(xmlDoc.createElement("bookmark"));
					NamedNodeMap bookmarkAttributes = bookmarkNode.getAttributes();

					Attr journalAttr = xmlDoc.createAttribute("journal");
					journalAttr.setValue(bookmarkInfo.getJournal());
					bookmarkAttributes.setNamedItem(journalAttr);

					Attr typeAttr = xmlDoc.createAttribute("type");
					typeAttr.setValue(bookmarkInfo.getBookmarkType());
					bookmarkAttributes.setNamedItem(typeAttr);

					Attr valueAttr = xmlDoc.createAttribute("value");
					valueAttr.setValue(bookmarkInfo.getHexEncodedBookmark());
					bookmarkAttributes.setNamedItem(valueAttr);
				}

				// write out the XML file
				DOMSource domSource = new DOMSource(xmlDoc);
				File outFile = new File(xmlFile);
				// The stream is opened before the transform runs, so an unwritable path ends up in
				// the FileNotFoundException branch.
				FileOutputStream fos = new FileOutputStream(outFile, false);
				try {
					StreamResult streamResult = new StreamResult(fos);
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					// indent the output XML file
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					// The transformer serializes the DOM straight into the file stream; the
					// finally block closes it even if the transform fails.
					transformer.transform(domSource,streamResult);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (ParserConfigurationException e) {
				// Parser, transformer and I/O failures all map to the unable-to-write message with
				// the XML file name; only the open failure uses the unable-to-open message.
				throw new AgentException(ResourceKey.ShowBookmark_UnableToWriteOutputFile, new Object[] { xmlFile, e.getLocalizedMessage() }, e);
			} catch (TransformerConfigurationException e) {
				throw new AgentException(ResourceKey.ShowBookmark_UnableToWriteOutputFile, new Object[] { xmlFile, e.getLocalizedMessage() }, e);
			} catch (TransformerException e) {
				throw new AgentException(ResourceKey.ShowBookmark_UnableToWriteOutputFile, new Object[] { xmlFile, e.getLocalizedMessage() }, e);
			} catch (FileNotFoundException e) {
				throw new AgentException(ResourceKey.ShowBookmark_UnableToOpenOutputFile, new Object[] { xmlFile, e.getLocalizedMessage() }, e);
			} catch (IOException e) {
				throw new AgentException(ResourceKey.ShowBookmark_UnableToWriteOutputFile, new Object[] { xmlFile, e.getLocalizedMessage() }, e);
			}
		}
		// Exit code 0 and the collected text are returned; the third value is left null.
		return new ReturnValues(0, buf.toString(), null);
	}

	/**
	 * main().
	 * @param args
	 *            : command arguments
	 */
	public static void main(String[ ] args) {
		ShowBookmark utility = new ShowBookmark();
		// The code returned by the inherited entryPoint becomes the process exit status.
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#getLegacyCmdName()
	 */
	@Override
	protected String getLegacyCmdName() {
		// The legacy and Java command names are returned with trailing spaces, and that padding is
		// part of the returned value.
		return "DSPCDCBKM ";
	}


	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#getJavaCmdName()
	 */
	@Override
	protected String getJavaCmdName() {
		return "dmshowbookmark                ";
	}

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#getLegacyCmdPromptMsgId()
	 */
	@Override
	protected String getLegacyCmdPromptMsgId() {
		// Message id for the legacy command prompt, used together with the mode and
		// instance-indicator characters below.
		return "DMU1217";
	}

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#getLegacyInvocationMode()
	 */
	@Override
	protected char getLegacyInvocationMode() {
		return 'S';
	}

	/*
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#getLegacyInstanceIndicator()
	 */
	@Override
	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}

	/**
	 * Header, description and applies-to text all come from the strings resolved at class load.
	 */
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
		// The single help sample shows an instance given with -I and a subscription given with -s.
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ShowBookmark_Sample_1), "dmshowbookmark -I MYINSTANCE -s TEST"));
		return samples;
	}
}
