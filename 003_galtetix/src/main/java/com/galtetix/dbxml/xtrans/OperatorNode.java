package com.galtetix.dbxml.xtrans;

import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * Operator Node is inherit from Tree Node , 
 * This node is used to construct an Operator and render in 
 * JTree, It is nested in the Operator DB tree  
 */
public class OperatorNode extends DefaultMutableTreeNode { 
    
    /**
     * Constructs the Operator node with the specified name, image, arguments and description
     * 
     * @param opName The name of the Operator node
     * 
     * @param opImg The image of the node
     * 
     * @param opArg The arguments of the node
     * 
     * @param opIntro The description of the node
     */
     public OperatorNode(String opName, String opImg, String[] opArg, String opIntro){
        // Fields are assigned as given; the argument array is not copied, so later changes to
        // opArg are seen here.
        m_operatorName      = opName ;
        m_operatorImgName   = opImg ;
        m_operatorArg       = opArg ;
        m_operatorIntro     = opIntro;
    }
	
    /**
     * Returns the name of the Operator node.
     */
    @Override
    public String toString(){
        // JTree shows a node using toString, so the operator name is the label shown in the tree.
        return m_operatorName;
    }
       
    /**
     * The name of the Operator node
     */
    public String   m_operatorName;
    
    /**
     * The arguments of the Operator node
     */
    public String[] m_operatorArg;
    
    /**
     * The image of the Operator node
     */
    public String   m_operatorImgName;
    
    /**
     * The description( definition and syntax ) of the node
     */
    public String   m_operatorIntro;

}
