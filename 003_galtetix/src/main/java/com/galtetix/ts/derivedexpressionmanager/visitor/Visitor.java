/*
 * Declares the simplest visitor over the expression syntax tree: 41 visit overloads that take only
 * the node and return nothing. It pairs with the Node.accept overload that takes a Visitor, so any
 * data gathered during a walk, and any context such as the current depth, has to live in fields of
 * the visitor object, which that instance shares across every call it receives. The overload order
 * matches the three generic visitor interfaces.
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
 * Unlike GJVisitor, GJNoArguVisitor and GJVoidVisitor, this interface has no type parameters, so
 * an implementation used for two walks keeps its fields from the first walk to the second unless
 * it resets them. All overloads are abstract, so each concrete implementer defines every one.
 */
public interface Visitor {
   /**
    * The overload that runs is chosen at compile time from the argument's static type; none
    * accepts a plain Node, so a reference typed as Node is dispatched through its accept(Visitor)
    * method instead.
    */
   public void visit(NodeList n);
   public void visit(NodeListOptional n);
   public void visit(NodeOptional n);
   public void visit(NodeSequence n);
   public void visit(NodeToken n);
   public void visit(one_line n);
   public void visit(LogicalOr n);
   public void visit(LogicalAnd n);
   public void visit(CompareEquality n);
   public void visit(Compare n);
   public void visit(Add n);
   public void visit(Multiply n);
   public void visit(Unary n);
   public void visit(Element n);
   public void visit(Var n);
   public void visit(IfFunction n);
   public void visit(Lower n);
   public void visit(Upper n);
   public void visit(ToChar n);
   public void visit(ToCharFormat n);
   public void visit(ToNumber n);
   public void visit(LTrim n);
   public void visit(Order n);
   public void visit(RTrim n);
   public void visit(Proper n);
   public void visit(Replace n);
   public void visit(Century n);
   public void visit(ToDateTime n);
   public void visit(ToDifferentTimezone n);
   public void visit(ToDate n);
   public void visit(ToTime n);
   public void visit(Curr n);
   public void visit(Before n);
   public void visit(Getcol n);
   public void visit(ColumnReference n);
   public void visit(Concat n);
   public void visit(Userfunc n);
   public void visit(Substring n);
   public void visit(CurDate n);
   public void visit(CurTime n);
   /**
    * A new node class needs an overload here and in the three generic visitor interfaces, after
    * which every class implementing Visitor must define it as well.
    */
   public void visit(CurTmstp n);
}
