/*
 * Walks a parsed statement tree from the root down, visiting every child of each node in field
 * order, f0 first, and doing nothing at the token leaves. Each visit calls accept on a child, and
 * that child's accept calls straight back into the overload for its own type on this same object,
 * so control bounces between the node classes and this class until tokens are reached. The class
 * keeps no state and returns nothing. A subclass overrides only the visits it cares about: calling
 * super.visit inside an override continues the walk below that node, while leaving it out prunes
 * the whole subtree.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.visitor;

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
import com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree.NodeList;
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

import java.util.Enumeration;

/**
 * Walks the whole tree, children in input order. A subclass overrides the visits of the nodes
 * it wants, and calls super to go on below them.
 */
public class DepthFirstVisitor implements Visitor {
   /**
    * Visits the elements in enumeration order, each through its own accept, so the element's
    * concrete type picks the overload.
    */
   public void visit(NodeList n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
   }

   /**
    * The same loop as for NodeList. When the optional list matched nothing the enumeration is
    * empty and nothing is visited; in one_line this is where the tokens after the statement are
    * walked.
    */
   public void visit(NodeListOptional n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
   }

   /**
    * An absent optional contributes nothing, because node is touched only after present() returns
    * true, so a subclass never sees the missing part. For orders written without a schema,
    * visit(object_name) comes here and the schema prefix is skipped.
    */
   public void visit(NodeOptional n) {
      if (n.present()) {
         n.node.accept(this);
      }
   }

   /**
    * Visits the grouped items of a parenthesised sequence in their input order, each dispatched by
    * its own type.
    */
   public void visit(NodeSequence n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
   }

   /**
    * Tokens are the leaves of the walk and this method does nothing with them. A subclass that
    * wants keyword or identifier text overrides it, and every token in the tree passes through it,
    * including the end-of-input token of one_line.
    */
   public void visit(NodeToken n) { }

