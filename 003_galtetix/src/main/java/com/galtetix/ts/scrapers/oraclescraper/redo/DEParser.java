/*
 * Splits the whole statement into tokens up front, then parses by recursive descent with
 * look-ahead over that list. ReInit, which the constructor also calls, reads the Reader to its
 * end, tokenizes the text and resets pos. one_line calls stmt, which dispatches on the first
 * keyword to create, alter or drop, or builds truncate, rename and analyze nodes itself. Each
 * branch peeks with word and kind and consumes with take, which throws the ParseException built by
 * error when the expected token is not next. Choice numbers come from positions in STATEMENTS and
 * ALTER_TABLE_CLAUSES, so reordering those lists changes the numbers the trees carry.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.add_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_dimension;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_function;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_index;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_materialized_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_materialized_view_log;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_package;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_procedure;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_profile;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_resource;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_role;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_segment;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_sequence;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_table_rename;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_tablespace;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_trigger;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_user;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.analyze_index;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.analyze_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.cascade_constraints;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.coalesce_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_context;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_dimension;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_directory;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_function;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_index;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_library;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_materialized_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_materialized_view_log;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_package;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_procedure;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_profile;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_role;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_segment;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_sequence;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_tablespace;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_trigger;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_user;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.create_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_context;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_dimension;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_directory;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_function;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_index;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_library;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_materialized_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_materialized_view_log;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_package;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_partition_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_procedure;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_profile;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_role;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_segment;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_sequence;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_supplemental;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_tablespace;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_trigger;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_user;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.file_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_add_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_coalesce_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_split_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.new_object_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.new_oraObject_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.new_schema_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.Node;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeChoice;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeListOptional;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeOptional;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeSequence;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeToken;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.object_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.one_line;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.oraObject;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.oraSubObject;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.package_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.purge;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.rename_object;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.schema;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.split_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.stmt;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_partition_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_table;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the head of an Oracle DDL statement, as found in the redo log, into the syntax tree that
 * OracleDDLParser and OracleDDLAwarenessParser walk: the kind of statement, the names it acts on
 * and, for ALTER TABLE, the partition, supplemental log or rename clause. The javadoc of each node
 * class gives its grammar. Whatever follows the head, such as the columns of a CREATE TABLE, is
 * kept in one_line as plain tokens.
 * <p>
 * Tokens are those of DEParserConstants. Keywords are matched in any case; the text
 * "drop supplemental log data" is one token. A name is an identifier, a quoted identifier
 * (its image is the name without the quotes) or a keyword, so a table called LOG needs no quotes.
 * Comments and white space are skipped, and any character no other token takes is a CHARS token,
 * so every text can be split into tokens.
 */
public class DEParser implements DEParserConstants {
	/** The kinds of the literal tokens, from "create" to ".", by their text in lower case. */
	private static final HashMap<String, Integer> LITERALS = new HashMap<String, Integer>();
	/** The literal token that is no keyword. */
	private static final String DOT = ".";
	/**
	 * tokenize matches it case-insensitively as one token, and isName excludes its kind, so it
	 * never passes for a name.
	 */
	private static final String DROP_SUPPLEMENTAL = "drop supplemental log data";
	/** Words that may stand between "create" and the kind of object created. */
	private static final HashSet<String> CREATE_OPTIONS = new HashSet<String>(Arrays.asList("or", "replace", "global",
			"temporary", "unique", "bitmap", "public", "bigfile", "smallfile", "undo", "no", "force"));
	/**
	 * Each class's position here is the choice number stmt gives its node through indexOf, and a
	 * class missing from the list would get -1.
	 */
	private static final List<Class<?>> STATEMENTS = Arrays.<Class<?>>asList(create_table.class, alter_table.class,
			drop_table.class, truncate_table.class, rename_object.class, create_dimension.class, alter_dimension.class,
			drop_dimension.class, create_user.class, alter_user.class, drop_user.class, create_sequence.class,
			alter_sequence.class, drop_sequence.class, create_function.class, alter_function.class, drop_function.class,
			create_index.class, alter_index.class, drop_index.class, create_materialized_view_log.class,
			drop_materialized_view_log.class, alter_materialized_view_log.class, create_materialized_view.class,
			drop_materialized_view.class, alter_materialized_view.class, create_package.class, alter_package.class,
			drop_package.class, create_procedure.class, alter_procedure.class, drop_procedure.class,
			create_profile.class, alter_profile.class, drop_profile.class, create_role.class, alter_role.class,
			drop_role.class, alter_resource.class, create_segment.class, alter_segment.class, drop_segment.class,
			create_tablespace.class, alter_tablespace.class, drop_tablespace.class, create_view.class, alter_view.class,
			drop_view.class, analyze_index.class, analyze_table.class, create_context.class, drop_context.class,
			create_directory.class, drop_directory.class, create_library.class, drop_library.class,
			create_trigger.class, alter_trigger.class, drop_trigger.class);
	/**
	 * The same numbering rule applies to the clause nodes that alterTableClause builds.
	 */
	private static final List<Class<?>> ALTER_TABLE_CLAUSES = Arrays.<Class<?>>asList(add_partition.class,
			split_partition.class, coalesce_partition.class, drop_partition_subpart.class,
			truncate_partition_subpart.class, drop_supplemental.class, alter_table_rename.class,
			modify_partition_add_subpart.class, modify_partition_split_subpart.class,
			modify_partition_coalesce_subpart.class);

