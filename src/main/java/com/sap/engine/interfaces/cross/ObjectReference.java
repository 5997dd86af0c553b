package com.sap.engine.interfaces.cross;

import java.io.Serializable;

/**
 * The serialized form of a reference to a remote object, as a P4 stream writes it: the stream resolves it on the
 * other side, so whoever reads one passes it on as it is.
 */
public interface ObjectReference extends Serializable {
}
