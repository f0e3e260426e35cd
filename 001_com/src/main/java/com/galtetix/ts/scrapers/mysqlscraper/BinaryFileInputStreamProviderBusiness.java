/*
 * Holds one BinaryFileInputStream, fixed at construction, and hands out either the stream itself
 * or the number of bytes it has read across the whole file.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

public class BinaryFileInputStreamProviderBusiness {
		
		private final BinaryFileInputStream binaryLogInputStreamProvider; 

		public BinaryFileInputStreamProviderBusiness(BinaryFileInputStream binaryLogInputStreamProvider) {
			this.binaryLogInputStreamProvider = binaryLogInputStreamProvider;
		}
		
		public long getPhysicalBytesRead() {
			return binaryLogInputStreamProvider.getPhysicalBytesRead();
		}
		
		public BinaryFileInputStream getLogInputStream() {
			return binaryLogInputStreamProvider;
		}
		
	}
