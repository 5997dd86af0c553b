package com.sap.security.core.server.wssec.jaas;

import javax.security.auth.callback.Callback;

/** Asks the callback handler for the name of the subject whose session is resumed. */
public class ResumeAsCallback implements Callback {

    private String subjectName = null;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String s) {
        subjectName = s;
    }
}
