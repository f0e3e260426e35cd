/*
 * Operator node for XPath tokens; all four constructor values go unchanged to OperatorNode.
 */
package com.galtetix.dbxml.xtrans;

public class XPathTokenNode extends OperatorNode {
    public XPathTokenNode(String operatorName, String imgName, String[] operatorArg, String operatorIntro) {
        super(operatorName, imgName, operatorArg, operatorIntro);
    }
}
