// Stand-in for the SAP deploy service: the description of a container.
package com.sap.engine.services.deploy.container;

import com.sap.engine.services.deploy.ear.J2EEModule;

public class ContainerInfo {
    private String name;
    private String serviceName;
    private String moduleName;
    private String[] fileExtensions = new String[0];
    private int priority;
    private boolean j2eeContainer;
    private J2EEModule j2eeModule;
    private boolean supportingSingleFileUpdate;
    private boolean needStartInitially;
    private boolean supportingLazyStart;
    private boolean supportingParallelism;
    private Object moduleDetector;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setJ2EEContainer(boolean j2eeContainer) {
        this.j2eeContainer = j2eeContainer;
    }

    public void setJ2EEModuleName(J2EEModule j2eeModule) {
        this.j2eeModule = j2eeModule;
    }

    public void setSupportingSingleFileUpdate(boolean supportingSingleFileUpdate) {
        this.supportingSingleFileUpdate = supportingSingleFileUpdate;
    }

    public void setNeedStartInitially(boolean needStartInitially) {
        this.needStartInitially = needStartInitially;
    }

    public void setSupportingLazyStart(boolean supportingLazyStart) {
        this.supportingLazyStart = supportingLazyStart;
    }

    public void setSupportingParallelism(boolean supportingParallelism) {
        this.supportingParallelism = supportingParallelism;
    }

    /** What recognizes the container's modules in an archive (the stand-in deploys whole archives). */
    public void setModuleDetector(Object moduleDetector) {
        this.moduleDetector = moduleDetector;
    }

    @Override
    public String toString() {
        return "ContainerInfo[" + name + " of service " + serviceName + ", module " + moduleName + " (" + j2eeModule
                + ", J2EE " + j2eeContainer + "), files " + String.join(",", fileExtensions) + ", priority " + priority
                + ", single-file update " + supportingSingleFileUpdate + ", initial start " + needStartInitially
                + ", lazy start " + supportingLazyStart + ", parallel " + supportingParallelism + ", detector "
                + moduleDetector + "]";
    }
}
