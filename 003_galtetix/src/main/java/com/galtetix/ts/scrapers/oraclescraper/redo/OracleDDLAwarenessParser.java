/*
 * Classifies a single DDL statement by parsing it with DEParser and walking the tree with a
 * depth-first visitor whose overrides record the statement kind, schema name and object name.
 * parse() resets all state, keeps the raw text and any leading block comment, then builds and
 * visits the tree; callers read the results afterwards through the getters. A tree holding none of
 * the overridden node kinds leaves the type IGNORE. Static helpers detect or strip the text from
 * RECYCLE_BIN onward. Results live in instance fields, so one parser holds the outcome of one
 * statement at a time.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.Node;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.add_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.alter_table_rename;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.coalesce_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_partition_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_supplemental;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.drop_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_add_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_coalesce_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.modify_partition_split_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.oraObject;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.rename_object;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.schema;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.split_partition;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_partition_subpart;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.truncate_table;
import com.galtetix.ts.scrapers.oraclescraper.redo.visitor.DepthFirstVisitor;

import java.io.StringReader;

public class OracleDDLAwarenessParser extends DepthFirstVisitor
									  implements DEParserConstants
{	
	/**
	 * These are the result categories; the visit methods below map several node kinds onto the
	 * same value.
	 */
	public static enum TableDDLType
	{
		DROP,
		RENAME,
		TRUNCATE,
		ALTER_ADD_SUBOBJECT,
		ALTER_TRUNCATE_SUBOBJECT,
		ALTER_SUSPICIOUS,
		ALTER_DROP_SUPPLEMENTAL,
		IGNORE
	}

	private String originalDDL = null;
	private String leadComment = null;
	private String schemaName = null;
	private String objectName = null;
	private TableDDLType ddlType = TableDDLType.IGNORE;
	/**
	 * The marker is searched for verbatim, including the leading space and the opening quote.
	 */
	public static final String RECYCLE_BIN = " AS \"BIN";

	public void parse(String expr) throws LogParserException
    {
		resetParser();

		originalDDL = expr;
		String expr_trimmed = null;

		// Null or blank input returns with type IGNORE and null names, while originalDDL still
		// keeps the raw input.
		if(expr == null || (expr_trimmed = expr.trim()).length() == 0)
		{
			return;
		}
		if ( expr_trimmed.startsWith("/*") )
		{
			int k = expr_trimmed.indexOf("*/");
			if ( k != -1 )
			{
				leadComment = expr_trimmed.substring(2, k).trim();                
			}
		}

		// A new parser is made on each call, so no parser state carries over. It is built on an
		// empty reader and then reinitialised with the real text.
		DEParser parser = new DEParser(new java.io.StringReader(""));        
		StringReader is = new java.io.StringReader(expr);
		parser.ReInit(is);
		Node root = null;

		try
		{
			root = parser.one_line();
			root.accept(this);
		}
		catch (ParseException e) 
		{
			// Only ParseException is wrapped, with the original text in the message; originalDDL
			// and leadComment keep the values already set.
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToParseDdlStatement, new Object[]{originalDDL}));
		}     
	}

	public TableDDLType getDDLType()
	{
		return this.ddlType;
	}

	public String getSchemaName()
	{
		return this.schemaName;
	}

	public String getObjectName()
	{
		return this.objectName;
	}

	public void resetParser()
	{
		originalDDL = null;
		leadComment = null;
		schemaName = null;
		objectName = null;
		ddlType = TableDDLType.IGNORE;
	}

	public static boolean hasRecycleBin(String originalStatement){

		if(originalStatement != null && originalStatement.indexOf(RECYCLE_BIN) != -1){
			return true;
		}
		return false;
	}

	public static String removeRecycleBin(String originalStatement){

		int index = -1; 

		if(originalStatement != null){
			index = originalStatement.indexOf(RECYCLE_BIN);
		}

		if(index == -1){
			return originalStatement;
		}

		// Cuts at the first occurrence; for example, X AS "BIN1" becomes X. Null, or text without
		// the marker, comes back unchanged.
		return originalStatement.substring(0, index);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("[Operation Type: ");
		sb.append(this.ddlType.name());
		sb.append(" | Schema: ");
		// Null fields print as empty text, so toString works before or after a parse.
		sb.append(this.schemaName == null ? "" : this.schemaName);
		sb.append(" | ObjectName: ");
		sb.append(this.objectName == null ? "" : this.objectName);
		sb.append(" | Lead Comment: ");
		sb.append(this.leadComment == null ? "" : this.leadComment);
		sb.append("]");
		sb.append("[Original text: ");
		sb.append(this.originalDDL == null ? "" : this.originalDDL);
		sb.append("]");

		return sb.toString();        
	}

	private void setDDLType(TableDDLType type)
	{
		this.ddlType = type;
	}

	@Override
	public void visit(schema n)
	{
		// Every schema node visited overwrites the name, so the last one in depth-first order
		// wins; oraObject behaves the same way for objectName.
		this.schemaName = n.f0.choice.toString();
		super.visit(n);
	}
	@Override
	public void visit(oraObject n)
	{
		this.objectName = n.f0.choice.toString();
		super.visit(n);
	}
	@Override
	public void visit(drop_table n)
	{
		setDDLType(TableDDLType.DROP);
		super.visit(n);
	}
	@Override
	public void visit(rename_object n)
	{
		setDDLType(TableDDLType.RENAME);
		super.visit(n);
	}
	@Override
	public void visit(alter_table_rename n)
	{
		setDDLType(TableDDLType.RENAME);
		super.visit(n);
	}
	@Override
	public void visit(truncate_table n)
	{
		setDDLType(TableDDLType.TRUNCATE);
		super.visit(n);
	}
	@Override
	public void visit(alter_table n)
	{
		// Each override sets the type before descending. A lower node that also sets a type
		// therefore replaces the outer value, for example a partition clause under alter_table if
		// the grammar nests it that way.
		setDDLType(TableDDLType.ALTER_SUSPICIOUS);
		super.visit(n);
	}
	@Override
	public void visit(add_partition n) 
	{
		// Adding, splitting and coalescing partitions or subpartitions all count as
		// ALTER_ADD_SUBOBJECT.
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(split_partition n) 
	{
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(coalesce_partition n) 
	{
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(truncate_partition_subpart n)
	{
		// Truncating and dropping partitions or subpartitions share ALTER_TRUNCATE_SUBOBJECT.
		setDDLType(TableDDLType.ALTER_TRUNCATE_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(drop_partition_subpart n)
	{
		setDDLType(TableDDLType.ALTER_TRUNCATE_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(modify_partition_add_subpart n) 
	{
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(modify_partition_split_subpart n) 
	{
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(modify_partition_coalesce_subpart n) 
	{
		setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
		super.visit(n);
	}
	@Override
	public void visit(drop_supplemental n)
	{
		setDDLType(TableDDLType.ALTER_DROP_SUPPLEMENTAL);
		super.visit(n);
	}
}