   /**
    * Visits the statement first, then any leftover tokens, then the end-of-input token. A subclass
    * that cares only about the statement can override visit(stmt) and leave this order unchanged.
    */
   public void visit(one_line n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Visiting f0 hands the walk to the choice node for the parsed statement. To react to one kind
    * of statement, override that statement's own visit, for example visit(truncate_table), rather
    * than this one.
    */
   public void visit(stmt n) {
      n.f0.accept(this);
   }

   /**
    * The schema of a rename target arrives here because it is wrapped in its own type; visiting f0
    * then goes on into visit(schema).
    */
   public void visit(new_schema_name n) {
      n.f0.accept(this);
   }

   /**
    * Likewise, the object of a rename target passes through here before it reaches
    * visit(oraObject).
    */
   public void visit(new_oraObject_name n) {
      n.f0.accept(this);
   }

   /**
    * Reached for both source and target schemas, so a subclass that must tell them apart overrides
    * visit(new_schema_name) or visit(object_name) as well.
    */
   public void visit(schema n) {
      n.f0.accept(this);
   }

   /**
    * Every oraObject leads on to its choice of identifier, quoted identifier or keyword token.
    */
   public void visit(oraObject n) {
      n.f0.accept(this);
   }

   /**
    * Partition and subpartition names come here and not to visit(oraObject), which keeps them
    * apart from table and other object names.
    */
   public void visit(oraSubObject n) {
      n.f0.accept(this);
   }

   /**
    * Visits f0 to f3 in order. Like every production visit below, it touches each field once, in
    * field order, and leaves any filtering to the children's overloads.
    */
   public void visit(create_table n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   /**
    * An override of this method that does not call super hides all four children from the rest of
    * the walk.
    */
   public void visit(alter_table n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   /**
    * Walks all six fields, f0 through f5, in order.
    */
   public void visit(modify_partition_add_subpart n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   /**
    * For modify partition p split subpartition sp, the order is the two keywords, the partition
    * name p as an oraSubObject, the split and subpartition keywords, and then sp. If no name
    * follows subpartition, f5 is absent and its visit does nothing.
    */
   public void visit(modify_partition_split_subpart n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   /**
    * The same six-field walk as the add and split variants, f0 through f5 in order.
    */
   public void visit(modify_partition_coalesce_subpart n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   public void visit(coalesce_partition n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * f1 is the choice between the partition and subpartition keywords, so a subclass learns which
    * one was used from the token that reaches visit(NodeToken) at that point. f2 is walked only
    * when a name follows.
    */
   public void visit(split_partition n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(add_partition n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_partition_subpart n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * The same shape as split_partition, visited in the same order: keyword, then level choice,
    * then optional name.
    */
   public void visit(truncate_partition_subpart n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Only the single field f0 is walked here.
    */
   public void visit(drop_supplemental n) {
      n.f0.accept(this);
   }

   public void visit(alter_table_rename n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Visits all five fields, f0 through f4, in order.
    */
   public void visit(drop_table n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(cascade_constraints n) {
      n.f0.accept(this);
      n.f1.accept(this);
   }

   /**
    * The single purge keyword token goes straight to visit(NodeToken), so this walk produces
    * nothing unless that method is overridden.
    */
   public void visit(purge n) {
      n.f0.accept(this);
   }

   /**
    * Visits truncate, then table, then the object_name, so a schema prefix, when given, is seen
    * before the table name.
    */
   public void visit(truncate_table n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_dimension n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_dimension n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_dimension n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_user n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_user n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_user n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_sequence n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_sequence n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_sequence n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Four fields, f0 to f3. Reordering these calls would change the order in which a subclass sees
    * the statement's tokens.
    */
   public void visit(create_function n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(alter_function n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_function n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Six fields, f0 to f5, visited in order.
    */
   public void visit(create_index n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   public void visit(alter_index n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_index n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Five fields, f0 to f4, in order; the drop variant below walks the same count.
    */
   public void visit(create_materialized_view_log n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(drop_materialized_view_log n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   /**
    * Six fields, f0 to f5, one more than the create and drop materialized view log walks.
    */
   public void visit(alter_materialized_view_log n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   public void visit(create_materialized_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_materialized_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_materialized_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_package n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(alter_package n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_package n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(create_procedure n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(alter_procedure n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_procedure n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_profile n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_profile n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_profile n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_role n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(alter_role n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(drop_role n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(alter_resource n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Five fields, f0 to f4; the alter and drop segment walks that follow each take four.
    */
   public void visit(create_segment n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(alter_segment n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(drop_segment n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(create_tablespace n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(alter_tablespace n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_tablespace n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
   }

   public void visit(alter_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_view n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(analyze_index n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(analyze_table n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * The widest walk in this class, with seven fields, f0 to f6, all visited in order.
    */
   public void visit(create_context n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
   }

   public void visit(drop_context n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Six fields, f0 to f5, the same count as create_library below.
    */
   public void visit(create_directory n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   public void visit(drop_directory n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(create_library n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
   }

   public void visit(drop_library n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Four fields, f0 to f3, while the alter and drop trigger walks that follow take three each.
    */
   public void visit(create_trigger n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   public void visit(alter_trigger n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   public void visit(drop_trigger n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
   }

   /**
    * Visits the source before the target. Because f1 is an object_name and f3 a new_object_name, a
    * subclass that overrides both can record, for rename sales.orders to orders_old, first sales
    * and orders as the old name and then orders_old as the new one.
    */
   public void visit(rename_object n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
   }

   /**
    * The optional schema prefix f0 comes before the object f1: for sales.orders both are visited,
    * for orders alone only f1 is.
    */
   public void visit(object_name n) {
      n.f0.accept(this);
      n.f1.accept(this);
   }

   /**
    * The same order as object_name, but the parts pass through visit(new_schema_name) and
    * visit(new_oraObject_name) on the way down.
    */
   public void visit(new_object_name n) {
      n.f0.accept(this);
      n.f1.accept(this);
   }

   /**
    * Visits its single child, f0.
    */
   public void visit(file_name n) {
      n.f0.accept(this);
   }

   /**
    * Visits the choice that holds the package's token. This overload is separate from the
    * oraObject one, so package names never reach visit(oraObject) by way of this node.
    */
   public void visit(package_name n) {
      n.f0.accept(this);
   }
}
