package com.sap.engine.services.ejb3.model;

import java.io.Serializable;

/**
 * Names the Jar a model element belongs to.
 */
public interface JarIdentity extends Serializable {
}
