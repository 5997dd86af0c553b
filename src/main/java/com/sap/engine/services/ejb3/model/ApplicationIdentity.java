package com.sap.engine.services.ejb3.model;

import java.io.Serializable;

/**
 * Names the Application a model element belongs to.
 */
public interface ApplicationIdentity extends Serializable {
}
