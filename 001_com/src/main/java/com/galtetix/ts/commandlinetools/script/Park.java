/*
 * Provides a command-line utility that sets the replication status of chosen tables to idle, with
 * the status change itself done by SetTableStatus. This class only supplies the target status,
 * command names, prompt id and help text.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SetTableStatus;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that is used to provide DMPARK and SETCDCPRK utilities. This class sets the replication status of specified tables to idle (parked).
 */
public class Park extends SetTableStatus implements EAMessagesConstants
{
   /**
    * Resolved once at class load, with the product name substituted into each localized message.
    */
   private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.Park_Header, new Object[] {TransformationServerProduct.getProductName()});
   private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmpark_Description, new Object[] {TransformationServerProduct.getProductName()});
   private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[] {TransformationServerProduct.getProductName()});

   /**
    * The command-line entry fixes the target status to idle and passes entryPoint's result to
    * System.exit.
    */
   public static void main(String[] args)
   {
      Park utility = new Park(TableReplicationStatus.TABLE_REPL_STATUS_IDLE);
      int exitCode = utility.entryPoint(args);
      System.exit(exitCode);
   }

   /**
    * Lets a caller choose any target status, which the parent stores for its status requests.
    */
   public Park(TableReplicationStatus status)
   {
      super(status);
   }
   
   /**
    * Leaves the target status to whatever the parent's no-argument constructor sets.
    */
   public Park()
   {
      super();
   }

   @Override
   protected String getLegacyCmdName()
   {
      return "SETCDCPRK ";
   }

   @Override
   protected String getJavaCmdName()
   {
      return "dmpark                        ";
   }

   @Override
   protected String getLegacyCmdPromptMsgId()
   {
      return "DMU1208";
   }

   @Override
   protected char getLegacyInvocationMode()
   {
      return 'R';
   }

   @Override
   protected char getLegacyInstanceIndicator()
   {
      return 'Y';
   }

   @Override
   protected String getUtilityHeader()
   {
      return DISPLAY_HEADER;
   }

   @Override
   protected String getDescription()
   {
      return DESCRIPTION;
   }

   @Override
   protected String getAppliesTo()
   {
      return APPLIES_TO;
   }

   @Override
   protected List<CommandSample> getSamples()
   {
      ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
      // A single help example, which parks all tables of one subscription.
      samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.Park_Sample_1), "dmpark -I MYINSTANCE -s MYSUB -A"));
      return samples;
   }
}
