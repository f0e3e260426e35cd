/*
 * Declares a visitor contract over the node classes of the syntaxtree package: one void visit
 * overload per node class, each also receiving a caller-supplied argument of type A. A caller
 * hands a node and a context value to an implementation, and Java selects the overload from the
 * node's declared type. Because nothing is returned, any result must build up in the implementor's
 * own fields or inside a mutable argument object. The interface holds no state and imposes no call
 * order, so traversal order, descent into nested nodes and what the argument carries are all
 * decided by implementing classes.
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
 * A is chosen by the implementor and is the same for all 87 overloads, so every visit shares one
 * context type. It must be a reference type, so a visitor that needs no context can use Void and
 * pass null. None of these methods has a default body, so adding a node class here forces every
 * implementing class to supply the new overload before it compiles again.
 */
public interface GJVoidVisitor<A> {

   /**
    * The first five overloads take the generic container and token classes rather than named node
    * types. Java picks among overloads at compile time from the argument's declared type, not its
    * runtime class. A node held in a variable whose type is not listed here therefore cannot be
    * passed without first casting it to one of these parameter types.
    */
   void visit(NodeList n, A argu);

   void visit(NodeListOptional n, A argu);

   void visit(NodeOptional n, A argu);

   void visit(NodeSequence n, A argu);

   /**
    * NodeToken has its own overload, separate from NodeList, NodeListOptional, NodeOptional and
    * NodeSequence. An implementor can therefore handle it differently from those four without any
    * type checks inside a shared method.
    */
   void visit(NodeToken n, A argu);

   /**
    * From here on, each overload takes one named node class. These declarations fix only the
    * signature. Whether visiting a node also visits anything it holds is decided entirely in each
    * implementation's body.
    */
   void visit(one_line n, A argu);

   void visit(stmt n, A argu);

   void visit(new_schema_name n, A argu);

   void visit(new_oraObject_name n, A argu);

   void visit(schema n, A argu);

   void visit(oraObject n, A argu);

   void visit(oraSubObject n, A argu);

   /**
    * Each overload is independent, so behaviour written for one node class does not apply to any
    * other. An implementor wanting the same handling for several classes must route those methods
    * to a common helper itself.
    */
   void visit(create_table n, A argu);

   void visit(alter_table n, A argu);

   void visit(modify_partition_add_subpart n, A argu);

   void visit(modify_partition_split_subpart n, A argu);

   void visit(modify_partition_coalesce_subpart n, A argu);

   void visit(coalesce_partition n, A argu);

   void visit(split_partition n, A argu);

   void visit(add_partition n, A argu);

   void visit(drop_partition_subpart n, A argu);

   void visit(truncate_partition_subpart n, A argu);

   void visit(drop_supplemental n, A argu);

   void visit(alter_table_rename n, A argu);

   void visit(drop_table n, A argu);

   void visit(cascade_constraints n, A argu);

   void visit(purge n, A argu);

   void visit(truncate_table n, A argu);

   /**
    * An implementation that cares about only some node classes must still declare every method
    * here, and it may give the rest empty bodies. The compiler cannot flag such a method that was
    * left empty by mistake, so check these stubs when changing which nodes a visitor acts on.
    */
   void visit(create_dimension n, A argu);

   void visit(alter_dimension n, A argu);

   void visit(drop_dimension n, A argu);

   void visit(create_user n, A argu);

   void visit(alter_user n, A argu);

   void visit(drop_user n, A argu);

   void visit(create_sequence n, A argu);

   void visit(alter_sequence n, A argu);

   void visit(drop_sequence n, A argu);

   void visit(create_function n, A argu);

   void visit(alter_function n, A argu);

   void visit(drop_function n, A argu);

   void visit(create_index n, A argu);

   void visit(alter_index n, A argu);

   void visit(drop_index n, A argu);

   void visit(create_materialized_view_log n, A argu);

   void visit(drop_materialized_view_log n, A argu);

   void visit(alter_materialized_view_log n, A argu);

   void visit(create_materialized_view n, A argu);

   void visit(drop_materialized_view n, A argu);

   void visit(alter_materialized_view n, A argu);

   void visit(create_package n, A argu);

   void visit(alter_package n, A argu);

   void visit(drop_package n, A argu);

   void visit(create_procedure n, A argu);

   void visit(alter_procedure n, A argu);

   void visit(drop_procedure n, A argu);

   void visit(create_profile n, A argu);

   void visit(alter_profile n, A argu);

   void visit(drop_profile n, A argu);

   void visit(create_role n, A argu);

   void visit(alter_role n, A argu);

   void visit(drop_role n, A argu);

   /**
    * Overloads are matched by exact parameter type, not by the method's position in this list.
    * Reordering these declarations changes nothing for callers or implementors.
    */
   void visit(alter_resource n, A argu);

   void visit(create_segment n, A argu);

   void visit(alter_segment n, A argu);

   void visit(drop_segment n, A argu);

   void visit(create_tablespace n, A argu);

   void visit(alter_tablespace n, A argu);

   void visit(drop_tablespace n, A argu);

   void visit(create_view n, A argu);

   void visit(alter_view n, A argu);

   void visit(drop_view n, A argu);

   void visit(analyze_index n, A argu);

   void visit(analyze_table n, A argu);

   void visit(create_context n, A argu);

   void visit(drop_context n, A argu);

   void visit(create_directory n, A argu);

   void visit(drop_directory n, A argu);

   void visit(create_library n, A argu);

   void visit(drop_library n, A argu);

   void visit(create_trigger n, A argu);

   void visit(alter_trigger n, A argu);

   void visit(drop_trigger n, A argu);

   /**
    * The last five overloads take rename_object, object_name, new_object_name, file_name and
    * package_name on their own. An implementor can therefore handle these nodes in dedicated
    * methods rather than inside whichever other visit reaches them. This keeps any value collected
    * from them in one place, whether that is a field of the visitor or the argument object.
    */
   void visit(rename_object n, A argu);

   void visit(object_name n, A argu);

   void visit(new_object_name n, A argu);

   void visit(file_name n, A argu);

   /**
    * Any implementation passed around as this interface must accept the same A for this method as
    * for the rest. A visitor built for one context type therefore cannot be reused with another
    * without a new implementation or an adapter.
    */
   void visit(package_name n, A argu);

}
