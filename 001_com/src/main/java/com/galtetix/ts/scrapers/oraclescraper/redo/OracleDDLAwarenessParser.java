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

/**
 * A lightweight parser of Oracle redo log DDL records which classifies the DDL operation and, in a subset of
 * cases, the schema and object affected by it.
 */
public class OracleDDLAwarenessParser extends DepthFirstVisitor implements DEParserConstants {


    /**
     * IGNORE is the value left when the input is blank or when no classifying node was visited;
     * every other value is set by exactly one group of visit overloads below.
     */
    public enum TableDDLType {
        /* DDL Operations */
        DROP,
        RENAME,
        TRUNCATE,
        ALTER_ADD_SUBOBJECT,
        ALTER_TRUNCATE_SUBOBJECT,
        ALTER_DROP_SUBOBJECT,
        ALTER_SUSPICIOUS,
        ALTER_DROP_SUPPLEMENTAL,
        IGNORE
    }


    //String literal used by Oracle to indicate a RECYCLEBIN table has been created.
    public static final String RECYCLE_BIN = " AS \"BIN";

    //Original statement.
    private String originalDDL = null;

    //Leading comment enclosed by /* and */
    private String leadComment = null;

    //Schema affected 
    private String schemaName = null;

    //Object affected
    private String objectName = null;

    //DDL operation type
    private TableDDLType ddlType = TableDDLType.IGNORE;


