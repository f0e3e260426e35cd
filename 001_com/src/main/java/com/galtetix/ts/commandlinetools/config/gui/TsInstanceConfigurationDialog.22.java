package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.InstanceInfo.ConfigurationMode;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;
import java.io.IOException;
import java.util.ArrayList;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

@SuppressWarnings({ "nls", "serial" })
public class TsInstanceConfigurationDialog extends JDialog
{
    /**
     * TsInstanceConfig object representing the Instance 
     */
    private final transient TsInstanceConfig   instanceConfig;
    
    
    /**
     * Mode of use could be changed or not
     */
    private boolean                         modeConfigurationApplicable;

    
    /**
     * ComboBox for TNS Name
     */
    private JComboBox                       tnsNameComboBox                     = null;

    /** 
     * RadioButton for - Local Mode of use 
     */
    private MnemonicJRadioButton            localModeButton                     = null;

    /** 
     * RadioButton for - RemoteLogReading - Remote Mode of use 
     */
    private MnemonicJRadioButton            remoteLogReadingModeButton          = null;

    /** 
     * RadioButton for - Manual Log Shipping Mode of use 
     */
    private MnemonicJRadioButton            manualLogShippingModeButton         = null;

    /** 
     * RadioButton for - DataGuard Log Shipping Mode of use 
     */
    private MnemonicJRadioButton            dataGuardLogShippingModeButton      = null;

    /**
     * TsAdvancedConfigurationDialog - to display 
     * Advanced Configuration 
     */ 
    TsAdvancedConfigurationDialog           advancedConfigurationDialog         = null;    

    /**
     * Used for storing the ASM requirements
     * (not needed ASM needed at remotside and at local side)
     */
    private MsgGetAsmInfo.ASM_USAGE_REQUIREMENTS asmRequirements;
    
    /**
     * Used for storing whether the TransportIDs are valid or not 
     */
    private boolean validTransportIDs;
    
    /**
     * Used for storing whether the DBVersion supported by CDC is valid or not
     */
    private boolean isSupportedDBVersion;

