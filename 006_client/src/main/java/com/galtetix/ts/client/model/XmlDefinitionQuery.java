/*
 * Keeps a reader's query text. It is written as the element's text, using a marker for an empty
 * query, and the marker is read back as an empty query. getStatements splits the nested query into
 * named statements with the recursive parse. Each call of parse returns where its brace-delimited
 * query ends, so the caller goes on after it.
 */
package com.galtetix.ts.client.model;

import java.util.HashMap;

import org.eclipse.ui.IMemento;

/**
 * The query of a reader, kept in its "query" property and written as the text of the element.
 * A query is a nested select: a nested query stands in braces, "(&!alias)" names a query after the
 * table node it fills, and the other "(&...)" markers (connection, parameters) stay in its text.
 */
public class XmlDefinitionQuery extends XmlModelObject {

	/** Written for an empty query; the definition text turns it into an empty CDATA section. */
	private static final String CDATA_EMPTY = "CDATA_EMPTY";

	public XmlDefinitionQuery(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtdb:query");
		input.put("query", "");
	}

	public IMemento writeMemento(IMemento parentMemento) {
		IMemento memento = parentMemento.createChild(getString("tag"));
		String query = getString("query");
		// A null or empty query is written as the marker, which XmlDefinitionDocument.toString
		// turns into an empty CDATA section.
		memento.putTextData(query == null || query.length() == 0 ? CDATA_EMPTY : query);
		return memento;
	}

	public void readMemento(IMemento memento) {
		String query = memento.getTextData();
		// Read text is trimmed, and both the marker and missing text give an empty query.
		put("query", query == null || query.equals(CDATA_EMPTY) ? "" : query.trim());
	}

	/**
	 * @return the statement of each named query of the nested query, by alias: its own text
	 *         without its nested queries and without the alias marker, trimmed.
	 */
	public HashMap<String, String> getStatements() {
		HashMap<String, String> statements = new HashMap<String, String>();
		String query = getString("query");
		if (query != null) {
			parse(query, 0, statements);
		}
		return statements;
	}

	/**
	 * Reads one query from the position up to its closing brace or the end, adding it and its
	 * nested queries to the statements. Braces and markers inside quotes are text.
	 * @return the position after the query.
	 */
	private int parse(String query, int start, HashMap<String, String> statements) {
		StringBuilder text = new StringBuilder();
		String alias = null;
		char quote = 0;
		int i = start;
		// For "select a (&!T1) {select b (&!T2)}", the nested query gives T2 as "select b". The
		// outer text, "select a" plus spaces, trims to "select a" as T1.
		while (i < query.length()) {
			char ch = query.charAt(i);
			// Inside quotes, everything is copied until the same quote character comes again; the
			// other kind of quote counts as text.
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				}
				text.append(ch);
				i++;
			}
			else if (ch == '\'' || ch == '"') {
				quote = ch;
				text.append(ch);
				i++;
			}
			else if (ch == '{') {
				// The nested query's text is not added to this one; reading goes on right after
				// its closing brace.
				i = parse(query, i + 1, statements);
			}
			else if (ch == '}') {
				// The closing brace is consumed, and it ends this level.
				i++;
				break;
			}
			else if (query.startsWith("(&!", i) && query.indexOf(')', i) != -1) { //$NON-NLS-1$
				int end = query.indexOf(')', i);
				alias = query.substring(i + 3, end);
				i = end + 1;
			}
			else {
				text.append(ch);
				i++;
			}
		}
		// A level without an alias marker adds no statement, although its nested queries are still
		// added.
		if (alias != null) {
			statements.put(alias, text.toString().trim());
		}
		return i;
	}
}
