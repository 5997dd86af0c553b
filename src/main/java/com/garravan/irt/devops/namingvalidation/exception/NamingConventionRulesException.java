package com.garravan.irt.devops.namingvalidation.exception;

/**
 * Naming convention rules can't be taken: the CSV or an agent doesn't fit them.
 */
public class NamingConventionRulesException extends RuntimeException {

    public NamingConventionRulesException(String message) {
        super(message);
    }
}
