/*
 * Declares a generic visitor contract with one visit overload for each imported syntax-tree node
 * class, so a single implementation can walk a parsed tree, return a value of type R and carry a
 * caller-chosen argument of type A. The first five overloads cover the general container and token
 * classes; the rest cover the grammar-specific node classes, one overload per class. Java picks
 * among these overloads by the argument's compile-time type, so a call reaches a specific method
 * only when the caller holds the node under its concrete class. Nothing here keeps state; any
 * state a traversal needs lives in the implementing class or in the A argument.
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
 * All GJ Visitors must implement this interface.
 */
public interface GJVisitor<R,A> {

   //
   // GJ Auto class visitors
   //
   public R visit(NodeList n, A argu);
   /**
    * Every overload shares the same R and A, so a visitor that returns different kinds of value
    * for different nodes needs an R broad enough for all of them, such as Object.
    */
   public R visit(NodeListOptional n, A argu);
   /**
    * The interface declares no default bodies, so each implementing class must supply this
    * overload and every other one, or be declared abstract, even if the method does nothing.
    */
   public R visit(NodeOptional n, A argu);
   /**
    * The caller supplies A on each call; a visitor that needs no context can bind A to Void and
    * pass null, which Java allows for any reference type.
    */
   public R visit(NodeSequence n, A argu);
   /**
    * NodeToken has its own overload, so a visitor can treat it apart from the container overloads
    * above.
    */
   public R visit(NodeToken n, A argu);

