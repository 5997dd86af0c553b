// Stand-in for SAP SDM's JarSAP: the component an archive delivers.
package com.sap.sdm.ant.api;

public interface ComponentIF {
    void setName(String name);

    void setVendor(String vendor);

    void setLocation(String location);

    void setCounter(String counter);
}
