package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.PingResult;

import java.util.Properties;

/**
 * Implementation of the interface {@link com.sap.security.core.server.destinations.api.PingResult PingResult}
 * which holds the informal text response of a destination ping action
 *
 */
public class PingResultImpl implements PingResult {

	/**
	 * May be null. toString then returns null, and toProperties throws NullPointerException
	 * because Properties rejects null values.
	 */
	String result;

        /**
         * Key under which toProperties stores the result text.
         */
        public final static String RESULT_PROPERTY_KEY = "RESULT";

	/**
	 * Creates a new instance of PingResultImpl with the textual value of
	 * this ping result
	 * @param result the result of the destination ping action
	 */
	public PingResultImpl(String result) {
		this.result = result;
	}

	/**
	 * Returns the textual value of this ping result
	 */	
	public String toString() {
		return result;
	}
        
        /**
         * Returns the ping result as Properties instance.
         * 
         * The Properties holds a property key {@link #RESULT_PROPERTY_KEY RESULT_PROPERTY_KEY}
         * whose value is the result of the destination ping action
         * @return the ping result as Properties instance
         */
        public Properties toProperties() {
            Properties p = new Properties();
            p.setProperty(RESULT_PROPERTY_KEY, result);
            return p;
        }
	
}
