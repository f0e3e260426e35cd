/*
 * Maps a four-byte type id read from a log block header to a named block kind and records whether
 * that kind is a descriptor BLOCK or a data STREAM header. The ids come from two private nested
 * enums, one per kind, and fromInt scans all constants for a match. The header regions call
 * fromInt from getType, so an id with no constant surfaces there as null.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Enums represents different types of log blocks.
 */
public enum LogBlock {

    /**
     * Fifteen constants take their id from DescriptorBlockType and are BLOCK; the seven after them
     * take it from DataStreamHeaderType and are STREAM.
     */
    TAPE(DescriptorBlockType.TAPE.id, BlockType.BLOCK),
    SSET(DescriptorBlockType.SSET.id, BlockType.BLOCK),
    ESET(DescriptorBlockType.ESET.id, BlockType.BLOCK),
    VOLB(DescriptorBlockType.VOLB.id, BlockType.BLOCK),
    DIRB(DescriptorBlockType.DIRB.id, BlockType.BLOCK),
    FILE(DescriptorBlockType.FILE.id, BlockType.BLOCK),
    CFIL(DescriptorBlockType.CFIL.id, BlockType.BLOCK),
    ESPB(DescriptorBlockType.ESPB.id, BlockType.BLOCK),
    MSCI(DescriptorBlockType.MSCI.id, BlockType.BLOCK),
    MSDA(DescriptorBlockType.MSDA.id, BlockType.BLOCK),
    MSTL(DescriptorBlockType.MSTL.id, BlockType.BLOCK),
    MSLS(DescriptorBlockType.MSLS.id, BlockType.BLOCK),
    EOTM(DescriptorBlockType.EOTM.id, BlockType.BLOCK),
    SFMB(DescriptorBlockType.SFMB.id, BlockType.BLOCK),
    MSSS(DescriptorBlockType.MSSS.id, BlockType.BLOCK),
    SPAD(DataStreamHeaderType.SPAD.id, BlockType.STREAM),
    MQCI(DataStreamHeaderType.MQCI.id, BlockType.STREAM),
    APAD(DataStreamHeaderType.APAD.id, BlockType.STREAM),
    MQDA(DataStreamHeaderType.MQDA.id, BlockType.STREAM),
    MQTL(DataStreamHeaderType.MQTL.id, BlockType.STREAM),
    OTCP(DataStreamHeaderType.OTCP.id, BlockType.STREAM),
    MQSS(DataStreamHeaderType.MQSS.id, BlockType.STREAM);

    enum BlockType {
        STREAM, BLOCK
    }

    private enum DescriptorBlockType {
        TAPE(0x54415045),
        SSET(0x53534554),
        ESET(0x45534554),
        VOLB(0x564F4C42),
        DIRB(0x42524944),
        FILE(0x454C4946),
        CFIL(0x4C494643),
        ESPB(0x42505345),
        MSCI(0x4D534349),
        MSDA(0x4D534441),
        MSTL(0x4D53544C),
        MSLS(0x4D534C53),
        EOTM(0x454F544D),
        SFMB(0x53464D42),
        MSSS(0x4D535353);

        private int id;
        
        private DescriptorBlockType(int id) {
            this.id = id;
        }
    }

    private enum DataStreamHeaderType {
        SPAD(0x53504144),
        MQCI(0x4D514349),
        APAD(0x41504144),
        MQDA(0x4D514441),
        MQTL(0x4D51544C),
        OTCP(0x4F544350),
        MQSS(0x4D515353);

        private int id;
        
        private DataStreamHeaderType(int id) {
            this.id = id;
        }
    }

    private int id;
    private BlockType type;

    LogBlock(int id, BlockType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Linear search over values() that returns the first constant with an equal id, or null when
     * none matches, so callers must handle null.
     */
    static LogBlock fromInt(int id) {
        for (LogBlock type : values()) {
            if (type.id == id) return type;
        }
        return null;
    }

    /**
     * isStream and isBlock are exact opposites for every constant, since each one has a non-null
     * type.
     */
    boolean isStream() {
        return type == BlockType.STREAM;
    }
    boolean isBlock() {
        return type == BlockType.BLOCK;
    }
}
