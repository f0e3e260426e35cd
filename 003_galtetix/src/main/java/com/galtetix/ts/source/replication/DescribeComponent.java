/*
 * Builds a source pipeline made of a single DescribeModerator node and routes moderation to that
 * node. The component's node accessors and moderateForTheSource all work through the one node
 * field, so delegateCreatePipelineNodes must run before any of them.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.ExtendedDateFormat;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DescribeComponent extends ModeratorComponent {

 
  private ArrayList<String[]> requestTables = new ArrayList<String[]>();
  private ExtendedDateFormat extendedDateFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNN");

  /**
   * Stays null until delegateCreatePipelineNodes creates the moderator, and each call to that
   * method replaces it.
   */
  DescribeModerator describeNode;
  
  public DescribeComponent(SourcePipelineController pipelineController) {
    super(pipelineController, pipelineController.getSubscriberProxy());      
  }

  @Override
  protected List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
    if(getSubscriberProxy().getCommandType()==-20){
    }
    
    describeNode = new DescribeModerator(this);
    
    List<PipelineNode<?,?>> result = new ArrayList<PipelineNode<?,?>>(1);
    result.add(describeNode);
    return result;
  }
  
  @Override
  public ModeratorNode getModeratorNode() {
    return describeNode;
  }
  
  public DescribeModerator getDescribeNode() {
    return describeNode;
  }

  @Override
  protected void moderateForTheSource() {
    // Throws NullPointerException if the pipeline nodes have not been created yet.
    describeNode.moderateForTheSource();    
  }
  
}
