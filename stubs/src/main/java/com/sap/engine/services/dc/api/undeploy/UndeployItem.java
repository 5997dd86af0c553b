// Stand-in for the SAP Deploy Controller client API: one component to undeploy.
package com.sap.engine.services.dc.api.undeploy;

public class UndeployItem {
    private final String name;
    private final String vendor;

    UndeployItem(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }
}
