/*
 * Names the ways redo logs reach the reader, with predicates that group the modes: both log
 * shipping modes also count as archive only, so isArchiveOnly covers three of the five values, and
 * STANDARD and REPLAY fall outside every group.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public enum RedoLogMode {
        STANDARD, 
        ARCHIVE_LOG_ONLY, 
        MANUAL_LOG_SHIPPING, 
        DATAGUARD_LOG_SHIPPING,    
        REPLAY;

        public boolean isStandard() {
            return this == STANDARD;
        }

        public boolean isReplayLog() {
            return this == REPLAY;
        }


        public boolean isArchiveOnly() {
            return this == ARCHIVE_LOG_ONLY || this == MANUAL_LOG_SHIPPING || this == DATAGUARD_LOG_SHIPPING; 
        }

        public boolean isLogShipping() {
            return this == MANUAL_LOG_SHIPPING || this == DATAGUARD_LOG_SHIPPING; 
        }

        public boolean isManualLogShipping() {
            return this == MANUAL_LOG_SHIPPING; 
        }

        public boolean isDataGuardLogShipping() {
            return this == DATAGUARD_LOG_SHIPPING; 
        }
    }