    /**
     * Used for storing the error message if the DB Version is not supported
     */
    private LocalizableString supportedDBVersionErrorMsg;

    
    /**
     * Displays the Advance Configuration Dialog
     * Or Initializes the Dialog with values
     * 
     * @param makeVisible - show the dialog instead of only initializing it
     */
    private void initializeAdvancedConfigurationDialog(boolean makeVisible)
    {
        // A fresh dialog replaces any earlier one. It must exist before the resolve steps run,
        // because their worker threads write results straight into it.
        advancedConfigurationDialog = new TsAdvancedConfigurationDialog(this, instanceConfig);
        
        //Validating DataBase version
        if (!validateDBSupportedVersion())
            return;
        
        // Reached only when the version check itself ran. A null error message means the method
        // returns without showing anything.
        if(!isSupportedDBVersion)
        {
            if(supportedDBVersionErrorMsg != null)
                showMessageDialog(TSUtils.getRecursiveLocalizedString(supportedDBVersionErrorMsg), JOptionPane.ERROR_MESSAGE);
            
            return;
        }

        
        // getConfigurationMode() returns null when mode configuration is not applicable or no mode
        // button is selected, so this call needs an applicable, selected mode.
        if(getConfigurationMode().equals(ConfigurationMode.DATAGUARD_LOG_SHIPPING))
        {
            //resolving Transport IDs
            if (!resolveDataGuardTransportIds())
                return;
        
            if( !validTransportIDs )
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DataGuardNoTransportIDs), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else
        {
            //Resolving ASM Information
            if (!resolveASMInfo())
                return;
        
            
            //Local mode without ASM has nothing to configure
            if( makeVisible && getConfigurationMode().equals(ConfigurationMode.LOCAL) &&
                asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_NOT_NEEDED) )
                
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AdvancedConfigurationNotNeeded), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            if( asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && 
                    ( getConfigurationMode().equals( InstanceInfo.ConfigurationMode.REMOTE_LOG_READING) &&
                            advancedConfigurationDialog.isExaDataSource() ) )
            {            
                showMessageDialog( TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError), JOptionPane.ERROR_MESSAGE );
                // The half-built dialog is dropped so the next call builds a new one.
                advancedConfigurationDialog = null;
                return;                
            }
            
            if( asmRequirements.equals(ASM_USAGE_REQUIREMENTS.ASM_INFO_REQUIRED) && 
                getConfigurationMode().equals(ConfigurationMode.REMOTE_LOG_READING) &&
                TSUtils.isWindows() )
            {
                showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OSRemoteConfigurationNoMultiplexError), JOptionPane.ERROR_MESSAGE);  
                advancedConfigurationDialog = null;
                return;
            }
            

            // Set the Prefered AsmControl Size 
            advancedConfigurationDialog.setPreferedASMControlSize( tnsNameComboBox.getSize() );
        }
        
        // With makeVisible false, the dialog is only filled in, so validateModeConfiguration can
        // read and validate it without showing it.
        if(makeVisible)
            advancedConfigurationDialog.setVisible(true);
        else
            advancedConfigurationDialog.initialize();
    }

    
    /**
     * Retrieving the TransportIDs. 
     * Shows a progress dialog while retrieving.
     * And Handles the Validations at Dialog level
     */   
    protected boolean resolveDataGuardTransportIds()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
        try
        {
            // The probe runs against a throw-away instance, so the commit below never touches
            // instanceConfig.
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            // No worker thread is started on this path, so the temp instance has to be deleted
            // here or nothing deletes it.
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();        
        // Forces DataGuard mode on the temp instance so the transport-id request runs in that mode
        // whatever the temp instance held.
        tempInstance.setConfigurationMode(ConfigurationMode.DATAGUARD_LOG_SHIPPING);
        
        // Only records the request. The ids and names are read from tempInstance after commit in
        // the worker.
        tempInstance.requestTransportIds();
        
        final ProgressDialog transportIdsProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingTransportIds));
        transportIdsProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        // Nothing else closes the progress dialog on this path, so it is destroyed
                        // before returning.
                        destroyProgressDialog(transportIdsProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(transportIdsProgressDialog);
                        return;
                    }
                    
                    // Reached only when commit succeeded. On the error and cancel paths above,
                    // validTransportIDs keeps whatever value it had before.
                    int [] transportIds = tempInstance.getTransportIds();
                    String [] transportNames  = tempInstance.getTransportNames();
                    
                    // Ids and names are paired by index, so null, empty or unequal-length arrays
                    // count as invalid. For example, 3 ids with 2 names is rejected.
                    if( (transportIds == null) || (transportIds.length == 0 ) || (transportNames == null) || ( transportNames.length != transportIds.length ))
                    {
                        validTransportIDs = false;
                    }
                    else
                    {
                        validTransportIDs = true;
                        advancedConfigurationDialog.setTransportIds(transportIds, transportNames);
                    }
                    
                    // Set whether or not the transport ids were valid.
                    advancedConfigurationDialog.setSystemLogNamePattern(tempInstance.getSystemLogNamePattern());
                    
                    destroyProgressDialog(transportIdsProgressDialog);
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    // System.exit does not return, so the finally clause below does not run on
                    // this path and the temp instance is not deleted.
                    System.exit( 1 );
                }
                finally
                {
                    // Runs on every other exit from the worker, including the early returns in the
                    // catch blocks, so each probe removes its temp instance exactly once.
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers read the fields set by the worker thread (validTransportIDs, the transport data
        // in advancedConfigurationDialog) as soon as this method returns, so this call has to stay
        // after start() and the worker must have finished by the time it returns.
        transportIdsProgressDialog.setVisible();
        
        return true;
    }

    /**
     * Retrieving the Database ASM Information.
     * Shows a progress dialog while retrieving.
     * And Handles the Validations at Dialog level
     */
    protected boolean resolveASMInfo()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
        try
        {
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();
        tempInstance.requestASMInfo();
        
        final ProgressDialog asmInfoProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingASMInfo));
        asmInfoProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        destroyProgressDialog(asmInfoProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(asmInfoProgressDialog);
                        return;
                    }
                    
                    destroyProgressDialog(asmInfoProgressDialog);
                    
                    asmRequirements = tempInstance.getASMUsageRequirements();
                    advancedConfigurationDialog.setSystemAsmORCLPath(tempInstance.getSystemAsmORCLPath());
                    advancedConfigurationDialog.setASMRequired(asmRequirements, tempInstance.isAsmORCLPathNeeded());
                    advancedConfigurationDialog.setAsmTnsNameFileLocation(tempInstance.getAsmTnsNameFileLocation());
                    advancedConfigurationDialog.setIsExaDataSource(tempInstance.isExaDataSource());
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    System.exit( 1 );
                }
                finally
                {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers test asmRequirements right after this returns, and that field is only written by
        // the worker above, so this call must stay after start().
        asmInfoProgressDialog.setVisible();
        
        return true;
    }

    /**
     * Validating the Database Version is supported by Cdc or not.
     * Shows a progress dialog while validating.
     * And Handles the Validations at Dialog level
     */
    
    protected boolean validateDBSupportedVersion()
    {
        final   TsInstanceConfig    tempInstance;
        
        //Try To Create TempInstance 
        try
        {
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        if( !success )
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        
        tempInstance.skipSaveServerValues();
        tempInstance.requestValidateSupportedDBVersion();
        
        final ProgressDialog validateSupportedDBVersionProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingSupportedDBVersion));
        validateSupportedDBVersionProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_Title));

        new TsThread("Config Tool Apply") {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        // User canceled
                        Trace.trace(e);
                        destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                        return;
                    }
                    
                    destroyProgressDialog(validateSupportedDBVersionProgressDialog);
                    
                    //Retrieve whether DBVersion is supported by CDC or not
                    isSupportedDBVersion = tempInstance.isSupportedDBVersion(); 
                    // The message may be null. The caller only shows it when it is not.
                    supportedDBVersionErrorMsg = tempInstance.getSupportedDBVersionErrorMessage();
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    System.exit( 1 );
                }
                finally
                {
                    tempInstance.deleteInstanceIfPossible();
                }
            }
        }.start();

        // Callers test isSupportedDBVersion right after this returns, and that field is only
        // written by the worker above, so this call must stay after start().
        validateSupportedDBVersionProgressDialog.setVisible();
        
        return true;
    }
    
    /**
     * Return the Mode Of Use.
     * 
     * @return ConfigurationMode
     */
    public ConfigurationMode getConfigurationMode()
    {
        if( !modeConfigurationApplicable )
        {
            // Returns null, not a mode, whenever mode configuration is not applicable.
            return null;
        }
        
        if( localModeButton.isSelected() )
        {
            return ConfigurationMode.LOCAL;
        }
        
        if( remoteLogReadingModeButton.isSelected() )
        {
            return ConfigurationMode.REMOTE_LOG_READING;
        }

        if( manualLogShippingModeButton.isSelected() )
        {
            return ConfigurationMode.MANUAL_LOG_SHIPPING;
        }
        
        if( dataGuardLogShippingModeButton.isSelected() )
        {
            return ConfigurationMode.DATAGUARD_LOG_SHIPPING;
        }
        
        // Returns null when no mode button is selected.
        return null;
    }

    
    /**
     * Set the Configuration Mode.
     */
    public void setConfigurationMode(ConfigurationMode mode)
    {
        // A null mode selects LOCAL. A value matching none of the four modes leaves the current
        // selection unchanged.
        if( mode == null || mode.equals(ConfigurationMode.LOCAL) )
        {
             localModeButton.setSelected(true);
        }
        else
        {
            if( mode.equals(ConfigurationMode.REMOTE_LOG_READING) )
            {
                 remoteLogReadingModeButton.setSelected(true);
            }
            else if( mode.equals(ConfigurationMode.MANUAL_LOG_SHIPPING) )
            {
                 manualLogShippingModeButton.setSelected(true);
            }
            else if( mode.equals(ConfigurationMode.DATAGUARD_LOG_SHIPPING) )
            {
                 dataGuardLogShippingModeButton.setSelected(true);
            }
        }
    }

    //--------------------------------------------------------------
    //----------------  Local     Function [private]      ----------
    //--------------------------------------------------------------

    /**
     * Method to check whether CONFIGURATION_MODE has been Changed 
     * for this Instance being configured. 
     */
    private boolean isConfigurationModeChanged()
    {
        return instanceConfig.isConfigurationModeChanged();
    }
     
    
    /**
     * Validate the mode related Configuration changes
     */
    private boolean validateModeConfiguration()
    {
        // Records whether the advanced dialog was created only for this validation. Such a dialog
        // is dropped on every exit so that a later visible open builds a fresh one. A dialog the
        // user already opened is kept.
        boolean   dispose = false;

        if( advancedConfigurationDialog == null )
        {
            initializeAdvancedConfigurationDialog(false);
            dispose = true;
        }

        //In case DBVersion is not supported do not validate further
        if(!isSupportedDBVersion)
        {
            if(dispose)
                advancedConfigurationDialog = null;
            
            return false;
        }
        
        // Manual log shipping skips the advanced dialog's validation entirely. It sets the mode
        // and clears the archive log directory to an empty string.
        if( getConfigurationMode().equals(ConfigurationMode.MANUAL_LOG_SHIPPING) )
        {
            instanceConfig.setConfigurationMode(ConfigurationMode.MANUAL_LOG_SHIPPING);
            instanceConfig.setArchiveLogDirectory("");
            
            if(dispose)
                advancedConfigurationDialog = null;

            return true;
        }

        //Calling TsAdvancedConfiguration Dialog's dialogValidation function
        boolean modeConfigurationValidation = advancedConfigurationDialog.doValidation(false);

        // Values are copied into instanceConfig only when validation passes. On failure,
        // instanceConfig is left unchanged.
        if(modeConfigurationValidation) 
        {
            //settings the values in TsInstanceConfig Object
            advancedConfigurationDialog.setUserValues(instanceConfig);
            
            if(dispose)
                advancedConfigurationDialog = null;
            
            return true;
        }
        else
        {
            if(dispose)
                advancedConfigurationDialog = null;
            
            return false;
        }
    }

}
