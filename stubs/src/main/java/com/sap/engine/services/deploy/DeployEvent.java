// Stand-in for the SAP deploy service: an event about an application operation, sent to deploy listeners when
// the operation begins and when it ends (on all nodes, or only on this one: the local actions).
package com.sap.engine.services.deploy;

import java.io.Serializable;

public class DeployEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final byte ACTION_START = 0;
    public static final byte ACTION_FINISH = 1;
    public static final byte LOCAL_ACTION_START = 2;
    public static final byte LOCAL_ACTION_FINISH = 3;

    /** Deploy or update of an application. */
    public static final byte DEPLOY_APP = 6;
    public static final byte STOP_APP = 7;
    public static final byte REMOVE_APP = 8;
    public static final byte START_APP = 9;
    /** Runtime changes of an application's configuration. */
    public static final byte RUNTIME_CHANGES = 12;

    private final byte action;
    private final byte actionType;
    private final String componentName;

    public DeployEvent(byte action, byte actionType, String componentName) {
        this.action = action;
        this.actionType = actionType;
        this.componentName = componentName;
    }

    public byte getAction() {
        return action;
    }

    public byte getActionType() {
        return actionType;
    }

    public String getComponentName() {
        return componentName;
    }

    @Override
    public String toString() {
        return "DeployEvent[type " + actionType + ", action " + action + ", " + componentName + "]";
    }
}