	static {
		// tokenImage writes the literal tokens with their quotes, as "\"create\"".
		for (int kind = 0; kind < tokenImage.length; kind++) {
			// Only quoted images past the comment kinds are literals, and each key drops the
			// surrounding quotes. tokenize looks words up in lower case, so a key with capitals
			// could never be matched.
			if (tokenImage[kind].startsWith("\"") && kind > MULTI_LINE_COMMENT) {
				LITERALS.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
			}
		}
	}

	/** The tokens of the statement, ending with one of kind EOF. */
	private ArrayList<NodeToken> tokens;
	/** The place of the next token to take. */
	private int pos;

	/**
	 * All parsing state is set by ReInit, which consumes the Reader here.
	 */
	public DEParser(Reader stream) {
		ReInit(stream);
	}

	/** Starts over on a new statement. */
	public void ReInit(Reader stream) {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		try {
			// Reads in chunks of 1024 chars until the Reader reports -1. The Reader is not closed
			// here.
			for (int n = stream.read(buf); n != -1; n = stream.read(buf)) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			// What could not be read is taken as the end of the statement.
		}
		// The list always ends with an EOF token, even for empty input, which lets kind clamp
		// look-ahead past the end.
		tokens = tokenize(sb.toString());
		pos = 0;
	}

	/** one_line ::= stmt() ( any token but &lt;EOF&gt; )* &lt;EOF&gt; */
	public one_line one_line() throws ParseException {
		// stmt consumes only the statement head. Everything after it up to EOF is copied token by
		// token into n1, whatever its kind.
		stmt n0 = stmt();
		NodeListOptional n1 = new NodeListOptional();
		while (kind(0) != EOF) {
			n1.addNode(tokens.get(pos++));
		}
		// take(EOF) cannot fail here, because the loop stops only at EOF.
		return new one_line(n0, n1, take(EOF));
	}

	public stmt stmt() throws ParseException {
		Node n;
		// word(0) is the empty string for identifiers and other non-literal tokens, so a statement
		// starting with one falls to default and throws.
		switch (word(0)) {
		case "create":
			n = create();
			break;
		case "alter":
			n = alter();
			break;
		case "drop":
			n = drop();
			break;
		case "truncate":
			n = new truncate_table(take("truncate"), take("table"), object_name());
			break;
		case "rename":
			n = new rename_object(take("rename"), object_name(), take("to"), new_object_name());
			break;
		case "analyze":
			// Peeks at the second word, so ANALYZE INDEX and ANALYZE TABLE build different nodes.
			// Any other word after ANALYZE fails in take("table").
			n = word(1).equals("index") ? new analyze_index(take("analyze"), take("index"), object_name())
					: new analyze_table(take("analyze"), take("table"), object_name());
			break;
		default:
			throw error();
		}
		// The choice number is the node class's index in STATEMENTS; for example, a truncate_table
		// gets 3.
		return new stmt(new NodeChoice(n, STATEMENTS.indexOf(n.getClass())));
	}

