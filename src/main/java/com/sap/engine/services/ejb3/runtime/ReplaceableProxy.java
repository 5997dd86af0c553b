package com.sap.engine.services.ejb3.runtime;

import java.io.ObjectStreamException;

/**
 * A client view proxy that is written to a stream as its serialized form.
 */
public interface ReplaceableProxy {
  Object writeReplace() throws ObjectStreamException;
}
