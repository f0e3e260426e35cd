/*
 * Declares one visit overload for each node type of the redo DDL syntax tree. The list runs from
 * the five generic forms (list, optional list, optional, sequence and token), through the
 * statement node types, down to the name node types. Every overload returns void, so an
 * implementation that gathers anything must keep it in its own fields and expose it after the
 * walk. Java picks an overload from the argument's declared type at compile time, so a node held
 * under a broader type does not reach its specific method unless its exact type is known at the
 * call. A declaration added here must be supplied by every implementing class before that class
 * compiles again.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.visitor;

import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeList;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeListOptional;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeOptional;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeSequence;
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeToken;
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

/**
 * Visitor over the nodes of the redo DDL syntax tree.
 */
public interface Visitor
                       {
    /**
     * An implementation that walks a whole tree has to handle these five generic forms as well as
     * the named node types below. The interface fixes no order of descent into children, so each
     * implementation decides that for itself.
     */
    public void visit(NodeList n);
    public void visit(NodeListOptional n);
    public void visit(NodeOptional n);
    public void visit(NodeSequence n);
    public void visit(NodeToken n);
    /**
     * The interface states no link between one_line, stmt and the statement overloads that follow.
     * Whether handling one of these goes on into the others is left entirely to the
     * implementation.
     */
    public void visit(one_line n);
    public void visit(stmt n);
    /**
     * The schema and object name overloads are separate from every statement overload. One
     * implementation method therefore receives such a node whichever statement's tree contains it.
     */
    public void visit(new_schema_name n);
    public void visit(new_oraObject_name n);
    public void visit(schema n);
    public void visit(oraObject n);
    public void visit(oraSubObject n);
    /**
     * The table overloads, including the partition and subpartition forms, run from here to
     * truncate_table. Grouping in this list is declaration order only and has no effect on which
     * overload is chosen.
     */
    public void visit(create_table n);
    public void visit(alter_table n);
    public void visit(modify_partition_add_subpart n);
    public void visit(modify_partition_split_subpart n);
    public void visit(modify_partition_coalesce_subpart n);
    public void visit(coalesce_partition n);
    public void visit(split_partition n);
    public void visit(add_partition n);
    public void visit(drop_partition_subpart n);
    public void visit(truncate_partition_subpart n);
    public void visit(drop_supplemental n);
    public void visit(alter_table_rename n);
    public void visit(drop_table n);
    /**
     * cascade_constraints and purge have overloads of their own, separate from drop_table. An
     * implementation can therefore react to them without special handling inside its drop_table
     * method.
     */
    public void visit(cascade_constraints n);
    public void visit(purge n);
    public void visit(truncate_table n);
    /**
     * From here most object kinds follow a create, alter, drop triple of overloads. Each triple
     * gives an implementation a distinct method for each kind of change.
     */
    public void visit(create_dimension n);
    public void visit(alter_dimension n);
    public void visit(drop_dimension n);
    public void visit(create_user n);
    public void visit(alter_user n);
    public void visit(drop_user n);
    public void visit(create_sequence n);
    public void visit(alter_sequence n);
    public void visit(drop_sequence n);
    public void visit(create_function n);
    public void visit(alter_function n);
    public void visit(drop_function n);
    public void visit(create_index n);
    public void visit(alter_index n);
    public void visit(drop_index n);
    /**
     * For materialized view logs and materialized views the order is create, drop, alter rather
     * than create, alter, drop. The order of declarations in an interface does not affect
     * behaviour.
     */
    public void visit(create_materialized_view_log n);
    public void visit(drop_materialized_view_log n);
    public void visit(alter_materialized_view_log n);
    public void visit(create_materialized_view n);
    public void visit(drop_materialized_view n);
    public void visit(alter_materialized_view n);
    public void visit(create_package n);
    public void visit(alter_package n);
    public void visit(drop_package n);
    public void visit(create_procedure n);
    public void visit(alter_procedure n);
    public void visit(drop_procedure n);
    public void visit(create_profile n);
    public void visit(alter_profile n);
    public void visit(drop_profile n);
    public void visit(create_role n);
    public void visit(alter_role n);
    public void visit(drop_role n);
    /**
     * alter_resource has no create or drop counterpart declared in this interface.
     */
    public void visit(alter_resource n);
    public void visit(create_segment n);
    public void visit(alter_segment n);
    public void visit(drop_segment n);
    public void visit(create_tablespace n);
    public void visit(alter_tablespace n);
    public void visit(drop_tablespace n);
    public void visit(create_view n);
    public void visit(alter_view n);
    public void visit(drop_view n);
    /**
     * The two analyze overloads stand outside the create, alter and drop pattern.
     */
    public void visit(analyze_index n);
    public void visit(analyze_table n);
    /**
     * Context, directory and library each have create and drop overloads but no alter overload
     * here.
     */
    public void visit(create_context n);
    public void visit(drop_context n);
    public void visit(create_directory n);
    public void visit(drop_directory n);
    public void visit(create_library n);
    public void visit(drop_library n);
    public void visit(create_trigger n);
    public void visit(alter_trigger n);
    public void visit(drop_trigger n);
    /**
     * rename_object is distinct from alter_table_rename. A rename reaches an implementation
     * through whichever of the two node types the tree holds.
     */
    public void visit(rename_object n);
    /**
     * These name overloads close the list. Like the schema and object name overloads near the top,
     * they are independent of any statement, so one method serves every tree that contains such a
     * node.
     */
    public void visit(object_name n);
    public void visit(new_object_name n);
    public void visit(file_name n);
    public void visit(package_name n);
    
}
