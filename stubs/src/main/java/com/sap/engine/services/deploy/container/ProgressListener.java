// Stand-in for the SAP deploy service: hears of a container's progress (the stand-in registers none).
package com.sap.engine.services.deploy.container;

public interface ProgressListener {
}
