/*
 * Builds UserExits objects for a source and target table pair, one per stored row, in query order.
 * Each copies the exit routine, parameter, operation, row-level action and message, and the call
 * event comes from the row's point.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsUserExitsModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.UserExits;

import java.util.ArrayList;

public class UserExitsDM {

    public UserExitsDM() {
        super();
    }

    /**
     * Load all the User Exits items that are associated to the given source and
     * target tables. If there are none, the array will be empty.
     **/
    public ArrayList<UserExits> load(MetadataModel metadataModel, SourceTable sourceTable, Table targetTable) {
        // Space for 100 entries is reserved up front, then trimmed to the actual count before
        // return.
        ArrayList<UserExits> userExits = new ArrayList<UserExits>(100);

        TsUserExitsModel tsUserExitsModel = metadataModel.getTsUserExitsModel();
        ArrayList<TsUserExits> rows = tsUserExitsModel.queryBySrcTableIdAndTgtTableId(sourceTable.getTableId(),
                targetTable.getTableId());
        for (TsUserExits row : rows) {
            UserExits aUserExit = new UserExits();
            aUserExit.setExitRoutine(row.getExitroutine());
            aUserExit.setExitParameter(row.getExitparameter());
            aUserExit.setOperation(row.getPublisheroperation());
            aUserExit.setRowLevelAction(row.getTsoperation());
            aUserExit.setCallEvent(row.getPoint());
            aUserExit.setRowLevelActionMsg(row.getMsg());
            userExits.add(aUserExit);
        }

        userExits.trimToSize();
        return userExits;
    }

}
