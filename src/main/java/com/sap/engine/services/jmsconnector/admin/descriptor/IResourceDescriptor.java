package com.sap.engine.services.jmsconnector.admin.descriptor;

/**
 * A JMS resource of an application (connection factory or destination), known by its name; its toString() is
 * the name.
 */
public interface IResourceDescriptor {

  String getName();
}
