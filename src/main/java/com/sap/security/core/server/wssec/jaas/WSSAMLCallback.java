/*
 * Callback that a handler fills with a subject name and a signed flag, for the login module to
 * read after handle returns; the two values start as null and false.
 */
package com.sap.security.core.server.wssec.jaas;

import javax.security.auth.callback.Callback;

public class WSSAMLCallback implements Callback {

	    private String subjectName = null;
		private boolean isSigned = false;

	    public WSSAMLCallback() {
	    }

	    public String getSubjectName(){
		    return subjectName;
	    }

	    public void setSubjectName(String s){
		    subjectName = s;
	    }

		public boolean isSigned(){
			return isSigned;
		}

		public void setSigned(boolean b){
			isSigned = b;
		}
}
