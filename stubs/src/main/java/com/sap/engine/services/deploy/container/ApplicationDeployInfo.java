// Stand-in for the SAP deploy service: a container's answer to a deployment: the deployed components, the files
// of the application's class loader and warnings.
package com.sap.engine.services.deploy.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationDeployInfo {
    private final List<String> deployedComponentNames = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();
    private String[] filesForClassloader = new String[0];
    private Map<String, String> filesMap = new HashMap<>();

    public ApplicationDeployInfo() {
    }

    /** @param runtimeChange whether the answer is to runtime changes (then nothing was deployed) */
    public ApplicationDeployInfo(boolean runtimeChange) {
    }

    public String[] getDeployedComponentNames() {
        return deployedComponentNames.toArray(new String[0]);
    }

    public void setDeployedComponentNames(String[] names) {
        deployedComponentNames.clear();
        addDeployedComponentNames(names);
    }

    public void addDeployedComponentNames(String[] names) {
        deployedComponentNames.addAll(Arrays.asList(names));
    }

    public void addWarnings(String... warnings) {
        this.warnings.addAll(Arrays.asList(warnings));
    }

    public String[] getWarnings() {
        return warnings.toArray(new String[0]);
    }

    public String[] getFilesForClassloader() {
        return filesForClassloader;
    }

    public void setFilesForClassloader(String[] files) {
        filesForClassloader = files;
    }

    /** The container's files, by name in the application, to their paths. */
    public Map<String, String> getFilesMap() {
        return filesMap;
    }

    public void setFilesMap(Map<String, String> filesMap) {
        this.filesMap = filesMap;
    }
}
