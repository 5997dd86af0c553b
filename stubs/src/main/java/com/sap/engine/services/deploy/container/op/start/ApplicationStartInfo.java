// Stand-in for the SAP deploy service: a container's answer to the initial start of an application: what a
// deployment answers, and the references to other components the application needs.
package com.sap.engine.services.deploy.container.op.start;

import com.sap.engine.services.deploy.container.ApplicationDeployInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStartInfo extends ApplicationDeployInfo {
    private final List<String[]> references = new ArrayList<>();

    public void addResourceReference(String name, String type, String kind) {
        references.add(new String[]{name, type, kind});
    }
}