	/** The CREATE statements, told apart by the first word after the options. */
	private Node create() throws ParseException {
		// Skips any run of option words without consuming them, to find the object kind. For
		// CREATE OR REPLACE FUNCTION, i stops at 3, where the word is "function".
		int i = 1;
		while (CREATE_OPTIONS.contains(word(i))) {
			i++;
		}
		switch (word(i)) {
		case "table":
			// Only the pair GLOBAL TEMPORARY may precede TABLE. Any other option word that the
			// look-ahead skipped makes take("table") throw.
			return new create_table(take("create"), optional("global", "temporary"), take("table"), object_name());
		case "dimension":
			return new create_dimension(take("create"), take("dimension"), object_name());
		case "user":
			return new create_user(take("create"), take("user"), object_name());
		case "sequence":
			return new create_sequence(take("create"), take("sequence"), object_name());
		case "function":
			return new create_function(take("create"), optional("or", "replace"), take("function"), object_name());
		case "index":
			// UNIQUE or BITMAP is optional, and the second object_name is the table named after
			// ON.
			return new create_index(take("create"), optionalOneOf("unique", "bitmap"), take("index"), object_name(),
					take("on"), object_name());
		case "materialized":
		case "snapshot":
			// For CREATE MATERIALIZED VIEW LOG ON t, i points at "materialized", so LOG is checked
			// at i+2 and ON at i+3.
			if (isMaterializedViewLog(i, "on")) {
				return new create_materialized_view_log(take("create"), materializedView(), take("log"), take("on"),
						object_name());
			}
			return new create_materialized_view(take("create"), materializedView(), object_name());
		case "package":
			return new create_package(take("create"), optional("or", "replace"), take("package"), optional("body"),
					object_name());
		case "procedure":
			return new create_procedure(take("create"), optional("or", "replace"), take("procedure"), object_name());
		case "profile":
			return new create_profile(take("create"), take("profile"), object_name());
		case "role":
			return new create_role(take("create"), take("role"), object_name(), identifiedUsing());
		case "rollback":
			return new create_segment(take("create"), optional("public"), take("rollback"), take("segment"),
					object_name());
		case "tablespace":
			return new create_tablespace(take("create"), optionalOneOf("bigfile", "smallfile"),
					optionalOneOf("temporary", "undo"), take("tablespace"), object_name());
		case "view":
			// NO FORCE or FORCE is taken as one optional sequence, and optional("no") lets FORCE
			// stand alone.
			return new create_view(take("create"), optional("or", "replace"), at("no") || at("force")
					? new NodeOptional(sequence(optional("no"), take("force"))) : new NodeOptional(), take("view"),
					object_name());
		case "context":
			// The USING target may carry a schema prefix before the package name.
			return new create_context(take("create"), optional("or", "replace"), take("context"), object_name(),
					take("using"), schemaPrefix(), package_name());
		case "directory":
			return new create_directory(take("create"), optional("or", "replace"), take("directory"), object_name(),
					take("as"), file_name());
		case "library":
			// IS and AS are interchangeable before the file name, which must be a character
			// literal.
			return new create_library(take("create"), optional("or", "replace"), take("library"), object_name(),
					takeOneOf("is", "as"), file_name());
		case "trigger":
			return new create_trigger(take("create"), optional("or", "replace"), take("trigger"), object_name());
		default:
			throw error();
		}
	}

	private Node alter() throws ParseException {
		// Unlike create, alter and drop allow no option words, so the object kind is always the
		// second word.
		switch (word(1)) {
		case "table":
			// The clause is optional, and an unrecognised clause leaves its tokens for one_line.
			return new alter_table(take("alter"), take("table"), object_name(), alterTableClause());
		case "dimension":
			return new alter_dimension(take("alter"), take("dimension"), object_name());
		case "user":
			return new alter_user(take("alter"), take("user"), object_name());
		case "sequence":
			return new alter_sequence(take("alter"), take("sequence"), object_name());
		case "function":
			return new alter_function(take("alter"), take("function"), object_name());
		case "index":
			return new alter_index(take("alter"), take("index"), object_name());
		case "materialized":
		case "snapshot":
			// The log form is told apart from the view by LOG ON or LOG FORCE after the object
			// word.
			if (isMaterializedViewLog(1, "on") || isMaterializedViewLog(1, "force")) {
				return new alter_materialized_view_log(take("alter"), materializedView(), take("log"),
						optional("force"), take("on"), object_name());
			}
			return new alter_materialized_view(take("alter"), materializedView(), object_name());
		case "package":
			return new alter_package(take("alter"), take("package"), object_name());
		case "procedure":
			return new alter_procedure(take("alter"), take("procedure"), object_name());
		case "profile":
			return new alter_profile(take("alter"), take("profile"), object_name());
		case "role":
			return new alter_role(take("alter"), take("role"), object_name(), identifiedUsing());
		case "resource":
			// ALTER RESOURCE COST names no object.
			return new alter_resource(take("alter"), take("resource"), take("cost"));
		case "rollback":
			return new alter_segment(take("alter"), take("rollback"), take("segment"), object_name());
		case "tablespace":
			return new alter_tablespace(take("alter"), take("tablespace"), object_name());
		case "view":
			return new alter_view(take("alter"), take("view"), object_name());
		case "trigger":
			return new alter_trigger(take("alter"), take("trigger"), object_name());
		default:
			throw error();
		}
	}

