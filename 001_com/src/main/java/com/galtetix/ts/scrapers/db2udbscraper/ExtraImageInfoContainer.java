/*
 * Holds optional extra image data for a row change: long-field images and before-image LOB
 * coordinates keyed by integer, extended row images and extended row information, and a
 * before-image buffer. Each accessor stores or returns the reference it is given, without copying,
 * so callers share the same objects, and each field stays null until it is set.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import java.nio.ByteBuffer;
import java.util.Map;

public class ExtraImageInfoContainer {

    private Map<Integer, LongVarchar> longFieldsImageCollection;
    private ExtendedRowImagesContainer extendedRowImagesContainer;
    private Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates;
    private ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo;
    private ByteBuffer beforeImage = null;       
    
    public void setLongFieldsImageCollection(Map<Integer, LongVarchar> longFieldsImageCollection){
        this.longFieldsImageCollection = longFieldsImageCollection;
    }
    
    public Map<Integer, LongVarchar> getLongFieldsImageCollection(){
        return longFieldsImageCollection;
    }
    
    public void setExtendedRowContainer(ExtendedRowImagesContainer extendedRowContainer){
        this.extendedRowImagesContainer = extendedRowContainer;
    }
    
    public ExtendedRowImagesContainer getExtendedRowContainer(){
        return extendedRowImagesContainer;
    }
    
    public Map<Integer, LobDescriptorCoordinate> getBeforeImageLobCoordinates() {
      return beforeImageLobCoordinates;
    }
    
    public void setBeforeImageLobCoordinates(Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates){
      this.beforeImageLobCoordinates = beforeImageLobCoordinates;
    }
    
    public ExtendedRowSizeManager.ExtendedRowInformation getExtendedRowInfo() {
      return extendedRowInfo;
    }

    public void setExtendedRowInfo(ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo) {
      this.extendedRowInfo = extendedRowInfo;
    }
    
    /**
     * Returns the stored buffer itself, so reading from it moves the position that other holders
     * of the same buffer will see.
     */
    public ByteBuffer getBeforeImage() {        
      return beforeImage;        
    }

    public void setBeforeImage(ByteBuffer beforeImage) {        
      this.beforeImage = beforeImage;        
    }   
}
