package com.galtetix.ts.util;

import com.galtetix.ts.properties.TsProperties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The UserExitClassLoader is a user exit class loader used to load user
 * specific classes
 */
public final class UserExitClassLoader extends ClassLoader
{
	private static final String GALTETIX = "com.galtetix.ts."; //$NON-NLS-1$

	private static final String BSISYS = "com.miritix."; //$NON-NLS-1$

    private static final String TS_API_PACKAGE = "api."; //$NON-NLS-1$

    private static final int TS_API_PACKAGE_LENGTH = TS_API_PACKAGE.length() + GALTETIX.length() - 1;

	private static final String DERIVEDEXPRESSIONMANAGER = "derivedexpressionmanager."; //$NON-NLS-1$

    /**
     * Offset in a fully qualified name where the simple name of a derivedexpressionmanager class
     * begins: 18 + 25 = 43.
     */
    private static final int DERIVED_PACKAGE_LENGTH = GALTETIX.length() + DERIVEDEXPRESSIONMANAGER.length();

	private static final String DEUSEREXITIF = "DEUserExitIF"; //$NON-NLS-1$

	private static final String UEINVALIDEXC = "UserExitInvalidArgumentException"; //$NON-NLS-1$

	private static final String UEINVOKEEXC = "UserExitInvokeException"; //$NON-NLS-1$

	private static final String DEUSEREXITSAMPLE = "DEUserExitSample"; //$NON-NLS-1$

	private static final String DETIMESTAMP12SAMPLE = "DETimestamp12Sample"; //$NON-NLS-1$

	private static final String TGT_PUB_UE = "target.publication.userexit."; //$NON-NLS-1$

	private final boolean useUserExitLoader;
    private final Set<String> productUserExitList = new HashSet<String>();

    /**
     * Classes named in productUserExitList bypass the restrictions below. The built-in names are
     * always present, and the property may add more. A null property adds nothing.
     */
    public UserExitClassLoader(ClassLoader parentLoader)
    {
        super(parentLoader);
		useUserExitLoader = TsProperties.getUseUserExitLoader();

        productUserExitList.add("com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFile"); //$NON-NLS-1$
		productUserExitList.add("com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFileInHdfs"); //$NON-NLS-1$
        productUserExitList.add("com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFileInWebHdfs"); //$NON-NLS-1$
        productUserExitList.add("com.galtetix.ts.target.publication.userexit.datastage.DataStageDirectConnect"); //$NON-NLS-1$
        productUserExitList.add("com.galtetix.ts.target.publication.xml.TsXmlEngine"); //$NON-NLS-1$

        final String productUserExitListProp[] = TsProperties.getProductUserExitList();
		if (productUserExitListProp != null)
			productUserExitList.addAll(Arrays.asList(productUserExitListProp));
	}

    @Override
    protected synchronized Class<?> loadClass(String className, boolean resolveClass) throws ClassNotFoundException
    {
		// When the user exit loader is disabled, or the class is a listed product exit, the class
		// is loaded by the loader that defined this class, not through the parent chain.
		if (!(useUserExitLoader && !productUserExitList.contains(className)))
			return Class.forName(className);
		if (className.startsWith(GALTETIX))
		{
            // Checks whether a name lies in the com.galtetix.ts.api package.
            if (className.regionMatches(GALTETIX.length(), TS_API_PACKAGE, 0, TS_API_PACKAGE.length()) && 
					className.lastIndexOf('.') == TS_API_PACKAGE_LENGTH)
			{
				// here is a class directly in the com.galtetix.ts.api package
                return super.loadClass(className, resolveClass);
			}
            // The whole target.publication.userexit package and its subpackages are open to user
            // exits.
            if (className.regionMatches(GALTETIX.length(), TGT_PUB_UE, 0, TGT_PUB_UE.length()))
			{
				// here is class in the com.galtetix.ts.target.publication.userexit package
                return super.loadClass(className, resolveClass);
			}
            // Any other product package is refused outright.
            if (!className.regionMatches(GALTETIX.length(), DERIVEDEXPRESSIONMANAGER, 0, DERIVEDEXPRESSIONMANAGER.length()))
			{
				// here is a class outside of the expected package: throw exception
				throw new ClassNotFoundException(className);
			}
			// here is a class in the com.galtetix.ts.derivedexpressionmanager
			// package:allow some classes
            if (!(className.regionMatches(DERIVED_PACKAGE_LENGTH, DEUSEREXITIF, 0, DEUSEREXITIF.length()) || className.regionMatches(DERIVED_PACKAGE_LENGTH, UEINVALIDEXC,
                0, UEINVALIDEXC.length())
                || className.regionMatches(DERIVED_PACKAGE_LENGTH, DEUSEREXITSAMPLE, 0, DEUSEREXITSAMPLE.length())
                || className.regionMatches(DERIVED_PACKAGE_LENGTH, UEINVOKEEXC, 0, UEINVOKEEXC.length())
                || className.regionMatches(DERIVED_PACKAGE_LENGTH, DETIMESTAMP12SAMPLE, 0, DETIMESTAMP12SAMPLE.length())))
			{
				// class not found, disallow from loading: throw exception
				throw new ClassNotFoundException(className);
			}
            return super.loadClass(className, resolveClass);
		}
		// Classes under com.miritix. are never loaded through this loader.
		if (className.startsWith(BSISYS))
		{
			throw new ClassNotFoundException(className);			
		}
		// here is a class NOT in the TS package break to super and
		// let it be loaded
        return super.loadClass(className, resolveClass);
	}

}
