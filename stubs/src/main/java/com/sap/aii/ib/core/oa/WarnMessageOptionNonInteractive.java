// Stand-in for the PI object access option to go on past warnings without asking (SAP XI object access).
package com.sap.aii.ib.core.oa;

import java.io.Serializable;

public class WarnMessageOptionNonInteractive implements Serializable {
}
