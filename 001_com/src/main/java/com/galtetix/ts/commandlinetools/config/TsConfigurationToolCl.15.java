package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class TsConfigurationToolCl {

    /**
     * Exception thrown when user wants to abort a configuration operation.
     */
    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Exception thrown when user wants to retry an incorrect configuration operation.
     */
    public static class RetryException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /** flag indicating whether db name parameter is applicable for db type */
    private static boolean dbNameApplicable;
    /** flag indicating whether db name parameter is selectable for db type */
    private static boolean dbNameSelectable;
    /** flag indicating whether SQL92 parameters are applicable for db type */
    private static boolean sql92ParamsApplicable;
    
    private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
    
    /**
     * Validate the mount point overrides and, if the validation failed,
     * ask the user whether to retry or abort.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     * @return true if the validation succeeded, false if it failed and the user chose to retry.
     * @throws AbortException
     */
    private static boolean validateMountPointOverrides(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // check mount point overrides
        boolean result = validate(instance, false, true, false);
        if(result == false) {
            boolean retry = reportError(null, getErrorPrompt(firstTime, false));
            if(retry == true) {
                return false;
            } else {
                throw new AbortException();
            }
        } else {
            return result;
        }
    }

    /**
     * Validate ASM, mount point overrides and data guard parameters. 
     * Perform commit operation but skip the remote save step.
     * 
     * @param instance instance config [IN]
     * @param validateASM
     * @param validateMountPoints
     * @param validateDataGuard
     * @return boolean success or failure of validation
     */
    private static boolean validate(TsInstanceConfig instance, boolean validateASM, boolean validateMountPoints, boolean validateDataGuard) {
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ValidatingAdvancedConfiguration));
        {
            // validate against a temporary instance holding a copy of the values
            TsInstanceConfig tempInstance = createTempInstance();
            try {
                // copy common values
                copyDbConnectionRelatedValues(instance, tempInstance);        
                copyAdvancedConfigurationRelatedValues(instance, tempInstance);
                // skip saving values to the server
                tempInstance.skipSaveServerValues(); 
                if(validateASM == true) {
                    tempInstance.requestValidateASMParameters();
                }
                if(validateMountPoints == true) {
                    tempInstance.requestValidateMountPointOverrides();
                }
                if(validateDataGuard == true) {
                    tempInstance.requestValidateLogShippingParameters();
                }
                try {
                    tempInstance.commit(new ArrayList<>(), new CommitInteractionsImpl());                
                    TSUtils.stdoutPrintln();
                } catch(TsConfigUserException e) {
                    Trace.traceAlways(e);
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                    TSUtils.stdoutPrintln(e.getMessage()); 
                    return false; 
                } catch(TsConfigUserCancelException e) {
                    Trace.trace(e);
                    return false;
                }
                    
                // commit has been successful, parse the results
                return handleValidationResults(tempInstance, validateASM, validateMountPoints, validateDataGuard);
                
            } finally {
                tempInstance.deleteInstanceIfPossible();
            }
        }
    }

    /**
     * Copy the ASM, mount point override and data guard values from one instance to another.
     * 
     * @param fromInstance source instance config [IN/OUT]
     * @param toInstance target instance config [OUT]
     */
    private static void copyAdvancedConfigurationRelatedValues(TsInstanceConfig fromInstance, TsInstanceConfig toInstance) {
        // ASM
        toInstance.setAsmHome(fromInstance.getAsmHome());
        toInstance.setAsmUser(fromInstance.getAsmUser());
        toInstance.setAsmPassword(fromInstance.getAsmPassword());
        toInstance.setAsmSID(fromInstance.getAsmSID());
        toInstance.setAsmORCLPath(fromInstance.getAsmORCLPath());
        toInstance.setAsmTnsNameFileLocation(fromInstance.getAsmTnsNameFileLocation());
        // mounpoint overrides
        toInstance.setMountPointOverrides(fromInstance.getMountPoints(), fromInstance.getMountPointOverrides());
        // data guard log shipping properties
        String physicalStandbyDbPassword = fromInstance.getPhysicalStandbyDbPassword();
        if ("\u0001===========".equals(physicalStandbyDbPassword) &&
            (fromInstance.getConfigurationMode().equals(InstanceInfo.ConfigurationMode.DATAGUARD_LOG_SHIPPING))) { // in validation mode when user has left the dummy as is
            TSUtils.stdoutPrintln();
            changePhysicalStandbyDbPassword(fromInstance, false, true);
            physicalStandbyDbPassword = fromInstance.getPhysicalStandbyDbPassword();
        }
        toInstance.setArchiveLogDirectory(fromInstance.getArchiveLogDirectory());
        toInstance.setLogNamePattern(fromInstance.getLogNamePattern());
        toInstance.setTransportId(fromInstance.getTransportId());
        toInstance.setPhysicalStandbyDbInstallDir(fromInstance.getPhysicalStandbyDbInstallDir());
        toInstance.setPhysicalStandbyOraTnsName(fromInstance.getPhysicalStandbyOraTnsName());
        toInstance.setPhysicalStandbyDbUser(fromInstance.getPhysicalStandbyDbUser());
        toInstance.setPhysicalStandbyDbPassword(physicalStandbyDbPassword);
    }

    /**
     * Handle validation results after running commit in skip save step mode
     * 
     * @param instance instance config [IN] being validated
     * @param validateASM
     * @param validateMountPoints
     * @param validateDataGuard
     * @return true if validation was successful, false otherwise. 
     */
    private static boolean handleValidationResults(TsInstanceConfig instance, boolean validateASM,
            boolean validateMountPoints, boolean validateDataGuard) {
        boolean result = true;
        // check if there are any invalid ASM params
        if(validateASM == true && !instance.isAsmValidationSuccessful()) {
            boolean errorMsgRetrieved = false;
            if(!instance.isAsmLoginValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_LoginInvalid));
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                errorMsgRetrieved = true;
                result = false;
            }
            if(!instance.isAsmORCLPathValid()) {
                if(errorMsgRetrieved == false) {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_ASM_ORCLPathInvalid));
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                }
                result = false;
            }
            if(instance.isAsmLoginValid() && instance.isAsmORCLPathValid()) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getAsmValidationErrorMessage()));
                result = false;
            }
        }
        if(validateDataGuard == true && !instance.isLogShippingValidationSuccessful()) {
            LocalizableString errorMsg = instance.getLogShippingErrorMessage();
            // just display all invalid params
            if(!instance.isLogShippingArchiveLogPathValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid));
                result = false;
            }
            if(!instance.isLogShippingLogNamePatternValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid));
                result = false;
            }
            if(!instance.isLogShippingPhysicalStandbyConnectionValid()) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid));
                if(errorMsg != null) {
                    TSUtils.stdoutPrintln();
                    TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(errorMsg));
                    TSUtils.stdoutPrintln();
                }
                result = false;
            }
            // fall back to a general error if no specific message is available
            if(errorMsg == null) {
                errorMsg = new LocalizableString(ResourceKey.TsConfigurationTool_UnknownError); 
            }
            if(result == true) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(errorMsg));
                result = false;
            }
        }

        if(validateMountPoints == true) {
            int mountPointOverrideStatus = instance.getMountPointOverrideStatus();
            if(mountPointOverrideStatus == 1) {
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(instance.getMountPointOverridesErrorMessage()));
                result = false;
            } else if (mountPointOverrideStatus == 2) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MissingMountPoints));
                ArrayList<String> missingMountPoints = instance.getMissingMountPointOverrides();
                for (String missingMountPoint : missingMountPoints) {
                    TSUtils.stdoutPrintln(missingMountPoint);
                }
            }
        }
        return result;
    }

    /**
	 * Change SQL92 parameters
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 * @param isRecovering if it is recovering from a previously interrupted configuration
	 */
	private static void changeSQL92Params(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException, RetryException {
		if (sql92ParamsApplicable == true) {
		    configureJDBCDrivers(instance, firstTime);
		    changeJDBCClassname(instance, firstTime); 
            configureJdbcUrl(instance, firstTime);
            configureJdbcSchema(instance, firstTime);
		}
	}

    /**
     * Menu loop for listing, adding and deleting the JDBC driver classpath entries.
     * 
     * @param instance instance configuration [IN/OUT]
     * @param firstTime if it is the first time for creating the instance, or editing it
     */
    private static void configureJDBCDrivers(TsInstanceConfig instance, boolean firstTime) {
        String classpath = instance.getInstanceClasspath();
        assert (classpath != null);
        List classpathList = new ArrayList(Arrays.asList(classpath.split(PATH_SEPARATOR))); // need to ensure it is modifiable
        while(classpathList.remove("")); //$NON-NLS-1$
        String[] menu;
        while(true) {
            clearScreen();
            String title;
            String classPathAddPrompt = ConfigConstants.SQL92_ADD_CLASSPATH_PROMPT;
            if(firstTime == true) {
                title = ConfigConstants.SQL92_ADD_CLASSPATH_TITLE;
                menu = (String[])newClasspathMenuSQL92.clone();
                menu[4] = MessageFormat.format(menu[4], instance.getName());
            } else {
                title = ConfigConstants.SQL92_EDIT_CLASSPATH_TITLE;
                menu = (String[])classpathMenu.clone();
                menu[4] = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit), instance.getName());
            }
            if(classpathList.size() < 1) {
                menu[0] = null;
                menu[2] = null;
                menu[4] = null;
                classPathAddPrompt = ConfigConstants.SQL92_ADD_CLASSPATH_ONLY_PROMPT; 
            }
            title = MessageFormat.format(title, instance.getName());
            printTitle(title);        
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriverInformationLabel));
            TSUtils.stdoutPrintln();
            printMenu(menu);
            int functionNumber = readUserSelection(menu);
            TSUtils.stdoutPrintln();
            switch(functionNumber) {
                case 0:
                    listClasspath(classpathList, title, ConfigConstants.SQL92_CLASSPATH_LIST_PROMPT, ConfigConstants.CLASSPATH_LIST_HEADER);
                    break;
                case 1:
                    addClasspath(classpathList, classPathAddPrompt);
                    break;
                case 2:
                    deleteClasspath(classpathList, title, ConfigConstants.SQL92_DELETE_CLASSPATH_PROMPT, ConfigConstants.CLASSPATH_LIST_HEADER);
                    break;
                case 4:
                    instance.setInstanceClasspath(formatClasspath(classpathList));
                    return;
                default:
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                    printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    /**
	 * Change classname param for sql92 db types.
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 */
	private static void changeJDBCClassname(TsInstanceConfig instance, boolean firstTime) throws AbortException {
		String classpath = instance.getInstanceClasspath();
		assert (classpath != null);
		String[] classpathList = classpath.split(PATH_SEPARATOR);
        int choice = promptListChoice(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCDriverLabel), classpathList, TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverSelect), null);
        String currentJarName = classpathList[choice];
        boolean showAllClasses = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverSelectFilter), false);
        ArrayList<String> classList = resolveJarClasses(currentJarName, !showAllClasses);
        if(classList.size() < 1) {
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered), getErrorPrompt(firstTime, false));
            if(retry == true) {
                changeJDBCClassname(instance, firstTime);
                return;
            }
            throw new AbortException();
        }
        // select JDBC class name
        choice = promptListChoiceAdvanced(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClass), (String[]) classList.toArray(new String[classList.size()]), 
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassEnterChoice), TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectJDBCDriverClass), 
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JDBCDriverClassEnterChoiceError), getErrorPrompt(firstTime, false), instance.getJdbcClassname());
        String driverClass = classList.get(choice);
        instance.setJdbcClassname(driverClass);
	}

    /**
     * List the class names contained in a jar file, optionally only those implementing java.sql.Driver.
     * 
     * @param currentJarName path of the jar file
     * @param filterDriversOnly if true, only JDBC driver classes are returned
     * @return the class names found, empty if the file is not a jar or cannot be read
     */
    private static ArrayList<String> resolveJarClasses(String currentJarName, boolean filterDriversOnly) {
        ArrayList<String> currentJarFile = new ArrayList<String>();
        File myFile = new File(currentJarName);
        ClassLoader loader = null;

        if (myFile != null) {
            String filePath = myFile.getAbsolutePath();
            if (filePath.toLowerCase().endsWith("jar")) { //$NON-NLS-1$
                JarFile jarFile = null;
                try {
                	if(filterDriversOnly) {
                		File myJarFile = new File(filePath);
                		loader = new URLClassLoader(new URL[] { myJarFile.toURI().toURL() });
                	}
                    jarFile = new JarFile(filePath);
                    Enumeration en = jarFile.entries();
                    while (en.hasMoreElements()) {
                        JarEntry jarEntry = (JarEntry) en.nextElement();
                        String name = jarEntry.getName();
                        if (name.toLowerCase().endsWith(".class")) { //$NON-NLS-1$
                            String className = name.substring(0, name.length() - 6).replace('/', '.');

                            if (filterDriversOnly) {
                            	try {       
                                    Class c = loader.loadClass(className);
                                    if(Driver.class.isAssignableFrom(c)) {
                                        currentJarFile.add(className);
                                    }
                                } catch (ClassNotFoundException e) {
                                    // unable to load and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (NoClassDefFoundError e) {
                                    // unable to load and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (LinkageError e) {
                                    // unable to load the stub and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                } catch (Exception e) {  
                                    // unable to load the stub and determine instanceof
                                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e); //$NON-NLS-1$
                                }
                            } else {
                                currentJarFile.add(className);
                            }
                        }
                    }
                } catch (MalformedURLException e1) {
                    // unable to load and determine instanceof
                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e1); //$NON-NLS-1$
                } catch (IOException e2) {
                    // unable to load and determine instanceof
                    Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e2); //$NON-NLS-1$
                } finally {
                    if (jarFile != null) { 
                        try {
                            jarFile.close();
                        } catch (IOException ex) {
                            Trace.trace(ex);
                        }
                    }
                }
            }
        }
        return currentJarFile;
    }
    
    /**
     * Configure JDBC URL.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     */
    private static void configureJdbcUrl(TsInstanceConfig instance, boolean firstTime) {
        String url = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterJDBCConnectionURL), instance.getJdbcURL());
        instance.setJdbcURL(url);
    }

    /**
     * Configure the metadata schema; only prompted when creating the instance.
     * 
     * @param instance instance config [IN/OUT]
     * @param firstTime
     */
    private static void configureJdbcSchema(TsInstanceConfig instance, boolean firstTime) {
        if(firstTime == true) {
            String schema = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnter), instance.getSchema());        
            instance.setSchema(schema);
        }
    }    

	/**
	 * Change mysql host parameter
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 * @param isRecovering if it is recovering from a previously interrupted configuration
	 */
	private static void changeMySqlHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
		String errorPrompt = getErrorPrompt(firstTime, isRecovering);
		String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMySqlHost);
		while (true) {        
			String mySqlHost = promptStringParameter(prompt, instance.getDbHost());
			if (!"".equals(mySqlHost)) { //$NON-NLS-1$
				instance.setDbHost(mySqlHost);
				break;
			} else {
				// fall back to the default host before reporting the error
				instance.setDbHost("localhost"); //$NON-NLS-1$
				boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MySqlHostCantBeEmpty), errorPrompt);
				if (retry == false) {
				    throw new AbortException();
				} 			
			}
		}
	}


	/**
	 * Change dbname param
	 * 
	 * @param instance instance configuration [IN/OUT]
	 * @param firstTime if it is the first time for creating the instance, or editing it
	 */
	private static void configureMySqlDbName(TsInstanceConfig instance, boolean firstTime) {
		if((dbNameApplicable == true) && !dbNameSelectable) {
			// mysql prompt changes depending whether it is an initial configuration
			String prompt;
			if(firstTime == true) {
				prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterDBName);
			} else {
				prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewDBName);
			}
			String name = promptStringParameter(prompt, instance.getDbName());
			instance.setDbName(name);
			instance.setSchema(name);
		} 
	}

    private static void changeMySqlBinaryLogLocation(TsInstanceConfig instance) {
        String mySqlBinaryLogDirectory = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterMySqlBinarLogDirectory), instance.getMySqlBinaryLogDirectory());
        instance.setMySqlBinaryLogDirectory(mySqlBinaryLogDirectory);
    }
}
