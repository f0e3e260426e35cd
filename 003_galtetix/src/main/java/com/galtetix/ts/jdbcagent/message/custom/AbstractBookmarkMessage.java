/*
 * Turns a bookmark string in one of three encodings into a MultiJournalBookmark for message
 * subclasses. Hex and friendly strings go through the shared bookmark handler and yield one
 * bookmark at journal id 0. XML strings hold a bookmarks root with bookmark children, and each
 * child's journal name is mapped through ScrapedJournals to a journal id. Malformed XML surfaces
 * as AgentException, a repeated journal as CdcBookmarkFormatException, and an unknown type code as
 * AssertionError.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.InvalidJournalNameException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Agent abstract class for all messages that use a bookmark.
 */
public abstract class AbstractBookmarkMessage extends CustomMessage {
	
	/**
	 * Flag representing a hex encoded bookmark string.
	 */
	public static final int BOOKMARK_TYPE_HEX = 1;
	
	/**
	 * Flag representing a friendly bookmark string.
	 */
	public static final int BOOKMARK_TYPE_FRIENDLY = 2;

    /**
     * Flag representing an XML bookmark string.
     */
    public static final int BOOKMARK_TYPE_XML = 3;

	/**
	 * Helpful tool to convert a bookmark string to a {@link MultiJournalBookmark}.
	 * @param bookmarkStr The bookmark string to parse.
	 * @param bookmarkType The type of the bookmark string.
	 * @return The parsed bookmark.
	 * @throws AgentException if there is an error in the message.
	 * @throws CdcBookmarkFormatException if the bookmark string can not be parsed.
	 */
	protected static MultiJournalBookmark parseBookmark(final String bookmarkStr, final int bookmarkType)
	    throws AgentException, CdcBookmarkFormatException
	    {
		
		// Filled per journal id below and returned through getView at the end, whatever the
		// format.
		final MultiJournalBookmarkContainer multiBookmark = new MultiJournalBookmarkContainer();
		
		if (bookmarkType == BOOKMARK_TYPE_HEX) {			
			final JournalBookmark bookmark = BookmarkHandlerProvider.getHandler().parseHexEncodedBookmark(bookmarkStr);

			// Single-journal formats carry no journal name, so the bookmark is stored under id 0.
			multiBookmark.setJournalBookmark(0, bookmark);			
		} else if (bookmarkType == BOOKMARK_TYPE_FRIENDLY) {			
			final JournalBookmark bookmark = BookmarkHandlerProvider.getHandler().parseFriendlyBookmark(bookmarkStr);

			multiBookmark.setJournalBookmark(0, bookmark);
		} else if (bookmarkType == BOOKMARK_TYPE_XML) {
            try {
                // A new factory is made on each call, and its settings must be made before
                // newDocumentBuilder, since a builder takes the factory's settings when it is
                // created.
                final DocumentBuilderFactory xmlBuilderFactory = DocumentBuilderFactory.newInstance();

                // reject DTDs so no external entities are resolved
                xmlBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                // XInclude handling and entity expansion are also turned off; if the parser
                // rejects the feature, setFeature throws ParserConfigurationException, which the
                // catch below wraps.
                xmlBuilderFactory.setXIncludeAware(false);
                xmlBuilderFactory.setExpandEntityReferences(false);

                final DocumentBuilder xmlBuilder = xmlBuilderFactory.newDocumentBuilder();

                // The reader wraps an in-memory string, so leaving it unclosed holds no outside
                // resource; the annotation silences that warning.
                @SuppressWarnings("resource")
                final Reader characterStream = new StringReader(bookmarkStr);

                final InputSource inputSource = new InputSource(characterStream);

                // Any parse failure, including a document with a DOCTYPE, raises SAXException and
                // is reported as a bad bookmark format.
                final Document xmlDoc = xmlBuilder.parse(inputSource);

                // The root must be named exactly bookmarks and carry a revision attribute, or the
                // whole string is rejected before any entry is read.
                final Element bookmarksElement = xmlDoc.getDocumentElement();

                // perform general element validation
                if (!bookmarksElement.getNodeName().equals("bookmarks")) {
                    throw new AgentException(ResourceKey.MsgSetJournalPosition_badBookmarkFormat);
                }

                if (!bookmarksElement.hasAttribute("revision")) {
                    throw new AgentException(ResourceKey.MsgSetJournalPosition_badBookmarkFormat);
                }

                final String revision = bookmarksElement.getAttribute("revision");

                // Revisions other than 1 are only traced, and parsing goes on under the same
                // element rules.
                if (!revision.equals("1")) {
                    Trace.traceAlways("XML bookmarks revision is " + revision);
                }

                // traverse document elements
                final NodeList bookmarkNodes = bookmarksElement.getChildNodes();

                // protect against repeated journal names in the xml file
                final int journalCount = ScrapedJournals.getScrapedJournals().getNumJournals();
                // Journal names already seen in this document; the scraped journal count is only a
                // starting capacity, so more entries still fit.
                final ArrayList<String> srcJournalArray = new ArrayList<String>(journalCount);

                // Only element children named bookmark count; text, comments and other elements
                // are skipped without error.
                for (int i = 0; i < bookmarkNodes.getLength(); i++) {
                    final Node bookmarkNode = bookmarkNodes.item(i);

                    if (bookmarkNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    if (!bookmarkNode.getNodeName().equals("bookmark")) {
                        continue;
                    }

                    // All three attributes are checked before the type filter, so even a
                    // non-MIRROR entry that lacks one fails the whole parse.
                    final Element bookmarkElement = (Element) bookmarkNode;

                    // perform bookmark entry validation
                    if (!bookmarkElement.hasAttribute("type")
                        || !bookmarkElement.hasAttribute("journal")
                        || !bookmarkElement.hasAttribute("value")) {
                        throw new AgentException(ResourceKey.MsgSetJournalPosition_badBookmarkFormat);
                    }

                    final String bookmarkValueType = bookmarkElement.getAttribute("type");

                    // Entries of any other type are dropped before the duplicate check, so their
                    // journal names may repeat.
                    if (!bookmarkValueType.equals("MIRROR")) {
                        continue;
                    }

                    final String journalName = bookmarkElement.getAttribute("journal");

                    // With MIRROR entries for journals A, B, A, the third raises
                    // CdcBookmarkFormatException, even though the first two were already placed in
                    // the container.
                    if (srcJournalArray.contains(journalName)) {
                        final String warning = "- A particular bookmark journal cannot appear more than once in XML file.";
                        throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, new Object[] {warning}));
                    }

                    // The name is recorded before the id lookup, so a second entry for an unknown
                    // journal is still refused as a repeat.
                    srcJournalArray.add(journalName);

                    final int journalId = ScrapedJournals.getScrapedJournals().getJournalIdForSetBookmark(journalName);

                    JournalBookmark bookmark = null;

                    // An id of -1 means the name cannot take a bookmark; such an entry is traced
                    // and skipped rather than failing the parse.
                    if (journalId != -1) {
                        final String bookmarkValue = bookmarkElement.getAttribute("value");

                        // Values inside the XML use the hex encoding and are parsed by the same
                        // handler as the HEX type.
                        bookmark = BookmarkHandlerProvider.getHandler().parseHexEncodedBookmark(bookmarkValue);

                        multiBookmark.setJournalBookmark(journalId, bookmark);

                    } else {
                        Trace.traceAlways(
                            "WARNING: Ignored invalid bookmark journal: " + journalName + ". Continue executing dmsetbookmark command.");
                    }
                }

            } catch (final InvalidJournalNameException e) {
                // Each checked exception from the XML path is wrapped with the bad-format key,
                // with its localized message as the parameter and the original as the cause;
                // AgentExceptions thrown inside the try pass through unwrapped.
                throw new AgentException(new LocalizableString(ResourceKey.MsgSetJournalPosition_badBookmarkFormat, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (final ParserConfigurationException e) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgSetJournalPosition_badBookmarkFormat, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (final SAXException e) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgSetJournalPosition_badBookmarkFormat, TSUtils.getLocalizableExceptionMessage(e)), e);
            } catch (final IOException e) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgSetJournalPosition_badBookmarkFormat, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
		} else {
			// Any code other than 1, 2 or 3 is treated as a programming error rather than bad
			// input.
			throw new AssertionError("Invalid bookmark type.");
		}
		
		// An XML string with no usable MIRROR entries still returns the view of a container that
		// holds no bookmarks.
		return multiBookmark.getView();		
	}		
	
}
