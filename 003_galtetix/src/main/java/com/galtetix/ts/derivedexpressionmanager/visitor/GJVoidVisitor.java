/*
 * Declares a visitor over the expression syntax tree that passes a caller-supplied argument of
 * type A into each of its 41 visit overloads and returns nothing. It pairs with the Node.accept
 * overload taking a GJVoidVisitor<A> and an A, so a walk can carry context downward while any
 * outcome has to be recorded by side effect, either in the argument object or in the visitor's own
 * fields. The overloads follow the same order as the other three visitor interfaces.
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
 * Because no value comes back, an argument meant to collect output has to be a mutable object such
 * as a list or a StringBuilder; assigning a new object to argu inside a visit method is invisible
 * to the caller, since Java passes the reference by value. Every concrete implementer must define
 * all overloads, as none has a default body.
 */
public interface GJVoidVisitor<A> {
   /**
    * Overload choice happens at compile time from the static type of the node passed in; no
    * overload accepts a plain Node, so a Node-typed reference has to be dispatched through its
    * accept method.
    */
   public void visit(NodeList n, A argu);
   public void visit(NodeListOptional n, A argu);
   public void visit(NodeOptional n, A argu);
   public void visit(NodeSequence n, A argu);
   public void visit(NodeToken n, A argu);
   public void visit(one_line n, A argu);
   public void visit(LogicalOr n, A argu);
   public void visit(LogicalAnd n, A argu);
   public void visit(CompareEquality n, A argu);
   public void visit(Compare n, A argu);
   public void visit(Add n, A argu);
   public void visit(Multiply n, A argu);
   public void visit(Unary n, A argu);
   public void visit(Element n, A argu);
   public void visit(Var n, A argu);
   public void visit(IfFunction n, A argu);
   public void visit(Lower n, A argu);
   public void visit(Upper n, A argu);
   public void visit(ToChar n, A argu);
   public void visit(ToCharFormat n, A argu);
   public void visit(ToNumber n, A argu);
   public void visit(LTrim n, A argu);
   public void visit(Order n, A argu);
   public void visit(RTrim n, A argu);
   public void visit(Proper n, A argu);
   public void visit(Replace n, A argu);
   public void visit(Century n, A argu);
   public void visit(ToDateTime n, A argu);
   public void visit(ToDifferentTimezone n, A argu);
   public void visit(ToDate n, A argu);
   public void visit(ToTime n, A argu);
   public void visit(Curr n, A argu);
   public void visit(Before n, A argu);
   public void visit(Getcol n, A argu);
   public void visit(ColumnReference n, A argu);
   public void visit(Concat n, A argu);
   public void visit(Userfunc n, A argu);
   public void visit(Substring n, A argu);
   public void visit(CurDate n, A argu);
   public void visit(CurTime n, A argu);
   /**
    * Adding a node class means adding an overload here and in the other three visitor interfaces,
    * after which every class implementing GJVoidVisitor must define it too.
    */
   public void visit(CurTmstp n, A argu);
}