	private Node drop() throws ParseException {
		switch (word(1)) {
		case "table":
			// CASCADE must be followed by CONSTRAINTS. Arguments are evaluated left to right, so
			// PURGE is recognised only after the cascade clause; PURGE CASCADE CONSTRAINTS leaves
			// the cascade part as trailing tokens.
			return new drop_table(take("drop"), take("table"), object_name(),
					at("cascade") ? new NodeOptional(new cascade_constraints(take("cascade"), take("constraints")))
							: new NodeOptional(),
					at("purge") ? new NodeOptional(new purge(take("purge"))) : new NodeOptional());
		case "dimension":
			return new drop_dimension(take("drop"), take("dimension"), object_name());
		case "user":
			return new drop_user(take("drop"), take("user"), object_name());
		case "sequence":
			return new drop_sequence(take("drop"), take("sequence"), object_name());
		case "function":
			return new drop_function(take("drop"), take("function"), object_name());
		case "index":
			return new drop_index(take("drop"), take("index"), object_name());
		case "materialized":
		case "snapshot":
			if (isMaterializedViewLog(1, "on")) {
				return new drop_materialized_view_log(take("drop"), materializedView(), take("log"), take("on"),
						object_name());
			}
			return new drop_materialized_view(take("drop"), materializedView(), object_name());
		case "package":
			// BODY is optional, so DROP PACKAGE BODY p and DROP PACKAGE p build the same node
			// type.
			return new drop_package(take("drop"), take("package"), optional("body"), object_name());
		case "procedure":
			return new drop_procedure(take("drop"), take("procedure"), object_name());
		case "profile":
			return new drop_profile(take("drop"), take("profile"), object_name());
		case "role":
			return new drop_role(take("drop"), take("role"), object_name());
		case "rollback":
			return new drop_segment(take("drop"), take("rollback"), take("segment"), object_name());
		case "tablespace":
			return new drop_tablespace(take("drop"), take("tablespace"), object_name());
		case "view":
			return new drop_view(take("drop"), take("view"), object_name());
		case "context":
			return new drop_context(take("drop"), take("context"), object_name());
		case "directory":
			return new drop_directory(take("drop"), take("directory"), object_name());
		case "library":
			return new drop_library(take("drop"), take("library"), object_name());
		case "trigger":
			return new drop_trigger(take("drop"), take("trigger"), object_name());
		default:
			throw error();
		}
	}

