package com.sap.engine.services.keystore.impl.coder.extended;

import iaik.asn1.CON_SPEC;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.UTF8String;

/**
 * The Microsoft user principal name as the otherName of a subject alternative name:
 * SEQUENCE { 1.3.6.1.4.1.311.20.2.3, [0] EXPLICIT UTF8String }.
 */
public class OtherNameUPN extends SEQUENCE {

    public static final ObjectID TYPE_ID = new ObjectID("1.3.6.1.4.1.311.20.2.3", "userPrincipalName", "UPN");

    public OtherNameUPN(String principalName) {
        addComponent(TYPE_ID);
        addComponent(new CON_SPEC(0, new UTF8String(principalName)));
    }
}
