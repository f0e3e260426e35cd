package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.Node;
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
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_tablespace;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_trigger;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_user;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_view;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.file_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.oraObject;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.package_name;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.purge;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.rename_object;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.schema;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.split_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_partition_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.visitor.DepthFirstVisitor;
import com.galtetix.ts.util.trace.Trace;

import java.io.StringReader;
import java.util.Stack;

/**
 * Walks the tree built by DEParser and flattens one DDL statement into a list of Elements in visit
 * order. The first element is the statement kind and later ones are schema, object and clause
 * parts. An instance holds only the result of the last parse call, and every getter reads that
 * state.
 */
public class OracleDDLParser extends DepthFirstVisitor implements DEParserConstants {

	/**
	 * This stack will be used to store various elements (DDL statement parts).
	 */
	private Stack<Element> stack = new Stack<Element>();
	
	/**
	 * Holding the Original DDL statement to print it whenever there is a problem in parsing.
	 */
	private String originalDDL = null;
	
	private static String COMMENT_KEYWORD = "COMMENT";
	private static String OBJECT_KEYWORD = "OBJECT";
	private static String SCHEMA_KEYWORD = "SCHEMA";
	private static String DOT_KEYWORD = ".";
	private static String SPACE_KEYWORD = " ";
	

	/* 
	 * This method takes ddl string as input and process it to store in the stack.
	 */
	public void parse(String expr) throws LogParserException {
		// Reset stack and ddl statement
		stack.clear();
		// Reset here so an error raised after a blank call reports null rather than the previous
		// statement.
		originalDDL = null;
		
		// null and empty is not let for further processing
		String expr_trimmed = null;
		// The trimmed copy is used only to detect a leading comment. The parser and originalDDL
		// both get the untrimmed text.
		if(expr == null || (expr_trimmed = expr.trim()).length() == 0) {
			stack.clear();
			// Null or blank input leaves the stack empty. The getters that check size then throw
			// LogParserException with a null statement, while getDDLType and getDDLStmt read index
			// 0 directly and expect at least one element.
			return;
		}
		this.originalDDL = expr;
				
		// Check if ddl starts with operation comment and add it as comment element.
		String comment = null;
		if(expr_trimmed.startsWith("/*")) {
			int k = expr_trimmed.indexOf("*/");
			if(k != -1) {
				// When present, this element is added after everything the visitor adds, so the
				// getters that read index 0 and 1 see the statement parts in those slots.
				comment = expr_trimmed.substring(2, k).trim();
			}
		}
		
		// Initialized parser
		DEParser parser = new DEParser(new StringReader(""));
		StringReader is = new StringReader(expr);
		// ReInit makes the parser read the real input in place of the empty reader it was built
		// with.
		parser.ReInit(is);
		
		// Traversing the data structure
		try {
			Node root = parser.one_line();
			// Visiting happens only after the whole statement has parsed. A ParseException
			// therefore leaves the stack empty.
			root.accept(this);
			if(comment != null) {
				stack.add(new Element( OracleDDLParser.COMMENT_KEYWORD, comment ));
			}
		}
		catch (ParseException e) {
			// Only the original statement text is passed on. The ParseException detail is dropped.
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToParseDdlStatement, new Object[] { originalDDL} ));
		}
	}
	

	
	/**
	 * This static class is used to create a structure to store particular type and value of ddl statement element/member.
	 */
	public static class Element {
		/**
		 * For statement parts this is the verb, such as DROP. For name parts it is the kind:
		 * SCHEMA, OBJECT, FILE or PACKAGE.
		 */
		public String type;			// type of the element of the ddl statement.
		/**
		 * For statement parts this is the object kind, such as TABLE. For name parts it is the
		 * token text, and for PURGE it is empty.
		 */
		public String value;		// value of the element of the ddl statement.
		
		/**
		 * Constructor to create an element of the ddl statement with type and value.
		 * 
		 * @param t 	type of the element
		 * @param v		value of the element
		 */
		public Element(String t, String v) { 
			type = t; 
			value = v;
		}
	}
	
	/**
	 * This returns false that means these ddl commands are not applied via CDC code.
	 */
	public boolean isAppliedByCDC() {
		return false;
	}

	/**
	 * This method return the DDL Statement type that is the
	 * first element of stack.
	 * If the value is "OBJECT" is ignored.
	 * It just returns DDL Statement type from first element of type field.
	 */
	public String getDDLType() {
		// Only the rename element carries OBJECT as its value, so "RENAME" comes back alone while
		// others give e.g. "DROP TABLE".
		if ( stack.get(0).value.compareTo( OBJECT_KEYWORD ) == 0 )
			return stack.get( 0 ).type;
		else
			return stack.get( 0 ).type + SPACE_KEYWORD + stack.get( 0 ).value;
	}
		
	/**
	 * This method return the schema name that will be second
	 * element of the stack.
	 * This method will return value of the second element
	 * 		value field of that is schema name.
	 */
	public String getObjectSchema() throws LogParserException {
		if ( stack.size() > 1 ) {
			// An unqualified name has its OBJECT element at index 1, so null here means no schema
			// was written.
			if ( stack.get(1).type.compareTo( SCHEMA_KEYWORD ) == 0 ) {
				return stack.get(1).value;
			} 
			return null;
		}
		//Error some thing went wrong.
		Trace.traceAlways("Cannot extract object schema from " + originalDDL + " split " + printStack());
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
	}
	
	/**
	 * This method return the schema name of the new Object (used for rename statement).
	 * 		<new change> RENAME <old change> OBJECT <old table> TO <new table> OBJECT <new table>
	 * This method does the same task as getObjectSchema API does. The only difference is that
	 * it will return the schema name of new object(second instance).
	 */
	public String getNewObjectSchema() throws LogParserException {
		// The rename element has type RENAME, so the first OBJECT-typed element is the old name.
		// Given [RENAME/OBJECT, SCHEMA/A, OBJECT/T1, SCHEMA/B, OBJECT/T2], this returns B.
		boolean FirstObjectFound = false;
		if ( stack.size() > 1 ) {
			for(int index = 0; index < stack.size(); index ++ ) {
				if ( FirstObjectFound == false ) {
					if ( stack.get( index ).type.compareTo( OBJECT_KEYWORD ) == 0 ) {
						FirstObjectFound = true;
					}
					continue;
				}
				// Any SCHEMA before the first OBJECT belongs to the old name and has already been
				// skipped. If the new name has no schema, null is returned.
				if ( stack.get( index ).type.compareTo( SCHEMA_KEYWORD ) == 0 ) {
					return stack.get( index ).value;
				} 
			}
			return null;
		}
		//Error some thing went wrong.
		Trace.traceAlways("Cannot extract new object schema from " + originalDDL + " split " + printStack());
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
	}

	/**
	 * This method will return value of element at (1 or 2) index in the stack.
	 * Assuming that the schema name will be returned by getObjectSchema API call.
	 * Now if the element at index 1 is schema then return value of element at 2 otherwise
	 * 		Return value of element at index 1
	 */
	public String getObjectName() throws LogParserException {
		if ( stack.size() > 1 ) {
			if ( stack.get(1).type.compareTo( SCHEMA_KEYWORD ) == 0 ) {
				// Relies on a SCHEMA element always being followed by its object element.
				// [DROP/TABLE, SCHEMA/S, OBJECT/T] gives T.
				return stack.get(2).value;
			}
			// Returned whatever its type, so a FILE or PACKAGE element in this slot gives its
			// value.
			return stack.get(1).value;
		}
		Trace.traceAlways("Cannot extract object name from " + originalDDL + " split " + printStack());
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
	}
	
	/**
	 * This method returns the value of the element at index 0.
	 */
	public String getObjectType() throws LogParserException {
		// Only index 0 is read, yet at least two elements are required. The result is the
		// underscore form, e.g. MATERIALIZED_VIEW, and OBJECT for a rename.
		if ( stack.size() > 1 ) {
			return stack.get(0).value;
		}
		Trace.traceAlways("Cannot extract object type from " + originalDDL + " split " + printStack());
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
	}
	
	/**
	 * This method is used in the rename case and it will fetch
	 * the new object name.
	 * <new change> RENAME <old change> OBJECT <old table> TO <new table> OBJECT <new table>
	 */
	public String getNewObjectName() throws LogParserException {
		// Returns the value of the second OBJECT element, the target of a rename. It returns null
		// when only one is present.
		boolean FirstObjectFound = false;
		if ( stack.size() > 1 ) {
			for(int index = 0; index < stack.size(); index ++ ) {
				if ( FirstObjectFound == false ) {
					if ( stack.get( index ).type.compareTo( OBJECT_KEYWORD ) == 0 ) {
						FirstObjectFound = true;
					}
					continue;
				}
				if ( stack.get( index ).type.compareTo( OBJECT_KEYWORD ) == 0 ) {
					return stack.get( index ).value;
				} 
			}
			return null;
		}
		Trace.traceAlways("Cannot extract new object name from " + originalDDL + " split " + printStack());
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
	}

	/**
	 * This method joins all elements of the stack and 
	 * builds a DDL string which can be directly used in execute API call.
	 */
	public String getDDLStmt() throws LogParserException {
		String DDLStmt;
		boolean isRename = false;
		// Index 0 is read before the size check below. That check only rejects a stack holding the
		// lead element alone.
		if ( stack.get(0).value.compareTo( OBJECT_KEYWORD ) == 0 ) {
			DDLStmt = stack.get( 0 ).type + SPACE_KEYWORD;
			isRename = true;
		} else {
			// Trailing space so a following schema or object name can be appended directly.
			DDLStmt = stack.get( 0 ).type + SPACE_KEYWORD + stack.get( 0 ).value + SPACE_KEYWORD;
		}
		if (stack.size() <= 1 ) {
			Trace.traceAlways("Cannot reconstruct DDL for " + originalDDL + " from split form " + printStack());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToProcessDdlStatement, new Object[] { originalDDL} ));
		}
		// [DROP/TABLE, SCHEMA/S, OBJECT/T, CASCADE/CONSTRAINTS, PURGE/""] builds "DROP TABLE S.T
		// CASCADE CONSTRAINTS PURGE".
		for(int index = 1; index < stack.size(); index ++ ) {
			if ( isRename && stack.get(index - 1).type.compareTo( OBJECT_KEYWORD ) == 0 ) {
				// In a rename the new name follows the old object name and is introduced by TO,
				// once, so a COMMENT after the new name gets none.
				DDLStmt = DDLStmt + SPACE_KEYWORD + "TO" + SPACE_KEYWORD;
				isRename = false;
			}
			if ( stack.get(index).type.compareTo( SCHEMA_KEYWORD ) == 0 ) {
				// The schema is joined to the object name that follows it with a dot and no
				// spaces.
				DDLStmt = DDLStmt + stack.get( index ).value + DOT_KEYWORD;
			} else if ( stack.get(index).type.compareTo( OBJECT_KEYWORD ) == 0 ) {
				DDLStmt = DDLStmt + stack.get( index ).value;
			} else if ( stack.get(index).type.compareTo( OracleDDLParser.COMMENT_KEYWORD ) != 0 ) {
				// Every other element except COMMENT, including FILE and PACKAGE, is written as its
				// type then its value, each preceded by a space.
				DDLStmt = DDLStmt + SPACE_KEYWORD + stack.get( index ).type;
				// An empty value, as for PURGE, adds nothing after the type.
				if ( 0 < stack.get( index ).value.length() ) {
					DDLStmt = DDLStmt + SPACE_KEYWORD + stack.get( index ).value;
				}
			}
		}
		return DDLStmt;
	}
	
	// All the Visitor functions used to populate stack with appropriate elements.
	
	public void visit(schema n) {
		// Each visit adds its element before descending. The parent statement therefore lands
		// ahead of its schema and object parts, which is the order the getters rely on.
		stack.add(new Element( SCHEMA_KEYWORD, n.f0.toString() ));
		super.visit( n );
	}
	
	public void visit(oraObject n) {
		stack.add(new Element( OBJECT_KEYWORD, n.f0.toString() ));
		super.visit( n );
	}

	public void visit(file_name n) {
		stack.add(new Element( "FILE", n.f0.toString() ));
		super.visit( n );
	}
	
	public void visit(package_name n) {
		// PACKAGE is not SCHEMA or OBJECT, so getDDLStmt writes it as " PACKAGE <name>".
		stack.add(new Element( "PACKAGE", n.f0.toString() ));
		super.visit( n );
	}

	public void visit(alter_dimension n) {
		stack.add(new Element( "ALTER", "DIMENSION" ));
		super.visit( n );
	}

	public void visit(alter_function n) {
		stack.add(new Element( "ALTER", "FUNCTION" ));
		super.visit( n );
	}
	
	public void visit(alter_index n) {
		stack.add(new Element( "ALTER", "INDEX" ));
		super.visit( n );
	}
	
	public void visit(alter_materialized_view n) {
		// The underscore value is returned as is by getObjectType and written unchanged by
		// getDDLStmt.
		stack.add(new Element( "ALTER", "MATERIALIZED_VIEW" ));
		super.visit( n );
	}
	
	public void visit(alter_materialized_view_log n) {
		stack.add(new Element( "ALTER", "MATERIALIZED_VIEW_LOG" ));
		super.visit( n );
	}
	
	public void visit(alter_package n) {
		stack.add(new Element( "ALTER", "PACKAGE" ));
		super.visit( n );
	}
	
	public void visit(alter_procedure n) {
		stack.add(new Element( "ALTER", "PROCEDURE" ));
		super.visit( n );
	}
	
	public void visit(alter_profile n) {
		stack.add(new Element( "ALTER", "PROFILE" ));
		super.visit( n );
	}

	public void visit(alter_resource n) {
		stack.add(new Element( "ALTER", "RESOURCE" ));
		super.visit( n );
	}

	public void visit(alter_role n) {
		stack.add(new Element( "ALTER", "ROLE" ));
		super.visit( n );
	}
	
	public void visit(alter_segment n) {
		stack.add(new Element( "ALTER", "SEGMENT" ));
		super.visit( n );
	}
	
	public void visit(alter_sequence n) {
		stack.add(new Element( "ALTER", "SEQUENCE" ));
		super.visit( n );
	}

	public void visit(alter_table n) {
		stack.add(new Element( "ALTER", "TABLE" ));
		super.visit( n );
	}

	public void visit(alter_tablespace n) {
		stack.add(new Element( "ALTER", "TABLESPACE" ));
		super.visit( n );
	}
	
	public void visit(alter_trigger n) {
		stack.add(new Element( "ALTER", "TRIGGER" ));
		super.visit( n );
	}

	public void visit(alter_user n) {
		stack.add(new Element( "ALTER", "USER" ));
		super.visit( n );
	}

	public void visit(alter_view n) {
		stack.add(new Element( "ALTER", "VIEW" ));
		super.visit( n );
	}
	
	public void visit(analyze_index n) {
		stack.add(new Element( "ANALYZE" , "INDEX" ));
		super.visit( n );
	}
	
	public void visit(analyze_table n) {
		stack.add(new Element( "ANALYZE", "TABLE" ));
		super.visit( n );
	}

	public void visit(create_context n) {
		stack.add(new Element( "CREATE", "CONTEXT" ));
		super.visit( n );
	}
	
	public void visit(create_dimension n) {
		stack.add(new Element( "CREATE", "DIMENSION" ));
		super.visit( n );
	}

	public void visit(create_directory n) {
		stack.add(new Element( "CREATE", "DIRECTORY" ));
		super.visit( n );
	}
	
	public void visit(create_function n) {
		stack.add(new Element( "CREATE", "FUNCTION" ));
		super.visit( n );
	}

	public void visit(create_index n) {
		stack.add(new Element( "CREATE", "INDEX" ));
		super.visit( n );
	}

	public void visit(create_library n) {
		stack.add(new Element( "CREATE", "LIBRARY" ));
		super.visit( n );
	}

	public void visit(create_materialized_view n) {
		stack.add(new Element( "CREATE", "MATERIALIZED_VIEW" ));
		super.visit( n );
	}

	public void visit(create_materialized_view_log n) {
		stack.add(new Element( "CREATE", "MATERIALIZED_VIEW_LOG" ));
		super.visit( n );
	}

	public void visit(create_package n) {
		stack.add(new Element( "CREATE", "PACKAGE" ));
		super.visit( n );
	}

	public void visit(create_procedure n) {
		stack.add(new Element( "CREATE", "PROCEDURE" ));
		super.visit( n );
	}

	public void visit(create_profile n) {
		stack.add(new Element( "CREATE", "PROFILE" ));
		super.visit( n );
	}

	public void visit(create_role n) {
		stack.add(new Element( "CREATE", "ROLE" ));
		super.visit( n );
	}

	public void visit(create_segment n) {
		stack.add(new Element( "CREATE", "SEGMENT" ));
		super.visit( n );
	}
	
	public void visit(create_sequence n) {
		stack.add(new Element( "CREATE", "SEQUENCE" ));
		super.visit( n );
	}

	public void visit(create_table n) {
		stack.add(new Element( "CREATE", "TABLE" ));
		super.visit( n );
	}

	public void visit(create_tablespace n) {
		stack.add(new Element( "CREATE", "TABLESPACE" ));
		super.visit( n );
	}
	
	public void visit(create_trigger n) {
		stack.add(new Element( "CREATE", "TRIGGER" ));
		super.visit( n );
	}
	
	public void visit(create_user n) {
		stack.add(new Element( "CREATE", "USER" ));
		super.visit( n );
	}

	public void visit(create_view n) {
		stack.add(new Element( "CREATE", "VIEW" ));
		super.visit( n );
	}
	
	public void visit(drop_context n) {
		stack.add(new Element( "DROP", "CONTEXT" ));
		super.visit( n );
	}
	
	public void visit(drop_dimension n) {
		stack.add(new Element( "DROP", "DIMENSION" ));
		super.visit( n );
	}
	
	public void visit(drop_directory n) {
		stack.add(new Element( "DROP", "DIRECTORY" ));
		super.visit( n );
	}
	
	public void visit(drop_function n) {
		stack.add(new Element( "DROP", "FUNCTION" ));
		super.visit( n );
	}
	
	public void visit(drop_index n) {
		stack.add(new Element( "DROP", "INDEX" ));
		super.visit( n );
	}

	public void visit(drop_library n) {
		stack.add(new Element( "DROP", "LIBRARY" ));
		super.visit( n );
	}
	
	public void visit(drop_materialized_view n) {
		stack.add(new Element( "DROP", "MATERIALIZED_VIEW" ));
		super.visit( n );
	}

	public void visit(drop_materialized_view_log n) {
		stack.add(new Element( "DROP", "MATERIALIZED_VIEW_LOG" ));
		super.visit( n );
	}

	public void visit(drop_package n) {
		stack.add(new Element( "DROP", "PACKAGE" ));
		super.visit( n );
	}

	public void visit(drop_procedure n) {
		stack.add(new Element( "DROP", "PROCEDURE" ));
		super.visit( n );
	}

	public void visit(drop_profile n) {
		stack.add(new Element( "DROP", "PROFILE" ));
		super.visit( n );
	}

	public void visit(drop_role n) {
		stack.add(new Element( "DROP", "ROLE" ));
		super.visit( n );
	}
	
	public void visit(drop_segment n) {
		stack.add(new Element( "DROP", "SEGMENT" ));
		super.visit( n );
	}
	
	public void visit(drop_sequence n) {
		stack.add(new Element( "DROP", "SEQUENCE" ));
		super.visit( n );
	}

	public void visit(drop_table n) {
		stack.add(new Element( "DROP", "TABLE" ));
		super.visit( n );
	}
	
	public void visit(cascade_constraints n) {
		stack.add(new Element( "CASCADE", "CONSTRAINTS" ));
		super.visit( n );
	}

	public void visit(purge n) {
		// The empty value makes getDDLStmt emit the PURGE keyword alone.
		stack.add(new Element( "PURGE", "" ));
		super.visit( n );
	}
	
	public void visit(drop_tablespace n) {
		stack.add(new Element( "DROP", "TABLESPACE" ));
		super.visit( n );
	}
	
	public void visit(drop_trigger n) {
		stack.add(new Element( "DROP", "TRIGGER" ));
		super.visit( n );
	}

	public void visit(drop_user n) {
		stack.add(new Element( "DROP", "USER" ));
		super.visit( n );
	}

	public void visit(drop_view n) {
		stack.add(new Element( "DROP", "VIEW" ));
		super.visit( n );
	}

	public void visit(rename_object n) {
		// The value OBJECT is the marker that getDDLType and getDDLStmt test to leave out the
		// value for this statement.
		stack.add(new Element( "RENAME", OBJECT_KEYWORD ));
		super.visit( n );
	}

	public void visit(truncate_table n) {
		stack.add(new Element( "TRUNCATE", "TABLE" ));
		super.visit( n );
	}	

	public void visit(add_partition n) {
		stack.add(new Element( "ADD", "PARTITION" ));
		super.visit( n );
	}
	
	public void visit(split_partition n) {
		stack.add(new Element( "SPLIT", "PARTITION" ));
		super.visit( n );
	}

	public void visit(coalesce_partition n) {
		stack.add(new Element( "COALESCE", "PARTITION" ));
		super.visit( n );
	}

	public void visit(truncate_partition_subpart n) {
		stack.add(new Element( "TRUNCATE", "PARTITION" ));
		super.visit( n );
	}

	public void visit(drop_partition_subpart n) {
		// Shares the DROP type with the other drop visitors, so only the value tells a partition
		// drop from a table drop.
		stack.add(new Element( "DROP", "PARTITION" ));
		super.visit( n );
	}

	/**
	 * One line per element in the form "Element[Type: X, Value:Y ]". An empty stack gives an empty
	 * string. Used in the trace messages before a LogParserException is thrown.
	 */
	public String printStack() {

		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < stack.size(); i ++) {
			sb.append("Element[Type: ");
			sb.append(stack.get(i).type);
			sb.append(", Value:");
			sb.append(stack.get(i).value);
			sb.append(" ]\n");
		}
		return sb.toString();
	}
	
	
}
