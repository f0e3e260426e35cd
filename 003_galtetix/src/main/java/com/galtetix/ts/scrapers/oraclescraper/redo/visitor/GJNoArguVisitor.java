/*
 * Declares a visitor over the redo syntax tree that takes no extra argument and returns a value of
 * type R from each visit. A node hands itself to an implementation through
 * Node.accept(GJNoArguVisitor<R>), and Java picks the visit overload from the static type of the
 * node passed, so there is one overload per syntax tree class. Any state needed between visits has
 * to live in the implementing object, since no argument travels with the call.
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
 * Every method here is abstract, so each implementing class must supply all overloads; adding a
 * syntax tree class means adding an overload here and in every implementer, or those implementers
 * stop compiling.
 */
public interface GJNoArguVisitor<R>{
   /**
    * There is no visit(Node) overload, so a reference typed only as Node cannot be passed straight
    * to visit; it has to go through the node's accept method to reach the right overload.
    */
   R visit(NodeList n);
   R visit(NodeListOptional n);
   R visit(NodeOptional n);
   R visit(NodeSequence n);
   /**
    * NodeToken and the four container overloads above it take generic classes from the syntaxtree
    * package rather than rule-named ones, so one implementation of each serves wherever such a
    * node appears in the tree.
    */
   R visit(NodeToken n);
   /**
    * From here on, each overload takes one class named after a part of the parsed statement, such
    * as one_line, stmt, schema or oraObject; a visitor with nothing to return can set R to Void
    * and return null.
    */
   R visit(one_line n);
   R visit(stmt n);
   R visit(new_schema_name n);
   R visit(new_oraObject_name n);
   R visit(schema n);
   R visit(oraObject n);
   R visit(oraSubObject n);
   /**
    * The table overloads run from create_table through truncate_table and include partition,
    * subpartition, supplemental and rename forms, so a visitor that cares only about tables still
    * has to give every other overload a body.
    */
   R visit(create_table n);
   R visit(alter_table n);
   R visit(modify_partition_add_subpart n);
   R visit(modify_partition_split_subpart n);
   R visit(modify_partition_coalesce_subpart n);
   R visit(coalesce_partition n);
   R visit(split_partition n);
   R visit(add_partition n);
   R visit(drop_partition_subpart n);
   R visit(truncate_partition_subpart n);
   R visit(drop_supplemental n);
   R visit(alter_table_rename n);
   R visit(drop_table n);
   /**
    * cascade_constraints and purge have overloads of their own, distinct from drop_table's, so a
    * visitor reaches them only when those nodes are themselves visited.
    */
   R visit(cascade_constraints n);
   R visit(purge n);
   R visit(truncate_table n);
   /**
    * Most remaining object kinds follow a create, alter, drop pattern with one overload per class;
    * the order of declarations has no effect on dispatch.
    */
   R visit(create_dimension n);
   R visit(alter_dimension n);
   R visit(drop_dimension n);
   R visit(create_user n);
   R visit(alter_user n);
   R visit(drop_user n);
   R visit(create_sequence n);
   R visit(alter_sequence n);
   R visit(drop_sequence n);
   R visit(create_function n);
   R visit(alter_function n);
   R visit(drop_function n);
   R visit(create_index n);
   R visit(alter_index n);
   R visit(drop_index n);
   /**
    * The materialized view log and materialized view groups list drop before alter, unlike their
    * neighbours; since Java resolves overloads by parameter type, this order changes nothing for
    * callers.
    */
   R visit(create_materialized_view_log n);
   R visit(drop_materialized_view_log n);
   R visit(alter_materialized_view_log n);
   R visit(create_materialized_view n);
   R visit(drop_materialized_view n);
   R visit(alter_materialized_view n);
   R visit(create_package n);
   R visit(alter_package n);
   R visit(drop_package n);
   R visit(create_procedure n);
   R visit(alter_procedure n);
   R visit(drop_procedure n);
   R visit(create_profile n);
   R visit(alter_profile n);
   R visit(drop_profile n);
   R visit(create_role n);
   R visit(alter_role n);
   R visit(drop_role n);
   /**
    * alter_resource stands alone, with no matching create or drop overload in this interface.
    */
   R visit(alter_resource n);
   R visit(create_segment n);
   R visit(alter_segment n);
   R visit(drop_segment n);
   R visit(create_tablespace n);
   R visit(alter_tablespace n);
   R visit(drop_tablespace n);
   R visit(create_view n);
   R visit(alter_view n);
   R visit(drop_view n);
   /**
    * analyze_index and analyze_table, like context, directory and library further down, have no
    * alter overload here.
    */
   R visit(analyze_index n);
   R visit(analyze_table n);
   R visit(create_context n);
   R visit(drop_context n);
   R visit(create_directory n);
   R visit(drop_directory n);
   R visit(create_library n);
   R visit(drop_library n);
   R visit(create_trigger n);
   R visit(alter_trigger n);
   R visit(drop_trigger n);
   /**
    * rename_object is separate from alter_table_rename higher up; each class gets its own
    * overload, so an implementation handling renames must cover both.
    */
   R visit(rename_object n);
   /**
    * The name classes object_name, new_object_name, file_name and package_name close the list,
    * alongside the earlier new_schema_name and new_oraObject_name; each is dispatched to its own
    * overload, so an implementation can handle names there once rather than in every statement
    * overload.
    */
   R visit(object_name n);
   R visit(new_object_name n);
   R visit(file_name n);
   R visit(package_name n);
}
