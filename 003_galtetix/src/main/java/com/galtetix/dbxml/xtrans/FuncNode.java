/*
 * Holds one function's name, category, argument names and intro text in public fields, and renders
 * either the bare name through toString or a call signature through getFunc.
 */
package com.galtetix.dbxml.xtrans;

public class FuncNode {
    public String          FuncName;
    public String          FuncCat;
    public String[]        FuncArg;
    public String          FuncIntro;

    public FuncNode(String Funcname, String Funccat, String[] Funcarg,String Funcintro) {
        FuncName    = Funcname;
        FuncCat     = Funccat;
        FuncArg     = Funcarg;
        FuncIntro   = Funcintro;
    }

    public String toString() {
        return this.FuncName;
    }

    /**
     * Joins the arguments with " , " inside "( " and " )": name SUM with args a and b gives "SUM(
     * a , b )", and no args gives "SUM(  )".
     */
    public String getFunc() {
        String temp = new String(this.FuncName + "( ");
        for (int i=0; i<this.FuncArg.length; i++) {
            if (i == 0) {temp += this.FuncArg[i]; }
            else temp += " , " + this.FuncArg[i];
        }
        temp += new String(" )");
        return temp;
    }

}
