// Stand-in for the SAP deploy service: the kinds of J2EE modules of an enterprise archive.
package com.sap.engine.services.deploy.ear;

public enum J2EEModule {
    ejb
}
