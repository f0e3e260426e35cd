package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Container for the Oracle configuration information needed by TS. A TsOracleConfig object can be used to check if the
 * configuration information is valid.
 */
public class TsOracleConfig {
	
	/**
	 * Class for representing entries in the TNSNAMES.ORA file.
	 */
	public static class TnsEntry {
		/**
		 * The enclosing class's static parsing methods fill these fields directly. An entry built
		 * without details carries only its name.
		 */
		private final String name;
		private boolean tcpEntry;
		private String host;
		private String port;
		private String serviceName;
		private String sid;
		private String instanceName;
		private boolean multiplePortsFound;
		
		public TnsEntry(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Checks whether address information is provided for a TCP connection.
		 */
		public boolean isTcpEntry() {
			return tcpEntry;
		}

		/**
		 * Returns the address host (local host in case of a local connection).
		 */
		public String getHost() {
			return host;
		}

		/**
		 * Returns the address port (1521 in case of a local connection).
		 */
		public String getPort() {
			return port;
		}

		/**
		 * Returns the SID for the connection.
		 */
		public String getSid() {
			return sid;
		}

		/**
		 * Returns the service name for the connection.
		 */
		public String getServiceName() {
			return serviceName;
		}

		/**
		 * Returns the instance name for the connection.
		 */
		public String getInstanceName() {
			return instanceName;
		}

		/**
		 * Returns true if the address information contained multiple ports for TCPIP entries.
		 */
		public boolean multiplePortsFound() {
			return multiplePortsFound;
		}
	}
	
	/**
	 * Exception for parsing the TNSNAMES.ORA file.
	 */
	public static class ParseException extends CdcException {
		/**
		 * Bare bones constructor.
		 */
		ParseException(LocalizableString msg) {
			super(msg);
		}
	}
	
	/**
	 * Name of the file with Oracle data location information.
	 */
	public static final String TNSNAMES_FILENAME = "tnsnames.ora";

	/**
	 * Pattern for identifying comment lines.
	 */
	private static final Pattern commentPattern = Pattern.compile("\\s*\\#.*");
	/**
	 * Pattern for identifying entry names in the TNSNAMES.ORA file.
	 */
	private static final Pattern namePattern = Pattern.compile("\\s*([^ \\t\\n\\r=]+)\\s*=");
	/**
	 * Pattern for identifying subgroups in the TNSNAMES.ORA file.
	 */
	private static final Pattern startNodePattern = Pattern.compile("\\s*\\(");
	
	private static final String pathSeparator = System.getProperty("path.separator");
	private static final String fileSeparator = System.getProperty("file.separator");
	/**
	 * Written with ':' and '/' and rewritten to the platform separators. It matches only when the
	 * whole class path contains <home>/jdbc/lib/ojdbc14.jar. Group 2 is <home> and cannot cross a
	 * path separator. On Unix, "/a.jar:/opt/ora/jdbc/lib/ojdbc14.jar" gives "/opt/ora".
	 */
	private static final Pattern classpathPattern = Pattern.compile("(.*\\:)?([^:]+)\\/jdbc\\/lib\\/ojdbc14.jar(\\:.*)?".replaceAll("\\:", "\\"+pathSeparator).replaceAll("\\/", "\\"+fileSeparator));

