/*
 * Holds one parsed statement as a choice among the statement productions, which cover create,
 * alter, drop, truncate, rename and analyze forms over tables, indexes, views, users, roles and
 * other schema objects. Only the chosen production is stored, and the node has no text of its own;
 * one_line keeps it as its first child. A visitor usually overrides the visit of the specific
 * statement type it needs rather than visit(stmt), because this node only forwards into that
 * choice.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.syntaxtree;

/**
 * Grammar production:
 * f0 -> create_table() | alter_table() | drop_table() | truncate_table()
 *       | rename_object() | create_dimension() | alter_dimension() | drop_dimension()
 *       | create_user() | alter_user() | drop_user() | create_sequence()
 *       | alter_sequence() | drop_sequence() | create_function() | alter_function()
 *       | drop_function() | create_index() | alter_index() | drop_index()
 *       | create_materialized_view_log() | drop_materialized_view_log() | alter_materialized_view_log() | create_materialized_view()
 *       | drop_materialized_view() | alter_materialized_view() | create_package() | alter_package()
 *       | drop_package() | create_procedure() | alter_procedure() | drop_procedure()
 *       | create_profile() | alter_profile() | drop_profile() | create_role()
 *       | alter_role() | drop_role() | alter_resource() | create_segment()
 *       | alter_segment() | drop_segment() | create_tablespace() | alter_tablespace()
 *       | drop_tablespace() | create_view() | alter_view() | drop_view()
 *       | analyze_index() | analyze_table() | create_context() | drop_context()
 *       | create_directory() | drop_directory() | create_library() | drop_library()
 *       | create_trigger() | alter_trigger() | drop_trigger()
 */
public class stmt implements Node {
   /**
    * Exactly one alternative is held, decided by the statement's leading keywords; truncate table,
    * for example, yields a truncate_table node.
    */
   public NodeChoice f0;

   public stmt(NodeChoice n0) {
      f0 = n0;
   }

   public void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.Visitor v) { v.visit(this); }
   public <R,A> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVisitor<R,A> v, A argu) { return v.visit(this, argu); }
   public <R> R accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJNoArguVisitor<R> v) { return v.visit(this); }
   public <A> void accept(com.galtetix.ts.scrapers.oraclescraper.redo.visitor.GJVoidVisitor<A> v, A argu) { v.visit(this, argu); }
}
