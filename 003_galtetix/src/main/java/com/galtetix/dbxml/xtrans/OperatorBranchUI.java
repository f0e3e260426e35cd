/*
 * Builds a palette of draggable icon buttons, one for each operator node and one for each XPath
 * token node; both node arrays are inherited from OperatorBranch. The constructor names the branch
 * "Operators" and then fills the static button array, operators first and tokens after them, so
 * every instance shares and rewrites the same array.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * This class is inherit from OperatorBranch; 
 * it creates a draggable button for each operator and XPath token node.
 */
public class OperatorBranchUI extends OperatorBranch {
    
    // The buttons
    static TDragButton[] m_operatorBtns = new TDragButton[operatorNodes.length + xpathTokenNodes.length];
  

    /**
     * Create an Operator DB tree
     */
    public OperatorBranchUI() {
        super("Operators");    
        createButtons();       
    }   

    private void createButtons() {
        ImageIcon appIcon;
        Dimension     dimBtnSize  = new Dimension(27,27);
 
        // Declared outside the loop so that when the loop ends, i equals operatorNodes.length,
        // which is the offset the token loop adds to j.
        int i = 0;
        for(i = 0; i < operatorNodes.length; i++) {
            m_operatorBtns[i] = new TDragButton(operatorNodes[i]);
            appIcon = new ImageIcon(this.getClass().getResource(operatorNodes[i].m_operatorImgName));
            
            m_operatorBtns[i].setDraggable(true);
            m_operatorBtns[i].setIcon(appIcon);
            m_operatorBtns[i].setBorder(BorderFactory.createEmptyBorder());
            m_operatorBtns[i].setBorderPainted(false);
            m_operatorBtns[i].setPreferredSize(dimBtnSize);

            // A failure to read the tooltip text is shown in a dialog and the loop moves on to the
            // next button. With no resource bundle, the button gets no tooltip.
            try{
                if(XTransApp.res != null)
                m_operatorBtns[i].setToolTipText(XTransApp.res.getString("OperatorBranch.ToolTip"));
            }catch (Exception e){
                DialogError.show(null, e);  
            }
        }
        // XPath token buttons follow the operator buttons in the array
        for(int j = 0; j< xpathTokenNodes.length; j++){
            m_operatorBtns[i+j] = new TDragButton(xpathTokenNodes[j]);
            appIcon = new ImageIcon(this.getClass().getResource(xpathTokenNodes[j].m_operatorImgName));
            
            m_operatorBtns[i+j].setDraggable(true);
            m_operatorBtns[i+j].setIcon(appIcon);
            m_operatorBtns[i+j].setBorder(BorderFactory.createEmptyBorder());
            m_operatorBtns[i+j].setBorderPainted(false);
            m_operatorBtns[i+j].setPreferredSize(dimBtnSize);
           
            try{
                if(XTransApp.res != null)
                m_operatorBtns[i+j].setToolTipText(XTransApp.res.getString("OperatorBranch.ToolTip"));
            }catch (Exception e){
                DialogError.show(null, e);  
            }
        }
    }
    
    
}
