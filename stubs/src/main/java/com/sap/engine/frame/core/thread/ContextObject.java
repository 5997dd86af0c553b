// Stand-in for the SAP engine kernel (thread system): an object kept in a thread context.
package com.sap.engine.frame.core.thread;

public interface ContextObject {
}
