/*
 * Declares the most general visitor over the expression syntax tree: each of the 41 visit
 * overloads receives a node plus a caller-supplied argument of type A and returns a result of type
 * R. It pairs with the Node.accept overload that takes a GJVisitor<R,A> and an A, so one call can
 * carry a context value down the walk and a value back up. The overload list matches the other
 * three visitor interfaces entry for entry.
 */
package com.galtetix.ts.derivedexpressionmanager.visitor;

import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Add;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Before;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Century;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ColumnReference;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Compare;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CompareEquality;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Concat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTmstp;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Curr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Element;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Getcol;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.IfFunction;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalAnd;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalOr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Lower;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Multiply;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeList;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeListOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeSequence;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeToken;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Order;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Proper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.RTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Replace;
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
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.one_line;

/**
 * R and A are independent reference types; a visitor that needs only one of them can fix the other
 * to Void and pass or return null, though GJNoArguVisitor and GJVoidVisitor cover those two cases
 * directly.
 */
public interface GJVisitor<R,A> {
   /**
    * Because argu is a parameter rather than a field, each visit call can hand its children a
    * different argument, for example a depth of 0 at the root becoming 1 for its direct children,
    * without the visitor keeping any mutable state.
    */
   public R visit(NodeList n, A argu);
   public R visit(NodeListOptional n, A argu);
   public R visit(NodeOptional n, A argu);
   public R visit(NodeSequence n, A argu);
   /**
    * As in the other visitors, the choice among these overloads is made at compile time from the
    * node's static type, so code holding only a Node reference must call accept rather than visit.
    */
   public R visit(NodeToken n, A argu);
   public R visit(one_line n, A argu);
   public R visit(LogicalOr n, A argu);
   public R visit(LogicalAnd n, A argu);
   public R visit(CompareEquality n, A argu);
   public R visit(Compare n, A argu);
   public R visit(Add n, A argu);
   public R visit(Multiply n, A argu);
   public R visit(Unary n, A argu);
   public R visit(Element n, A argu);
   public R visit(Var n, A argu);
   public R visit(IfFunction n, A argu);
   public R visit(Lower n, A argu);
   public R visit(Upper n, A argu);
   public R visit(ToChar n, A argu);
   public R visit(ToCharFormat n, A argu);
   public R visit(ToNumber n, A argu);
   public R visit(LTrim n, A argu);
   public R visit(Order n, A argu);
   public R visit(RTrim n, A argu);
   public R visit(Proper n, A argu);
   public R visit(Replace n, A argu);
   public R visit(Century n, A argu);
   public R visit(ToDateTime n, A argu);
   public R visit(ToDifferentTimezone n, A argu);
   public R visit(ToDate n, A argu);
   public R visit(ToTime n, A argu);
   public R visit(Curr n, A argu);
   public R visit(Before n, A argu);
   public R visit(Getcol n, A argu);
   public R visit(ColumnReference n, A argu);
   public R visit(Concat n, A argu);
   public R visit(Userfunc n, A argu);
   public R visit(Substring n, A argu);
   public R visit(CurDate n, A argu);
   public R visit(CurTime n, A argu);
   /**
    * Adding a node class means adding an overload here as well as in the other three visitor
    * interfaces; every class implementing GJVisitor must then define it, because interface methods
    * without a default body are abstract.
    */
   public R visit(CurTmstp n, A argu);
}
