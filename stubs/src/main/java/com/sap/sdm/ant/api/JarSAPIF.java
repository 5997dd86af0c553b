// Stand-in for SAP SDM's JarSAP (the Ant task that packs software delivery archives): one archive to write.
package com.sap.sdm.ant.api;

public interface JarSAPIF {
    ComponentIF createComponent();

    void setSoftwaretype(String softwareType);

    void setCompress(String compress);

    /** The deployment descriptor, written to the archive as META-INF/sda-dd.xml. */
    void setDeployfile(String deployFile);

    void setJarfile(String jarFile);

    /** The folder whose files go into the archive. */
    void createANTFileSet(String dir);

    void execute() throws JarSAPException;
}
