/*
 * Decorates another metadata DAO. It fetches archived log metadata from the delegate, optionally
 * runs set sanity checks on that raw result, and returns the set wrapped so that file names go
 * through the implicit transformation. The other interface methods forward unchanged to the
 * delegate.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoNameTransformedFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.SanitySetValidation;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public class OracleLogMetadataDataguardBusinessDAO implements OracleLogMetadataDAOable
{
	private final FileNameImplicitTransformation implicitTransformation;
	private final OracleLogMetadataDAOable delegate;
	/**
	 * May be null, as the factory's retention path passes; null turns off the sanity tests in
	 * extractMetadata.
	 */
	private final SanitySetValidation validation;
	
	OracleLogMetadataDataguardBusinessDAO(OracleLogMetadataDAOable delegate, FileNameImplicitTransformation implicitTransformation, SanitySetValidation validation)
	{
		super();
		this.delegate = delegate;
		this.implicitTransformation = implicitTransformation;
		this.validation = validation;
	}

	@Override
	public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Validation runs on the delegate's untransformed set before the name transformation is
		// layered on; if a check throws EnvironmentUserException, no set is returned.
		OracleRedoFileInfoSet<OracleRedoFileInfo> archivedLogMetadataSet = delegate.extractMetadata(searchCriteria, warnings);
		
		if (validation!=null)
		{
			executeSanityTests(archivedLogMetadataSet, searchCriteria);
		}
		
		// The set is wrapped rather than rebuilt, with implicitTransformation handed to
		// OracleRedoNameTransformedFileInfoSet.
		return new OracleRedoNameTransformedFileInfoSet(archivedLogMetadataSet, implicitTransformation);
	}

	private void executeSanityTests(OracleRedoFileInfoSet<OracleRedoFileInfo> archivedEntries, OracleLogMetadataSearchCriteria searchCriteria)
			throws EnvironmentUserException
	{
		validation.executeSanityTests(archivedEntries, searchCriteria);
	}

	@Override
	public RedoLogMode getRedoLogMode()
	{
		return delegate.getRedoLogMode();
	}

	@Override
	public void markAsLeastPreferredMember(int memberId)
	{
		delegate.markAsLeastPreferredMember(memberId);
	}

	@Override
	public boolean containsMultiMemberPreference()
	{
		return delegate.containsMultiMemberPreference();
	}

	@Override
	public void setMultiMemberPreference(PreferredMemberSet set)
	{
		delegate.setMultiMemberPreference(set);
	}
	
    /**
     * Prefixes the delegate's text with this class's simple name and "->", so nested decorators
     * print as a chain of layers.
     */
    public String toString()
    {
    	return this.getClass().getSimpleName() + "->" + delegate.toString();
    }
}