	/**
	 * The clause of ALTER TABLE that the walkers tell apart, or nothing for any other clause, which
	 * then stays among the trailing tokens of one_line.
	 */
	private NodeOptional alterTableClause() throws ParseException {
		// Computed once, before any token is taken. Every partition clause except MODIFY needs
		// PARTITION or SUBPARTITION as the second word.
		boolean partition = word(1).equals("partition") || word(1).equals("subpartition");
		Node n = null;
		switch (word(0)) {
		case "add":
			if (partition) {
				n = new add_partition(take("add"), takeOneOf("partition", "subpartition"), subObject());
			}
			break;
		case "split":
			if (partition) {
				n = new split_partition(take("split"), takeOneOf("partition", "subpartition"), subObject());
			}
			break;
		case "coalesce":
			if (partition) {
				n = new coalesce_partition(take("coalesce"), takeOneOf("partition", "subpartition"), subObject());
			}
			break;
		case "drop":
			if (partition) {
				n = new drop_partition_subpart(take("drop"), takeOneOf("partition", "subpartition"), subObject());
			}
			break;
		case "truncate":
			if (partition) {
				n = new truncate_partition_subpart(take("truncate"), takeOneOf("partition", "subpartition"),
						subObject());
			}
			break;
		// The switch matches this case because word returns the full literal text of that one
		// token.
		case DROP_SUPPLEMENTAL:
			n = new drop_supplemental(take(DROP_SUPPLEMENTAL));
			break;
		case "rename":
			// Only RENAME TO counts as a table rename. Other RENAME forms stay among the trailing
			// tokens.
			if (word(1).equals("to")) {
				n = new alter_table_rename(take("rename"), take("to"), new_object_name());
			}
			break;
		case "modify":
			// MODIFY PARTITION p ADD, SPLIT or COALESCE SUBPARTITION
			if (word(1).equals("partition") && isName(kind(2)) && word(4).equals("subpartition")) {
				// Word 2 must be a name, word 3 picks the action and word 4 must be SUBPARTITION.
				// Example: MODIFY PARTITION p1 ADD SUBPARTITION s1.
				switch (word(3)) {
				case "add":
					n = new modify_partition_add_subpart(take("modify"), take("partition"), oraSubObject(),
							take("add"), take("subpartition"), subObject());
					break;
				case "split":
					n = new modify_partition_split_subpart(take("modify"), take("partition"), oraSubObject(),
							take("split"), take("subpartition"), subObject());
					break;
				case "coalesce":
					n = new modify_partition_coalesce_subpart(take("modify"), take("partition"), oraSubObject(),
							take("coalesce"), take("subpartition"), subObject());
					break;
				default:
					// Any other action word leaves n null, so the clause stays among the trailing
					// tokens.
					break;
				}
			}
			break;
		default:
			break;
		}
		// No recognised clause gives an empty optional. Otherwise the choice number is the class's
		// index in ALTER_TABLE_CLAUSES; for example, drop_supplemental gets 5.
		return n == null ? new NodeOptional() : new NodeOptional(new NodeChoice(n, ALTER_TABLE_CLAUSES.indexOf(n.getClass())));
	}

	/** Whether the words from i are MATERIALIZED VIEW LOG or SNAPSHOT LOG, followed by next. */
	private boolean isMaterializedViewLog(int i, String next) {
		// MATERIALIZED VIEW is two words and SNAPSHOT is one, so LOG sits two places or one place
		// after i.
		int log = word(i).equals("materialized") ? i + 2 : i + 1;
		return word(log).equals("log") && word(log + 1).equals(next);
	}

	/** "materialized" "view" | "snapshot" */
	private NodeChoice materializedView() throws ParseException {
		if (at("snapshot")) {
			// Choice 1 for SNAPSHOT and 0 for MATERIALIZED VIEW, matching the order in the grammar
			// comment.
			return new NodeChoice(take("snapshot"), 1);
		}
		return new NodeChoice(sequence(take("materialized"), take("view")), 0);
	}

	/** ( "identified" "using" ( schema() "." )? package_name() )? */
	private NodeOptional identifiedUsing() throws ParseException {
		// Looks two tokens ahead, so IDENTIFIED followed by any word other than USING is left for
		// the trailing tokens.
		if (at("identified") && word(1).equals("using")) {
			return new NodeOptional(sequence(take("identified"), take("using"), schemaPrefix(), package_name()));
		}
		return new NodeOptional();
	}

	public object_name object_name() throws ParseException {
		// The schema prefix comes first: a.b gives schema a and object b, while a lone b gives an
		// empty prefix.
		return new object_name(schemaPrefix(), oraObject());
	}

	public new_object_name new_object_name() throws ParseException {
		NodeOptional n0 = new NodeOptional();
		// Same look-ahead as schemaPrefix, but the schema is wrapped in new_schema_name and the
		// object in new_oraObject_name.
		if (isName(kind(0)) && word(1).equals(DOT)) {
			n0 = new NodeOptional(sequence(new new_schema_name(schema()), take(DOT)));
		}
		return new new_object_name(n0, new new_oraObject_name(oraObject()));
	}

	/** ( schema() "." )? */
	private NodeOptional schemaPrefix() throws ParseException {
		// A name followed by a dot is a schema. Otherwise nothing is taken, and the name is left
		// for oraObject.
		if (isName(kind(0)) && word(1).equals(DOT)) {
			return new NodeOptional(sequence(schema(), take(DOT)));
		}
		return new NodeOptional();
	}

	public schema schema() throws ParseException {
		return new schema(name());
	}

