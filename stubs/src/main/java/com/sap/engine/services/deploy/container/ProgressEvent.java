// Stand-in for the SAP deploy service: the progress of a container in an operation (the stand-in sends none).
package com.sap.engine.services.deploy.container;

import java.io.Serializable;

public class ProgressEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}
