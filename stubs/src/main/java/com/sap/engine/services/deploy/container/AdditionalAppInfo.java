// Stand-in for the SAP deploy service: further information of an application (the stand-in changes none).
package com.sap.engine.services.deploy.container;

public class AdditionalAppInfo {
}
