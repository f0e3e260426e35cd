/*
 * Default traversal for visitors that return a value and take no argument: each visit method calls
 * accept on the node's fields from f0 upward, and each accept calls back the matching visit
 * overload here, so the recursion reaches every node down to the tokens. The container visits
 * (lists, optional parts, sequences) carry the recursion through the grammar's repetitions, groups
 * and optional parts, and NodeToken ends it. No state is kept between calls, so one instance can
 * walk several trees in turn.
 */
package com.galtetix.ts.derivedexpressionmanager.visitor;

import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Node;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Add;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Before;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Century;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ColumnReference;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Compare;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CompareEquality;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Concat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Curr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTmstp;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Element;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Getcol;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.IfFunction;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalAnd;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalOr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Lower;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Multiply;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeList;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeListOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeSequence;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeToken;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.one_line;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Order;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Proper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Replace;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.RTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Substring;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToChar;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToCharFormat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDateTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDifferentTimezone;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToNumber;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Unary;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Upper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Userfunc;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Var;

import java.util.Enumeration;

/**
 * Walks the whole tree, children in input order, and returns null from every node but an
 * optional part, which gives what its node gives. A subclass overrides the visits of the
 * nodes it wants, and calls super to go on below them.
 */
public class GJNoArguDepthFirst<R> implements GJNoArguVisitor<R> {
   /**
    * Visits every element in enumeration order and drops their results; an empty list visits
    * nothing.
    */
   public R visit(NodeList n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
      return null;
   }

   /**
    * Same loop as for NodeList; the repeated parts of a production, such as extra call arguments,
    * arrive here and may number zero.
    */
   public R visit(NodeListOptional n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
      return null;
   }

   /**
    * An absent part returns null without touching n.node, so a caller cannot tell an absent part
    * from a present one whose visit returned null.
    */
   public R visit(NodeOptional n) {
      if (n.present()) {
         return n.node.accept(this);
      }
      return null;
   }

   /**
    * Elements are visited in the order the sequence holds them, which for a grammar group is their
    * order in the input.
    */
   public R visit(NodeSequence n) {
      for (Enumeration<Node> e = n.elements(); e.hasMoreElements(); ) {
         e.nextElement().accept(this);
      }
      return null;
   }

   /**
    * Leaf of the recursion: a subclass that overrides this sees every keyword, operator and
    * punctuation token, in input order.
    */
   public R visit(NodeToken n) { return null; }

   /**
    * The expression is visited before the end-of-file token.
    */
   public R visit(one_line n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   /**
    * Visits f0 then f1 and ignores what they return, so an override that needs the operands'
    * values must collect them itself rather than rely on these calls.
    */
   public R visit(LogicalOr n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(LogicalAnd n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(CompareEquality n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(Compare n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(Add n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(Multiply n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   /**
    * The NodeChoice's own accept decides which alternative is walked; this method does not look
    * inside it.
    */
   public R visit(Unary n) {
      n.f0.accept(this);
      return null;
   }

   public R visit(Element n) {
      n.f0.accept(this);
      return null;
   }

   /**
    * f3 is an optional part, walked only through the NodeOptional visit, which skips it when
    * absent.
    */
   public R visit(Var n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      return null;
   }

   /**
    * Every field is walked in declaration order; a field left null in the node would make its
    * accept call throw NullPointerException, so absence must be expressed through the optional and
    * list containers.
    */
   public R visit(IfFunction n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      n.f7.accept(this);
      return null;
   }

   public R visit(Lower n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Upper n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(ToChar n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      return null;
   }

   public R visit(ToCharFormat n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      return null;
   }

   public R visit(ToNumber n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(LTrim n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Order n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(RTrim n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Proper n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   /**
    * Ten fields, f0 to f9: this list must match the fields of the node class, since a field added
    * there and not here would be skipped by every subclass that relies on this walk.
    */
   public R visit(Replace n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      n.f7.accept(this);
      n.f8.accept(this);
      n.f9.accept(this);
      return null;
   }

   public R visit(Century n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      return null;
   }

   public R visit(ToDateTime n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      n.f7.accept(this);
      return null;
   }

   /**
    * f5 is a possibly empty list of further arguments, walked through the NodeListOptional visit.
    */
   public R visit(ToDifferentTimezone n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      return null;
   }

   public R visit(ToDate n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      return null;
   }

   public R visit(ToTime n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Curr n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Before n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(Getcol n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      return null;
   }

   /**
    * Two fields only, walked in order like the others.
    */
   public R visit(ColumnReference n) {
      n.f0.accept(this);
      n.f1.accept(this);
      return null;
   }

   public R visit(Concat n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      return null;
   }

   /**
    * Same shape as ToDifferentTimezone: two required arguments, then the optional list in f5.
    */
   public R visit(Userfunc n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      return null;
   }

   /**
    * Eight fields walked in order; as in the other multi-argument calls, argument subtrees and
    * separating tokens are interleaved.
    */
   public R visit(Substring n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      n.f6.accept(this);
      n.f7.accept(this);
      return null;
   }

   public R visit(CurDate n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   public R visit(CurTime n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }

   /**
    * The class is not abstract, so every visit the GJNoArguVisitor interface declares must have a
    * body here.
    */
   public R visit(CurTmstp n) {
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      return null;
   }
}