	/**
	 * Null until getTnsList parses successfully or clearTnsList is called.
	 */
	private List<TnsEntry> tnsList = null; // Valid oracle TNS information.
	private final String oraHome;
	private boolean valid = false;
	private boolean oracleHomeHasTnsNames = false;
	private File jdbcJar = null;
	private boolean parsed = false;
	private File tnsNames;
	private String oracleHomeTnsNamesLocation = null;
	private String errorString = null;
	private String notValidMessageCL = null;
	private String notValidMessageGUI = null;
	private String tnsNamesFileLocationNotValidMessageCL = null;
	private String tnsNamesFileLocationNotValidMessageGUI = null;
	private boolean isASM = false;  //indicates whether ASM home is to be validated or not.
	private static final String ORACLE_HOME_PARAMETER_NAME = TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ORACLEHOMEParameterName);
	private static final String ASM_ORACLE_HOME_PARAMETER_NAME = TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ASMORACLEHOMEParameterName);

   /**
	 * Constructor. Validates the given Oracle home.
	 */
	public TsOracleConfig(String oraHome) {
		this(oraHome, false);
	}

	
	/**
	 * Constructor. Validates the given Oracle home.
	 * @param oraHome
	 * @param isASM indicates whether the ora home is asm's ora home or not. This selects the parameter name used
	 *        in the validation messages.
	 */
	public TsOracleConfig(String oraHome, boolean isASM) {
		
		this.isASM = isASM;
		String parameterName = isASM ? ASM_ORACLE_HOME_PARAMETER_NAME : ORACLE_HOME_PARAMETER_NAME;
		this.oraHome = oraHome;
		// Checks run in this order. The first failure sets both messages and returns with valid
		// false, so later checks can rely on an existing home, bin folder and library path.
		if (oraHome == null || oraHome.equals("")) {
			//message shown when oracle home is not specified from command line
			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified ,new String[] {parameterName});
			//message shown when oracle home is not specified from GUI
			notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified
					, new String[] {parameterName});
			return;
		}
		
		File dir = new File(oraHome);

		//check if oracleHome exists or not 
		if (!dir.exists()) {
			//Message shown when oracle home does not exist from command line 
			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist  ,new String[] {parameterName,oraHome});
			//Message shown when oracle home does not exist from GUI
			notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist ,new String[] {parameterName});
			return;
		}
			
		//check if bin folder exists or not 
		File binFolder = new File(dir, "bin");
		if (!binFolder.exists()) {
			//Message shown when bin folder doesn't exists while validating oracle home from command line
			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin ,new String[] {parameterName,oraHome});
			//Message shown when bin folder doesn't exists while validating oracle home from GUI
			notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin,new String[] {parameterName});
			return;
		}
		
		//check if lib folder exists or not 
		File oracleLibraryPath = getLibPath(TSUtils.isWindows());
		if (!oracleLibraryPath.exists()) {
			//Message shown when the library folder doesn't exists while validating oracle home from command line
			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath,new String[] {parameterName,oraHome});

			//Message shown when the library folder doesn't exists while validating oracle home from GUI
			notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveLibPath,new String[] {parameterName});
			return;
		}
		
		//check if library file exists or not 
		File oracleLibraryFile = getOracleLibraryFile();
		if (!oracleLibraryFile.exists()) {
			//Message shown when lib/oci.dll doesn't exists while validating oracle home from command line
			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile
					, new String[] {parameterName,oracleLibraryPath.getAbsolutePath(),oracleLibraryFile.getName()});
			//Message shown when lib/oci.dll doesn't exists while validating oracle home from GUI
			notValidMessageGUI= TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesLibFile,new String[] {parameterName, oracleLibraryFile.getName()});
			return;
		}
		
		
		//following check does an existence check on the network/admin directory and the tnsnames.ora file and on failure,
		//defaults the oracle home to valid only for one specific product.
		File networkAdminDir = new File(dir, "network/admin");
		// A missing network/admin or tnsnames.ora does not return. The messages are set and
		// validity is decided by the product check below.
		if (!networkAdminDir.exists()) {
			//Message shown when network/admin folder doesn't exists while validating oracle home from command line
			oracleHomeHasTnsNames = false;

			notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin ,new String[] {parameterName,oraHome});
			//Message shown when network/admin folder doesn't exists while validating oracle home from GUI 
			notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin
					, new String[] {parameterName});
		}else{

			//check if tnsnames.file exists or not 
			tnsNames = new File(dir, "network/admin/tnsnames.ora");
			if (!tnsNames.exists()){
				//Message shown when tnsnames.ora file doesn't exists while validating oracle home from command line
				notValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE
						, new String[] {parameterName,networkAdminDir.getAbsolutePath()});
				//Message shown when tnsnames.ora file doesn't exists while validating oracle home from GUI
				notValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE
						, new String[] {parameterName});

			} else {
				//everything is valid. set oracleHomeHasTnsNames to true , that indicates we have tns names.
				oracleHomeHasTnsNames = true;
				// This is the directory holding tnsnames.ora, not the file.
				oracleHomeTnsNamesLocation = tnsNames.getParent();
				valid = true;
				return;
			}
		}

		// Without a tnsnames.ora the home counts as valid only when the product is 8. The
		// not-valid messages stay set even then.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
			valid = true;
		} else {
			valid = false;
		}

	}
	
	/**
	 * Gives the oracle home library file.
	 */
	public File getOracleLibraryFile()
	{
		if(!TSUtils.isWindows())
		{
			// Uses libclntsh with the platform library extension under lib. Windows uses oci.dll
			// under bin.
			return new File(getLibPath(false),"libclntsh." + TSUtils.getLibraryExtension());
		}
		else 
		{
			return new File(getLibPath(true),"oci.dll");
		}
	}
	
	/**
	 * Gives the error message for Oracle configuration needed by CLI (Command Line Interface).
	 */
	public String getOracleConfigNotValidMessageCl() {
		return notValidMessageCL;
	}
	
	/**
	 * Gives the error message for Oracle configuration needed by GUI.
	 */
	public String getOracleConfigNotValidMessageGUI() {
		return notValidMessageGUI;
	}
	
	/**
	 * Gives the error message for Tns Names File Location needed by CLI (Command Line Interface).
	 */
	public String getTnsNamesFileLocationNotValidMessageCl() {
		return tnsNamesFileLocationNotValidMessageCL;
	}
	
	/**
	 * Gives the error message for Tns Names File Location needed by GUI.
	 */
	public String getTnsNamesFileLocationNotValidMessageGUI() {
		return tnsNamesFileLocationNotValidMessageGUI;
	}
	
	/**
	 * Returns true if oracle home has tnsnames file and false, if it does not.
	 */
	public boolean oracleHomeHasTnsNamesFile(){
		return oracleHomeHasTnsNames;
	}
	
	/**
	 * Returns the tnsnames file location. This method only makes sense if oracleHomeHasTnsNames has returned true.
	 */
	public String getOracleHomeTnsNamesLocation(){
		return oracleHomeTnsNamesLocation;
	}
	
	/**
	 * Validates TNSNames File Location: the directory must exist and contain a tnsnames.ora file.
	 * 
	 * @param tsn_admin_dir
	 * @return true if the location is valid
	 */
	public boolean validateTNSNamesFileLocation(String tsn_admin_dir){
		
		// Only the location messages are set here. tnsNames is not changed; setTnsNameFileLocation
		// does that.
		String parameterName = isASM ? ASM_ORACLE_HOME_PARAMETER_NAME : ORACLE_HOME_PARAMETER_NAME;
		if (tsn_admin_dir == null){
			tnsNamesFileLocationNotValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidTNSNameFileLocationNotSpecified
					, new String[] {parameterName});
			tnsNamesFileLocationNotValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationNotSpecified
					, new String[] {parameterName});
			return false;
		}
		
		File tsnAdminDir = new File(tsn_admin_dir);
		
		if (!tsnAdminDir.exists()){
			tnsNamesFileLocationNotValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotExist
					, new String[] {parameterName,tsn_admin_dir});
			tnsNamesFileLocationNotValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotExist
					, new String[] {parameterName});

			return false;
		}
		
		// Only existence is checked, and nothing is parsed.
		File tempTnsNames = new File(tsn_admin_dir, "tnsnames.ora");
		if (!tempTnsNames.exists()){
			tnsNamesFileLocationNotValidMessageCL = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE
					, new String[] {parameterName,tsnAdminDir.getAbsolutePath()});
			tnsNamesFileLocationNotValidMessageGUI = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE
					, new String[] {parameterName});

			return false;
		}
		
		return true;	
	}
	
	/**
	 * This is useful for setting the tnsnames.ora file location that user might have provided. For instance, 
	 * user might have provided tns-admin or something like that. The tnsList is parsed again on next access.
	 * 
	 * @param tsn_admin_dir directory.
	 */
	public void setTnsNameFileLocation(String tsn_admin_dir){
		// Forces the next getTnsList to reparse. tnsList keeps its old content until then, and is
		// still returned if the new file does not exist.
		parsed = false;
		
		if (tsn_admin_dir == null){
			tnsNames = null;
			return;
		}
		
		tnsNames = new File(tsn_admin_dir, "tnsnames.ora");
	}
	
	/**
	 * Returns the file location for tnsnames.ora file.
	 */
	public String getTnsNameFileLocation(){
		if (tnsNames != null){
			return tnsNames.getParent();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the tnsnames file.
	 */
	public File getTnsNameFile(){
		return tnsNames;
	}

	/**
	 * Parses a TNSNAMES.ORA file.
	 * 
	 * @param file File containing the TNSNAMES.ORA data
	 * @param parseDetailedInfo <code>false</code> will only set the entry name and ignore all other information.
	 * Setting this parameter to <code>true</code> will parse all values.
	 * 
	 * @return List of the entries defined in the TNSNAMES.ORA file
	 * 
	 * @throws IOException an error occurred accessing the TNSNAMES.ORA file
	 * @throws ParseException
	 */
	public static List<TnsEntry> parseTnsNames(File file, boolean parseDetailedInfo) throws IOException, ParseException 	{
		List<TnsEntry> tnsList = new ArrayList<TnsEntry>();
		// The size is checked before the buffer is presized to it. 50,000,000 characters is the
		// largest file accepted.
		int fileLength = (int)file.length();
		if (fileLength > 50000000) {
			throw new InternalIOException(new LocalizableString(ResourceKey.TsOracleConfig_FileTooBig));
		}
		StringBuilder buffer = new StringBuilder(fileLength);
		// Lines are joined with no separator and whole-line "#" comments are dropped, so a line
		// break never separates tokens. A "#" that follows other text on a line is kept.
		readFile(file, buffer);
		String str = buffer.toString();
		Matcher nameMatcher = namePattern.matcher(str);
		Matcher startNodeMatcher = startNodePattern.matcher(str);
		
		int start = 0;
		// Stops at the first position where no "name =" follows, so any trailing text that is not
		// an entry is ignored without error.
		while (lookingAt(nameMatcher, str, start)) {
			String name = nameMatcher.group(1);
			start += nameMatcher.end();
			ArrayList tns = new ArrayList();
			tns.add(name);
			// Continues from where the value ended. For a bracketed value that is just past the
			// last ")" consumed.
			start = matchValue(str,nameMatcher, startNodeMatcher, start, tns);
			TnsEntry tnsEntry = buildTnsEntry(tns, parseDetailedInfo);
			if (tnsEntry != null) {
				tnsList.add(tnsEntry);
			}
		}
		return tnsList;
	}

	/**
	 * Returns null, after tracing any parse error, when the entry has neither DESCRIPTION_LIST nor
	 * DESCRIPTION, or when detailed parsing finds its content incomplete. With parseDetailedInfo
	 * false every entry is kept with only its name.
	 */
	private static TnsEntry buildTnsEntry(ArrayList tns, boolean parseDetailedInfo) {
		// tns = {name, {DESCRIPTION, {ADDRESS, {PROTOCOL, {TCP}}, {HOST, {thisTreeAddress}}, {PORT, {1521}}}, {CONNECT_DATA, {SERVER, {DEDICATED}}, {SID, {trunk}}}}}
		// tsn = {name, {DESCRIPTION_LIST, {DESCRIPTION, {ADDRESS, {PROTOCOL, {TCP}}, {HOST, {thisTreeAddress}}, {PORT, {1521}}}, {CONNECT_DATA, {SERVER, {DEDICATED}}, {SID, {trunk}}}}, {DESCRIPTION, setupOthers}}}
		try {
			String name = (String) tns.get(0);

			TnsEntry tnsEntry = new TnsEntry(name);
			if (!parseDetailedInfo) {
				return tnsEntry;
			}

			ArrayList descriptionList = getChildNode(tns,"DESCRIPTION_LIST");
			if (descriptionList != null) {
				// Element 0 is the node name, so children start at index 1.
				for (int i = 1; i < descriptionList.size(); i++) {
					processOneDescription(tnsEntry, (ArrayList) descriptionList.get(i));
				}
				// More than one child after the name means more than one DESCRIPTION.
				if (descriptionList.size() > 2) {
					tnsEntry.multiplePortsFound = true; // Multiple ADDRESSes in different DESCRIPTIONs
				}
				
				return tnsEntry;
			} 

			ArrayList description = getChildNode(tns,"DESCRIPTION");
			if (description != null) {
				processOneDescription(tnsEntry, description);
				return tnsEntry;
			} 

			return null; // Neither DESCRIPTION_LIST or DESCRIPTION found in TNS entry
		} catch (ParseException e) {
			Trace.traceAlways(e);
			return null;
		}
	}

	private static void processOneDescription(TnsEntry tnsEntry, ArrayList description) throws ParseException {
		ArrayList addressList = getChildNode(description,"ADDRESS_LIST");
		if (addressList != null) {
			// Only the name is present, with no address nodes.
			if (addressList.size() < 2) {
				throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_NoAddressInfo));
			}
			boolean validAddressFound = false;
			for (int i = 1; i < addressList.size(); i++) {
				boolean validAddress = addAddress(tnsEntry, (ArrayList) addressList.get(i));
				// One valid address is enough. Invalid ones in the list are skipped without error.
				validAddressFound |= validAddress;
			}
			if (!validAddressFound) {
				throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_InsufficientAddressInfo));
			}
		} else {
			ArrayList address = getChildNode(description,"ADDRESS");
			if (address == null) {
				throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_NoAddressInfo));
			}
			boolean validAddress = addAddress(tnsEntry, address);
			if (!validAddress) {
				throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_InsufficientAddressInfo));
			}
		}
		
		ArrayList connectData = getChildNode(description,"CONNECT_DATA");
		if (connectData == null) {
			throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_NoConnectionInfo));
		}
		tnsEntry.sid = getChildNodeValue(connectData, "SID");
		tnsEntry.serviceName = getChildNodeValue(connectData, "SERVICE_NAME");
		// Either SID or SERVICE_NAME satisfies the entry, and both may be set.
		if (tnsEntry.sid == null && tnsEntry.serviceName == null) {
			throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_InsufficientConnectionInfo));
		}
		tnsEntry.instanceName = getChildNodeValue(connectData, "INSTANCE_NAME"); // optional
	}

	/**
	 * Keeps the first valid address, except that a later TCP address replaces a stored non-TCP
	 * one. Once a TCP address is stored, any further TCP address sets multiplePortsFound before it
	 * is checked.
	 */
	private static boolean addAddress(TnsEntry tnsEntry, ArrayList address) throws ParseException {
		String protocol = getChildNodeValue(address, "PROTOCOL");
		boolean tcpEntry = "TCP".equalsIgnoreCase(protocol);
		String host = getChildNodeValue(address, "HOST");
		String port = getChildNodeValue(address, "PORT"); // optional for local connections

		// host is only written after an address passes the checks below, so null means nothing has
		// been stored yet.
		boolean firstAddress = tnsEntry.host == null;
		boolean thisAddressBetter = tcpEntry && !tnsEntry.tcpEntry;
		if (!firstAddress && tcpEntry && tnsEntry.tcpEntry) {
			tnsEntry.multiplePortsFound = true;
		}

		// Non-TCP addresses get port "1521". TCPS keeps its HOST, and any other protocol also gets
		// host "localhost". PROTOCOL=IPC with no HOST or PORT therefore yields localhost and 1521.
		if (!tcpEntry) {
			// Non-TCPIP (e.g. PROTOCOL = IPC)
			if ("TCPS".equalsIgnoreCase(protocol)) {
				port = "1521";
			} else {
				host = "localhost";
				port = "1521";
			}
		}
		if (host == null || host.equals("")) {
			return false;
		}
		if (port == null) {
			return false;
		}
		try {
			// The port must parse as an int. Only the check matters, and the stored port stays the
			// original string.
			Integer.parseInt(port);
		} catch (NumberFormatException e) {
			return false;
		}
		
		if (firstAddress || thisAddressBetter) {
			tnsEntry.tcpEntry = tcpEntry;
			tnsEntry.host = host;
			tnsEntry.port = port;
		}
		return true;
	}

	private static String getChildNodeValue(ArrayList node, String childName) throws ParseException {
		ArrayList child = getChildNode(node, childName);
		if (child != null) {
			// A leaf node is exactly [name, value]. A child holding nested groups fails here
			// rather than returning null, and the message names the child.
			if (child.size() == 2 && (child.get(1) instanceof String)) {
				return ((String)child.get(1));
			}
			throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_NotText, new String[] {childName}));
		}

		return null;
	}

	/**
	 * Searches direct children only, case-insensitively, and returns the first match. String
	 * elements are skipped, including the node's own name at index 0.
	 */
	private static ArrayList getChildNode(ArrayList node, String nodeName) {
		Iterator it = node.iterator();
		while (it.hasNext()) {
			Object child = it.next();
			if (child instanceof ArrayList) {
				ArrayList childNode  = (ArrayList) child;
				assert childNode != null && childNode.size() > 0 : "Node name is always provided by the parser";

				if (nodeName.equalsIgnoreCase(childNode.get(0).toString())) {
					return childNode;
				}
			}
		}
		
		return null;
	}

	/**
	 * Checks whether the matcher matches the text of <code>str</code> beginning at <code>start</code>.
	 */
	private static boolean lookingAt(Matcher matcher, String str, int start) {
		// Matching runs on the tail from start, so end() and group offsets are relative to start.
		// Callers therefore add end() to start rather than assign it.
		matcher.reset(str.subSequence(start, str.length()));
		return matcher.lookingAt();
	}

	private static void readFile(File file, StringBuilder buffer) throws FileNotFoundException, IOException {
		BufferedReader reader = null;
		String line;
		try {
			// Decoded as UTF-8 whatever the platform default charset.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charsets.UTF8));
			while ((line = reader.readLine()) != null) {
				if (!commentPattern.matcher(line).matches()) { // Skip Comments
					buffer.append(line);
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Looks for the next name in the string and calls itself recursively if the
	 * value is a definition of a named group.
	 * @param str String to be parsed
	 * @param nameMatcher Generates the next name
	 * @param startNodeMatcher Generates the next named group, if there is one
	 * @param start Position to start looking from in <code>str</code>
	 * @param values Where the information is being added
	 * @return New <code>start</code> position in the <code>str</code> string
	 * @throws ParseException Parse error
	 */
	private static int matchValue(String str, Matcher nameMatcher, Matcher startNodeMatcher, int start, ArrayList values) throws ParseException
	{
		// Builds the tree read by getChildNode. Each node is a list whose element 0 is its name,
		// and whose other elements are either one trimmed String value or further node lists. A
		// value that does not start with "(" is a leaf.
		if (lookingAt(startNodeMatcher, str, start)) { // New group
			do {
				start += startNodeMatcher.end();
				
				// Get name
				if (!lookingAt(nameMatcher, str, start)) {
					throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_ParseError, new String[] {str.substring(start)}));
				}
				String name = nameMatcher.group(1);
				start += nameMatcher.end();

				// Get value
				ArrayList nodeValues = new ArrayList();
				nodeValues.add(name);
				start = matchValue(str, nameMatcher, startNodeMatcher, start, nodeValues);
				values.add(nodeValues);
				
				// Jump over ")"
				start = str.indexOf(")", start) + 1;
				// indexOf returned -1, which the +1 turned into 0.
				if (start == 0) {
					throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_UnmatchedBracket, new String[] {str}));
				}
			} while (lookingAt(startNodeMatcher, str, start));
		} else {
			int end = str.indexOf(")", start);
			if (end == -1) {
				throw new ParseException(new LocalizableString(ResourceKey.TsOracleConfig_3, new String[] {str}));
			}
			// A leaf runs up to the next ")", so a value can never contain ")". It may trim to an
			// empty string, which addAddress rejects for HOST.
			String value = str.substring(start, end);
			values.add(value.trim());
			// Leaves the ")" unconsumed so the caller's indexOf skips exactly this bracket.
			start = end; // Return the position of ")"
		}
		return start;
	}

	/**
	 * Call this method to determine the validity of the data in
	 * this TsOracleConfig.
	 * @return boolean true if the data in this TsOracleConfig is valid
	 * false otherwise.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Call this method to get the valid Oracle entries from the
	 * tnsList.
	 * @return List the List of valid Oracle entries from the
	 * tnsList.
	 */
	public List<TnsEntry> getTnsList() {
		// lazy parsing. parse only if necessary.
		if (!parsed && tnsNames != null && tnsNames.exists()){
			try {
				// Only entry names are parsed here. On failure parsed stays false, so the next
				// call retries. tnsList keeps its previous value, which is null before any
				// success, and errorString is set and never cleared.
				tnsList = parseTnsNames(tnsNames, false); // Just get entry names
				parsed = true;
			} catch (IOException e) {
				Trace.traceAlways(e);
				errorString = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSNAMES_AccessError, new String[] {e.getLocalizedMessage()});
			} catch (ParseException e) {
				Trace.traceAlways(e);
				errorString = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSNAMES_AccessError, new String[] {e.getLocalizableMessage().getLocalizedString()});
			}
		}

		return tnsList;
	}
	
	/**
	 * discards the content of tnsList that is in memory.
	 */
	public void clearTnsList(){
		 // parsed is not reset, so after a successful parse the list stays empty until
		 // setTnsNameFileLocation is called.
		 tnsList = new ArrayList<TnsEntry>();
	}

	/**
	 * An error was generated while generating this
	 * TsOracleConfig.
	 *
	 * @return boolean true if there is an
	 * error associated with this TsOracleConfig,
	 * false otherwise.
	 */
	public boolean hasError() {
		// Only getTnsList sets an error. Constructor failures go to the not-valid messages
		// instead.
		return errorString != null;
	}

	/**
	 * Gets the error associated with this TsOracleConfig.
	 * @return String the error associated with this
	 * TsOracleConfig. May be <code>null</code>.
	 */
	public String getError()
	{
		return errorString;
	}

	/**
	 * Gets the oracle home associated with this OracleConfig
	 * @return The oracle home associated with this OracleConfig
	 */
	public String getOraHome()
	{
		return oraHome;
	}

	/**
	 * Returns File representing the JAR containing the JDBC driver.
	 */
	public File getJdbcJar()
	{
		return jdbcJar;
	}

	/**
	 * Returns the path location for the oci.dll on Windows and 
	 * for libclntsh.<Extension> on other platforms.
	 */
	public File getLibPath(boolean windows) {
		if (windows)
		{
			return new File(oraHome, "bin");
		}

		return new File(oraHome, "lib");
	}

	/**
	 * Returns the default Oracle Home (or an empty string if not found).
	 *
	 * @return the default Oracle Home (or an empty string if not found).
	 */
	public static String getDefaultOracleHome() {
		String oracleHome = null;

		// ORACLE_HOME environment variable
		oracleHome = getEnvironmentVariable("ORACLE_HOME");
		if (oracleHome != null) {
			return oracleHome;
		}

		// classpath
		String classpath = System.getProperty("java.class.path");
		if (classpath != null) {
			Matcher matcher = classpathPattern.matcher(classpath);
			if (matcher.matches()) {
				return matcher.group(2);
			}
		}

		// PATH environment variable: strip from bin folder
		String path = getEnvironmentVariable("PATH");
		if (path != null) {
			String[] pathElements = path.split(pathSeparator);
			for (String pathElement : pathElements) {
				// The comparison ignores case, so "/bin" and "\BIN" both match. The last 4
				// characters, the separator plus "bin", are removed: "/u01/ora/bin" gives
				// "/u01/ora".
				if (pathElement.toUpperCase().endsWith(fileSeparator+"BIN")) {
					String oraHome = pathElement.substring(0, pathElement.length()-4);
					// Runs the full constructor validation on each candidate, and the first valid
					// one wins.
					if (new TsOracleConfig(oraHome).isValid()) {
						return oraHome;
					}
				}
			}
		}
		// Returns an empty string, not null, when nothing is found.
		return "";
	}

	private static String getEnvironmentVariable(String name) {
		try {
			String value = System.getenv(name);
			if (value == null) {
				return null;
			} else {
				return value;
			}
		} catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * Parses a TNS description given in TNSNAMES.ORA format.
	 * @param str the description text
	 * @return a TnsEntry or <code>null</code> if the parse failed
	 */
	public static TnsEntry parseTnsDescription(String str) {
		Matcher nameMatcher = namePattern.matcher(str);
		Matcher startNodeMatcher = startNodePattern.matcher(str);
		ArrayList tns = new ArrayList();
		// Every node list must start with a name, and the description text has none of its own.
		tns.add("");
		try {
			// The text must start with "(", after optional blanks. Otherwise it is read as a plain
			// value up to the first ")".
			matchValue(str, nameMatcher, startNodeMatcher, 0, tns);
			return buildTnsEntry(tns, true);
		} catch (ParseException e) {
			Trace.trace(e);
		}
		return null;
	}
	
	public String getEnvironmentVars() {
		return "ORACLE_HOME="+oraHome;
	}
	
	
	
}
