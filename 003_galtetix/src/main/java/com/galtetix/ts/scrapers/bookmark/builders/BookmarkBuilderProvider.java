/*
 * A static entry point that hands out the engine's BookmarkBuilder through a single
 * BookmarkBuilderProviderImpl created at class load. Its private constructor prevents instances.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

public class BookmarkBuilderProvider {
    
    
    private static final BookmarkBuilderProviderImpl BOOKMARK_BUILDER_PROVIDER_IMPL = createImplementation();
    
    private static BookmarkBuilderProviderImpl createImplementation() {
        return new BookmarkBuilderProviderImpl();
    }
    
    private BookmarkBuilderProvider() {
        //blocked
    }

	public static BookmarkBuilder getBuilder() {
		return BOOKMARK_BUILDER_PROVIDER_IMPL.getBuilder();
	}

}
