// Stand-in for the SAP deploy service: a container's answer to a deployment: the deployed components and
// warnings.
package com.sap.engine.services.deploy.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationDeployInfo {
    private String[] deployedComponentNames = new String[0];
    private final List<String> warnings = new ArrayList<>();

    public String[] getDeployedComponentNames() {
        return deployedComponentNames;
    }

    public void setDeployedComponentNames(String[] deployedComponentNames) {
        this.deployedComponentNames = deployedComponentNames;
    }

    public void addWarnings(String... warnings) {
        this.warnings.addAll(Arrays.asList(warnings));
    }

    public String[] getWarnings() {
        return warnings.toArray(new String[0]);
    }
}