    /**
     * Parses a DDL statement; null or blank input is ignored.
     * 
     * @param expr DDL to parse
     */
    public void parse(String expr) throws LogParserException {


        // Clearing first means a null or blank input returns with IGNORE and null names instead of
        // the values from the previous call.
        this.resetParser();

        this.originalDDL = expr;

        String expr_trimmed;
        // The trimmed copy is assigned only when expr is non-null; input made only of whitespace
        // counts as blank.
        if (expr == null || (expr_trimmed = expr.trim()).length() == 0) {
            return;
        }

        /*
         * Keep the leading comment, if any.
         */
        if (expr_trimmed.startsWith("/*")) {
            int k = expr_trimmed.indexOf("*/");
            if (k != -1)
                this.leadComment = expr_trimmed.substring(2,k).trim();
        }

        // A new parser is built for each call and pointed at the statement through ReInit. The
        // parser reads the untrimmed expr, comment included, not the trimmed copy.
        DEParser parser = new DEParser(new StringReader(""));
        StringReader is = new StringReader(expr);
        parser.ReInit(is);

        try {

            // accept() on the root starts the depth-first walk. Each override sets its value
            // before calling super.visit, so a classifying node visited later, including one
            // nested deeper, overwrites the earlier value. getDDLType returns whichever assignment
            // came last.
            Node root = parser.one_line();

            root.accept(this);

        } catch (ParseException e) {

            // Only ParseException is converted here; the message carries originalDDL so the
            // failing statement can be identified.
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnableToParseDdlStatement,
                    new Object[]{originalDDL}));
        }
    }


    /**
     * Returns the operation code.
     * 
     * @return operation code
     */
    public TableDDLType getDDLType() {
        return this.ddlType;
    }


    /**
     * Returns the schema name.
     * 
     * @return schema name
     */
    public String getSchemaName() {
        return this.schemaName;
    }


    /**
     * Returns the object name.
     * 
     * @return object name
     */
    public String getObjectName() {
        return this.objectName;
    }

    
    /**
     * Resets the instance.
     */
    public void resetParser() {
        this.originalDDL = null;
        this.leadComment = null;
        this.schemaName = null;
        this.objectName = null;
        this.ddlType = TableDDLType.IGNORE;
    }


    /**
     * Returns true when the literal appears anywhere in the text and false for null.
     */
    public static boolean hasRecycleBin(String originalStatement) {

        if (originalStatement != null && originalStatement.indexOf(RECYCLE_BIN) != -1)
            return true;
        else
            return false;
    }


    /**
     * Cuts the text at the first occurrence of the literal. Example: "DROP TABLE T AS \"BIN$x\""
     * becomes "DROP TABLE T". Null, or text without the literal, comes back unchanged.
     */
    public static String removeRecycleBin(String originalStatement) {

        int i = -1;
        if (originalStatement != null)
            i = originalStatement.indexOf(RECYCLE_BIN);
        if (i == -1)
            return originalStatement;

        return originalStatement.substring(0, i);
    }


    /**
     * Null fields print as empty strings, so this never fails on a parser that has not parsed
     * anything yet.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("[Operation Type: ").append(this.ddlType.name());
        sb.append(" | Schema: ").append(this.schemaName == null ? "" : this.schemaName);
        sb.append(" | ObjectName: ").append(this.objectName == null ? "" : this.objectName);
        sb.append(" | Lead Comment: ").append(this.leadComment == null ? "" : this.leadComment) ;
        sb.append("]");
        sb.append("[Original text: ").append(this.originalDDL == null ? "" : this.originalDDL).append("]");

        return sb.toString();
    }


    private void setDDLType(TableDDLType ddlType) {

        this.ddlType = ddlType;
    }


    @Override
    public void visit(schema n) {

        // Takes the text of whichever alternative the schema node matched. If the tree holds
        // several schema nodes, the last one visited is kept.
        this.schemaName = n.f0.choice.toString();
        super.visit(n);
    }


    @Override
    public void visit(oraObject n) {

        // Same rule as for the schema: the last oraObject visited supplies the object name.
        this.objectName = n.f0.choice.toString();
        super.visit(n);
    }


    /* DDL Operations */


    @Override
    public void visit(drop_table n) {

        this.setDDLType(TableDDLType.DROP);
        super.visit(n);
    }
    

    @Override
    public void visit(rename_object n) {

        this.setDDLType(TableDDLType.RENAME);
        super.visit(n);
    }
        
    @Override
    public void visit(alter_table_rename n) {
        // This is "ALTER TABLE ... RENAME TO ..."

        this.setDDLType(TableDDLType.RENAME);
        super.visit(n);
    }
    

    @Override
    public void visit(truncate_table n) {

        this.setDDLType(TableDDLType.TRUNCATE);
        super.visit(n);
    }


    /**
     * A plain ALTER TABLE gets ALTER_SUSPICIOUS. A more specific partition or supplemental-log
     * node visited afterwards in the walk replaces it.
     */
    @Override
    public void visit(alter_table n) {

        this.setDDLType(TableDDLType.ALTER_SUSPICIOUS);
        super.visit(n);
    }


    @Override
    public void visit(add_partition n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }


    /**
     * Split and coalesce are reported as ALTER_ADD_SUBOBJECT, the same as add; the subpartition
     * variants below follow the same mapping.
     */
    @Override
    public void visit(split_partition n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }


    @Override
    public void visit(coalesce_partition n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }


    @Override
    public void visit(truncate_partition_subpart n) {

        this.setDDLType(TableDDLType.ALTER_TRUNCATE_SUBOBJECT);
        super.visit(n);
    }


    @Override
    public void visit(drop_partition_subpart n) {

        this.setDDLType(TableDDLType.ALTER_DROP_SUBOBJECT);
        super.visit(n);
    }
        

    @Override
    public void visit(modify_partition_add_subpart n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }
    

    @Override
    public void visit(modify_partition_split_subpart n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }
    

    @Override
    public void visit(modify_partition_coalesce_subpart n) {

        this.setDDLType(TableDDLType.ALTER_ADD_SUBOBJECT);
        super.visit(n);
    }


    /**
     * Dropping supplemental logging has its own type, separate from the other ALTER cases.
     */
    @Override
    public void visit(drop_supplemental n) {

        this.setDDLType(TableDDLType.ALTER_DROP_SUPPLEMENTAL);
        super.visit(n);
    }
}
