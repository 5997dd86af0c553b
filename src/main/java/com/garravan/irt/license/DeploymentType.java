/*
 * Lists the two deployment targets: on premise and cloud.
 */
package com.garravan.irt.license;

public enum DeploymentType {

    ON_PREMISE,
    CLOUD

}