   //
   // User-generated visitors
   //
   public R visit(one_line n, A argu);
   /**
    * The grammar-specific overloads start here. Adding a node class to the syntax tree needs a
    * matching import, an overload in this list and a body in every implementing class.
    */
   public R visit(stmt n, A argu);
   /**
    * These overloads differ only in parameter type, so renaming or removing a node class breaks
    * this interface and every implementer at compile time.
    */
   public R visit(new_schema_name n, A argu);
   public R visit(new_oraObject_name n, A argu);
   /**
    * R is not constrained, so an implementation may return null, and any caller that uses the
    * result must handle that case.
    */
   public R visit(schema n, A argu);
   public R visit(oraObject n, A argu);
   public R visit(oraSubObject n, A argu);
   /**
    * The order of these declarations has no effect on dispatch. The static type of the argument
    * alone selects which overload runs.
    */
   public R visit(create_table n, A argu);
   /**
    * Only the signatures are fixed here. If an implementation visits children and combines their R
    * results, it chooses that order and combination itself.
    */
   public R visit(alter_table n, A argu);
   public R visit(modify_partition_add_subpart n, A argu);
   public R visit(modify_partition_split_subpart n, A argu);
   public R visit(modify_partition_coalesce_subpart n, A argu);
   /**
    * If this overload were removed, a call with a coalesce_partition argument would resolve only
    * to an overload whose parameter type it can be assigned to, or fail to compile.
    */
   public R visit(coalesce_partition n, A argu);
   public R visit(split_partition n, A argu);
   public R visit(add_partition n, A argu);
   /**
    * drop_partition_subpart and truncate_partition_subpart are separate classes, so each needs its
    * own overload even when an implementation handles both the same way.
    */
   public R visit(drop_partition_subpart n, A argu);
   public R visit(truncate_partition_subpart n, A argu);
   public R visit(drop_supplemental n, A argu);
   public R visit(alter_table_rename n, A argu);
   /**
    * A visitor whose A is mutable can collect results into it from every visit call. The interface
    * neither copies nor checks the argument.
    */
   public R visit(drop_table n, A argu);
   public R visit(cascade_constraints n, A argu);
   public R visit(purge n, A argu);
   /**
    * Every overload is implicitly public and abstract as an interface member, so an implementation
    * must declare its method public or it will not compile.
    */
   public R visit(truncate_table n, A argu);
   public R visit(create_dimension n, A argu);
   public R visit(alter_dimension n, A argu);
   public R visit(drop_dimension n, A argu);
   /**
    * Overloads for one kind of object, here create, alter and drop of users, are grouped together,
    * but the grouping is only textual and changes nothing at run time.
    */
   public R visit(create_user n, A argu);
   public R visit(alter_user n, A argu);
   public R visit(drop_user n, A argu);
   public R visit(create_sequence n, A argu);
   public R visit(alter_sequence n, A argu);
   public R visit(drop_sequence n, A argu);
   /**
    * Changing R or A at the interface level changes the signature of every overload at once, so
    * all implementers must be updated together.
    */
   public R visit(create_function n, A argu);
   public R visit(alter_function n, A argu);
   public R visit(drop_function n, A argu);
   public R visit(create_index n, A argu);
   public R visit(alter_index n, A argu);
   public R visit(drop_index n, A argu);
   /**
    * For the materialized view log the order is create, drop, alter, unlike the neighbouring
    * groups. This has no effect on behaviour.
    */
   public R visit(create_materialized_view_log n, A argu);
   public R visit(drop_materialized_view_log n, A argu);
   public R visit(alter_materialized_view_log n, A argu);
   public R visit(create_materialized_view n, A argu);
   public R visit(drop_materialized_view n, A argu);
   public R visit(alter_materialized_view n, A argu);
   /**
    * A generic visitor that must return values of a specific type can bind R concretely in its
    * class declaration, and every overload then returns that type.
    */
   public R visit(create_package n, A argu);
   public R visit(alter_package n, A argu);
   public R visit(drop_package n, A argu);
   public R visit(create_procedure n, A argu);
   public R visit(alter_procedure n, A argu);
   public R visit(drop_procedure n, A argu);
   public R visit(create_profile n, A argu);
   public R visit(alter_profile n, A argu);
   public R visit(drop_profile n, A argu);
   public R visit(create_role n, A argu);
   public R visit(alter_role n, A argu);
   public R visit(drop_role n, A argu);
   /**
    * alter_resource has no matching create or drop overload, so an implementation cannot assume
    * each object kind has a full set.
    */
   public R visit(alter_resource n, A argu);
   public R visit(create_segment n, A argu);
   public R visit(alter_segment n, A argu);
   public R visit(drop_segment n, A argu);
   /**
    * A class that implements this interface twice with different type arguments is rejected by
    * Java, so each visitor fixes exactly one pair of R and A.
    */
   public R visit(create_tablespace n, A argu);
   public R visit(alter_tablespace n, A argu);
   public R visit(drop_tablespace n, A argu);
   public R visit(create_view n, A argu);
   public R visit(alter_view n, A argu);
   public R visit(drop_view n, A argu);
   /**
    * The analyze_index and analyze_table classes each get their own overload, so implementations
    * must handle both.
    */
   public R visit(analyze_index n, A argu);
   public R visit(analyze_table n, A argu);
   public R visit(create_context n, A argu);
   public R visit(drop_context n, A argu);
   public R visit(create_directory n, A argu);
   public R visit(drop_directory n, A argu);
   public R visit(create_library n, A argu);
   public R visit(drop_library n, A argu);
   /**
    * A visit body is free to throw an unchecked exception, since none of these signatures declares
    * a checked one. Any checked exception must therefore be wrapped.
    */
   public R visit(create_trigger n, A argu);
   public R visit(alter_trigger n, A argu);
   public R visit(drop_trigger n, A argu);
   /**
    * rename_object is declared apart from alter_table_rename above, so each needs its own
    * handling.
    */
   public R visit(rename_object n, A argu);
   /**
    * The remaining overloads cover name and other helper node classes. These are reached like any
    * other node, by a call whose argument has that static type.
    */
   public R visit(object_name n, A argu);
   /**
    * object_name and new_object_name are distinct classes, so an implementation can treat them
    * differently while sharing the same R and A.
    */
   public R visit(new_object_name n, A argu);
   /**
    * A visitor that only needs a few node kinds must still define every overload here. A no-op
    * body returning null is enough for the rest.
    */
   public R visit(file_name n, A argu);
   /**
    * The last overload. A new node class added to the grammar belongs here, with its import at the
    * top of the file.
    */
   public R visit(package_name n, A argu);
}
