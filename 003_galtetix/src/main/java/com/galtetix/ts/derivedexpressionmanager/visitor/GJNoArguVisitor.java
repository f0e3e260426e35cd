/*
 * Declares a visitor over the expression syntax tree that takes no extra argument and returns a
 * value of type R from every visit. It pairs with the Node.accept overload that takes a
 * GJNoArguVisitor<R>, which is how a caller reaches the right visit overload for a node whose
 * static type is only Node. There is one overload per node class, 41 in all, listed in the same
 * order as in the other three visitor interfaces.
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
 * R must be a reference type, so an implementation that produces numbers uses a wrapper such as
 * Integer, and one that needs no result can use Void and return null. None of these methods has a
 * default body, so every concrete implementer must define all of them.
 */
public interface GJNoArguVisitor<R> {
   /**
    * Overloads are picked at compile time from the argument's static type; since none takes a
    * plain Node, visit(someNode) with a variable of type Node does not compile and has to be
    * written someNode.accept(visitor) instead.
    */
   public R visit(NodeList n);
   public R visit(NodeListOptional n);
   public R visit(NodeOptional n);
   public R visit(NodeSequence n);
   public R visit(NodeToken n);
   public R visit(one_line n);
   public R visit(LogicalOr n);
   public R visit(LogicalAnd n);
   public R visit(CompareEquality n);
   public R visit(Compare n);
   public R visit(Add n);
   public R visit(Multiply n);
   public R visit(Unary n);
   public R visit(Element n);
   public R visit(Var n);
   public R visit(IfFunction n);
   public R visit(Lower n);
   public R visit(Upper n);
   public R visit(ToChar n);
   public R visit(ToCharFormat n);
   public R visit(ToNumber n);
   public R visit(LTrim n);
   public R visit(Order n);
   public R visit(RTrim n);
   public R visit(Proper n);
   public R visit(Replace n);
   public R visit(Century n);
   public R visit(ToDateTime n);
   public R visit(ToDifferentTimezone n);
   public R visit(ToDate n);
   public R visit(ToTime n);
   public R visit(Curr n);
   public R visit(Before n);
   public R visit(Getcol n);
   public R visit(ColumnReference n);
   public R visit(Concat n);
   public R visit(Userfunc n);
   public R visit(Substring n);
   public R visit(CurDate n);
   public R visit(CurTime n);
   /**
    * A new node class needs a matching overload here and in GJVisitor, GJVoidVisitor and Visitor,
    * and each implementing class then has to supply it or it stops compiling.
    */
   public R visit(CurTmstp n);
}
