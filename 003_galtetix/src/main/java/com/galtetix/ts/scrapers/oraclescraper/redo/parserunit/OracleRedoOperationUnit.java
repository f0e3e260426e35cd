/*
 * Holds the position, transaction context and table context that decoders read from a redo
 * operation; each field stays null until its setter is called. As an OracleRedoUnit, it reports
 * the base ORACLE_REDO_UNIT type and an empty string form.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;

public class OracleRedoOperationUnit extends OracleRedoUnit {

    private CurrentPosition currentPosition = null;
    private TransactionContextOperation txnContext = null;
    private OracleRedoScrapedTableContext tableContext = null;

    @Override
    public char getOperationType() {
        // '\0' is an operation type for which createSourceOperationForRow returns null instead of
        // building an operation.
        return '\0';
    }

    @Override
    public int getUnitType() {
        return OracleRedoUnit.ORACLE_REDO_UNIT;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public CurrentPosition getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(CurrentPosition position) {
        currentPosition = position;
    }


    public TransactionContextOperation getTxnContext() {
        return txnContext;
    }

    public void setTxnContext(TransactionContextOperation transaction) {
        txnContext = transaction;
    }

    public OracleRedoScrapedTableContext getTableContext() {
        return tableContext;
    }

    public void setTableContext(OracleRedoScrapedTableContext tableContext) {
        this.tableContext = tableContext;
    }

}
