/*
 * Mutable holder for the extra image data kept alongside a row: long field values, before-image
 * LOB coordinates, extended row image lists and extended row layout. Each map uses an integer key.
 * Every field starts null and is filled only by its setter, so readers must allow for any of them
 * being absent.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import java.util.Map;

public class ExtraImageInfoContainer {

    private Map<Integer, LongVarchar> longFieldsImageCollection;
    private ExtendedRowImagesContainer extendedRowImagesContainer;
    private Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates;
    /**
     * Extended row layout: the record buffers, the total length, per-column sizes and start
     * coordinates, and the table's column count.
     */
    private ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo;

    public void setLongFieldsImageCollection(Map<Integer, LongVarchar> longFieldsImageCollection) {
        this.longFieldsImageCollection = longFieldsImageCollection;
    }

    public Map<Integer, LongVarchar> getLongFieldsImageCollection() {
        return longFieldsImageCollection;
    }

    public void setExtendedRowContainer(ExtendedRowImagesContainer extendedRowContainer) {
        this.extendedRowImagesContainer = extendedRowContainer;
    }

    public ExtendedRowImagesContainer getExtendedRowContainer() {
        return extendedRowImagesContainer;
    }

    public Map<Integer, LobDescriptorCoordinate> getBeforeImageLobCoordinates() {
        return beforeImageLobCoordinates;
    }

    public void setBeforeImageLobCoordinates(Map<Integer, LobDescriptorCoordinate> beforeImageLobCoordinates) {
        this.beforeImageLobCoordinates = beforeImageLobCoordinates;
    }

    public ExtendedRowSizeManager.ExtendedRowInformation getExtendedRowInfo() {
        return extendedRowInfo;
    }

    public void setExtendedRowInfo(ExtendedRowSizeManager.ExtendedRowInformation extendedRowInfo) {
        this.extendedRowInfo = extendedRowInfo;
    }
}
