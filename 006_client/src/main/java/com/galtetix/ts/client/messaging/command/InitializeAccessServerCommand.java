/*
 * Starts access server initialization through the model builder with the properties given at
 * construction, then signals a role change. Completions are ignored.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RoleManager;

public class InitializeAccessServerCommand extends ModelCommand {

    private PropertyMap accessServerProperties;

    public InitializeAccessServerCommand(PropertyMap accessServerProperties) {
        this.accessServerProperties = accessServerProperties;
    }

    public void run() {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        modelBuilder.doInitializeAccessServer(accessServerProperties);
        // Fired right after the request is issued, not when it completes.
        RoleManager.getInstance().fireRoleChanged();
    }

    public void requestCompleted(Request request, PropertyMap results) {

    }

}
