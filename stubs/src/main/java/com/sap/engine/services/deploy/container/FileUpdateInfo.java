// Stand-in for the SAP deploy service: one file of a single-file update (the stand-in makes none).
package com.sap.engine.services.deploy.container;

public class FileUpdateInfo {
}