	public oraObject oraObject() throws ParseException {
		return new oraObject(name());
	}

	public oraSubObject oraSubObject() throws ParseException {
		return new oraSubObject(name());
	}

	/** ( oraSubObject() )? */
	private NodeOptional subObject() throws ParseException {
		// The name is optional, so a partition clause may end without one.
		return isName(kind(0)) ? new NodeOptional(oraSubObject()) : new NodeOptional();
	}

	public file_name file_name() throws ParseException {
		// The token must be a CHAR_LITERAL, whose image keeps its quotes.
		return new file_name(take(CHAR_LITERAL));
	}

	public package_name package_name() throws ParseException {
		return new package_name(name());
	}

	/** &lt;IDENTIFIER&gt; | &lt;QUOTED_IDENTIFIER&gt; | a keyword */
	private NodeChoice name() throws ParseException {
		int kind = kind(0);
		if (!isName(kind)) {
			throw error();
		}
		// Choice 0 for a plain identifier, 1 for a quoted one and 2 for a keyword used as a name.
		return new NodeChoice(take(kind), kind == IDENTIFIER ? 0 : kind == QUOTED_IDENTIFIER ? 1 : 2);
	}

	/** Whether a token of the kind can stand for a name: an identifier or a keyword. */
	private static boolean isName(int kind) {
		// Keywords are the kinds strictly between MULTI_LINE_COMMENT and the dot's kind, minus the
		// DROP_SUPPLEMENTAL kind, so this depends on that ordering of kinds in DEParserConstants.
		return kind == IDENTIFIER || kind == QUOTED_IDENTIFIER
				|| (kind > MULTI_LINE_COMMENT && kind < LITERALS.get(DOT) && kind != LITERALS.get(DROP_SUPPLEMENTAL));
	}

	/** ( words )? where the words all follow each other. */
	private NodeOptional optional(String... words) throws ParseException {
		// Only the first word decides; once it matches, every following word must come next or
		// take throws. For example, optional("or", "replace") on OR VIEW fails at VIEW.
		if (!at(words[0])) {
			return new NodeOptional();
		}
		if (words.length == 1) {
			return new NodeOptional(take(words[0]));
		}
		NodeSequence seq = new NodeSequence();
		for (String w : words) {
			seq.addNode(take(w));
		}
		return new NodeOptional(seq);
	}

	/** ( words[0] | words[1] ... )? */
	private NodeOptional optionalOneOf(String... words) throws ParseException {
		for (String w : words) {
			if (at(w)) {
				// takeOneOf checks again from the first word, so the choice number is the matched
				// word's index among the arguments.
				return new NodeOptional(takeOneOf(words));
			}
		}
		return new NodeOptional();
	}

	private NodeChoice takeOneOf(String... words) throws ParseException {
		for (int i = 0; i < words.length; i++) {
			if (at(words[i])) {
				return new NodeChoice(take(words[i]), i);
			}
		}
		// Reached only when none of the words is next.
		throw error();
	}

	private static NodeSequence sequence(Node... nodes) {
		NodeSequence seq = new NodeSequence();
		for (Node n : nodes) {
			seq.addNode(n);
		}
		return seq;
	}

	/** The kind of the i-th token from the next one on; past the end, EOF. */
	private int kind(int i) {
		// Clamped to the last token, which is always EOF, so look-ahead past the end reads EOF
		// instead of failing.
		return tokens.get(Math.min(pos + i, tokens.size() - 1)).kind;
	}

	/** The text of the i-th token from the next one on if it is a literal token, else "". */
	private String word(int i) {
		int kind = kind(i);
		// Literal kinds run from just past MULTI_LINE_COMMENT up to and including the dot, with
		// the quotes stripped from tokenImage. Identifiers, quoted identifiers, digits and other
		// kinds give the empty string.
		return kind > MULTI_LINE_COMMENT && kind <= LITERALS.get(DOT)
				? tokenImage[kind].substring(1, tokenImage[kind].length() - 1) : "";
	}

	private boolean at(String literal) {
		return word(0).equals(literal);
	}

	private NodeToken take(String literal) throws ParseException {
		// The literal must be a lower-case key of LITERALS.
		return take(LITERALS.get(literal));
	}

