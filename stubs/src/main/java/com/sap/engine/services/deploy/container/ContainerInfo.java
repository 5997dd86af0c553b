// Stand-in for the SAP deploy service: the description of a container.
package com.sap.engine.services.deploy.container;

public class ContainerInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
