/*
 * Wraps a target mapping context as a derived-expression table. The constructor builds one column
 * per target column and keeps them both in list order and by name. init() then gives each column
 * its data extractor and data wrapper from the pipeline-specific context. Both init steps pair
 * columns with the pipeline lists purely by position, so those lists must follow the order of
 * getTargetColumns() and hold at least as many entries. Until init() runs, every column's
 * extractor and wrapper is null.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DerivedExpressionMappedTable implements DerivedExpressionSubscriptionTable {

    private TargetMappingContext mappingContext;

    private List<DerivedExpressionTableColumn> columns;

    private final Map<String, DerivedExpressionTableColumn> columnsMap;

    public DerivedExpressionMappedTable(TargetMappingContext mappingContext) {
        this.mappingContext = mappingContext;

        this.columns = new ArrayList<DerivedExpressionTableColumn>();
        this.columnsMap = new HashMap<String, DerivedExpressionTableColumn>();

        DerivedExpressionTableColumn column;

        for (Column targetColumn : mappingContext.getTargetColumns()) {
            column = new DerivedExpressionMappedTableColumn(targetColumn);

            this.columns.add(column);
            // A later target column with the same name replaces the earlier one in the map, while
            // the list keeps both.
            this.columnsMap.put(targetColumn.getColumnName(), column);
        }
    }

    public void init() throws CriticalTargetReplicationException {
        // The context is fetched at call time, so init() binds the columns to whatever extractors
        // and wrappers that context holds when it is called.
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();

        initDataExtractors(pipelineContext);
        initDataWrappers(pipelineContext);
    }

    @Override
    public DerivedExpressionTableColumn getColumn(String columnName) {
        return this.columnsMap.get(columnName);
    }

    @Override
    public List<DerivedExpressionTableColumn> getTableColumns() {
        // Returns the table's own list rather than a copy, so callers see the same columns the
        // table holds.
        return this.columns;
    }

    private void initDataWrappers(TargetMappingContext.TargetPipelineSpecificContext pipelineContext) {
        List<ReusableDataWrapper> dataWrappers = pipelineContext.getTargetDerivedExpressionDataWrappers();

        int index = 0;
        DerivedExpressionMappedTableColumn tmpColumn;

        for (DerivedExpressionTableColumn column : this.columns) {
            // The cast holds because the constructor fills the list only with
            // DerivedExpressionMappedTableColumn instances.
            tmpColumn = (DerivedExpressionMappedTableColumn) column;
            tmpColumn.setDataWrapper(dataWrappers.get(index));
            index++;
        }
    }

    private void initDataExtractors(TargetMappingContext.TargetPipelineSpecificContext pipelineContext) {
        int index = 0;
        DerivedExpressionMappedTableColumn tmpColumn;

        for (DerivedExpressionTableColumn column : this.columns) {
            tmpColumn = (DerivedExpressionMappedTableColumn) column;
            // Column i takes the i-th extractor, and getDataExtractor() is called again on each
            // pass of the loop.
            tmpColumn.setDataExtractor(pipelineContext.getDataExtractor().get(index));
            index++;
        }
    }
}