	private NodeToken take(int kind) throws ParseException {
		// pos moves only on a match, so a failed take leaves pos at the offending token for error
		// to report.
		if (kind(0) != kind) {
			throw error();
		}
		return tokens.get(pos++);
	}

	private ParseException error() {
		// The token number is 1-based: with pos at 2 and image foo, the message is Unexpected
		// "foo" at token 3 of the DDL statement. At the end it shows the EOF tokenImage instead.
		NodeToken t = tokens.get(pos);
		return new ParseException("Unexpected " + (t.kind == EOF ? tokenImage[EOF] : "\"" + t.tokenImage + "\"")
				+ " at token " + (pos + 1) + " of the DDL statement");
	}

	/**
	 * Splits the statement into tokens. A keyword is taken where the whole word is one, so
	 * "tables" is an identifier; "drop supplemental log data" is taken where the text runs on so,
	 * in any case and with single blanks.
	 */
	private static ArrayList<NodeToken> tokenize(String s) {
		ArrayList<NodeToken> list = new ArrayList<NodeToken>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = i + 1;
			int kind = CHARS;
			String image = null;
			// White space only separates tokens and produces none.
			if (" \t\n\r\f".indexOf(c) != -1) {
				i = end;
				continue;
			}
			if (s.startsWith("--", i)) {
				// to the end of the line
				while (end < s.length() && s.charAt(end) != '\n' && s.charAt(end) != '\r') {
					end++;
				}
				i = end;
				continue;
			}
			if (s.startsWith("/*", i)) {
				// An unclosed block comment runs to the end of the text.
				end = s.indexOf("*/", i + 2);
				i = end == -1 ? s.length() : end + 2;
				continue;
			}
			// Checked before letters so the four words become one token. Case is ignored, but the
			// words must be separated by single spaces.
			if (s.regionMatches(true, i, DROP_SUPPLEMENTAL, 0, DROP_SUPPLEMENTAL.length())) {
				end = i + DROP_SUPPLEMENTAL.length();
				kind = LITERALS.get(DROP_SUPPLEMENTAL);
			} else if (Character.isLetter(c)) {
				// Identifier characters are letters, digits, $, _ and #. The whole word is then
				// looked up in lower case, so TABLE and table get the same kind.
				while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || "$_#".indexOf(s.charAt(end)) != -1)) {
					end++;
				}
				Integer keyword = LITERALS.get(s.substring(i, end).toLowerCase());
				kind = keyword != null ? keyword.intValue() : IDENTIFIER;
			} else if (Character.isDigit(c)) {
				while (end < s.length() && Character.isDigit(s.charAt(end))) {
					end++;
				}
				// Only a run of digits is taken, so a following dot becomes its own token.
				kind = DIGIT;
			} else if (c == '.') {
				kind = LITERALS.get(DOT);
			} else if (c == '"' && s.indexOf('"', i + 1) != -1) {
				// The image excludes the quotes. A double quote with no partner never reaches here
				// and becomes a one-character CHARS token.
				end = s.indexOf('"', i + 1) + 1;
				kind = QUOTED_IDENTIFIER;
				image = s.substring(i + 1, end - 1);
			} else if (c == '\'') {
				// '' stands for a quote inside the literal
				int close = i + 1;
				// Doubled quotes are skipped as pairs. For example, 'it''s' closes at its last
				// quote and is one CHAR_LITERAL whose image keeps the quotes.
				while (close < s.length() && (s.charAt(close) != '\'' || s.startsWith("''", close))) {
					close += s.startsWith("''", close) ? 2 : 1;
				}
				// An unterminated literal leaves end at i+1, so the lone quote becomes a CHARS
				// token and tokenizing resumes after it.
				if (close < s.length()) {
					end = close + 1;
					kind = CHAR_LITERAL;
				}
			} else if (c == ':' && end < s.length() && Character.isLetterOrDigit(s.charAt(end))) {
				// A colon followed by a letter or digit starts a bind token, as in :1 or :name,
				// while a lone colon is CHARS.
				while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || "$_#".indexOf(s.charAt(end)) != -1)) {
					end++;
				}
				kind = BIND;
			}
			// image is set only for quoted identifiers. Every other token keeps its source text in
			// its original case.
			list.add(new NodeToken(image != null ? image : s.substring(i, end), kind));
			i = end;
		}
		// The EOF sentinel that kind and error rely on, so tokens is never empty.
		list.add(new NodeToken("", EOF));
		return list;
	}
}
