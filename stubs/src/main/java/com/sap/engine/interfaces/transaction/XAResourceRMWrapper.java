// Stand-in for the SAP transaction manager interface: an XAResource tagged with the id of its resource manager,
// so that the transaction log can recover it.
package com.sap.engine.interfaces.transaction;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class XAResourceRMWrapper implements XAResource {
    private final XAResource resource;
    private final int rmId;

    public XAResourceRMWrapper(XAResource resource, int rmId) {
        this.resource = resource;
        this.rmId = rmId;
    }

    public int getRMID() {
        return rmId;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        resource.commit(xid, onePhase);
    }

    public void end(Xid xid, int flags) throws XAException {
        resource.end(xid, flags);
    }

    public void forget(Xid xid) throws XAException {
        resource.forget(xid);
    }

    public int getTransactionTimeout() throws XAException {
        return resource.getTransactionTimeout();
    }

    public boolean isSameRM(XAResource other) throws XAException {
        return resource.isSameRM(other instanceof XAResourceRMWrapper ? ((XAResourceRMWrapper) other).resource : other);
    }

    public int prepare(Xid xid) throws XAException {
        return resource.prepare(xid);
    }

    public Xid[] recover(int flag) throws XAException {
        return resource.recover(flag);
    }

    public void rollback(Xid xid) throws XAException {
        resource.rollback(xid);
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return resource.setTransactionTimeout(seconds);
    }

    public void start(Xid xid, int flags) throws XAException {
        resource.start(xid, flags);
    }

    @Override
    public String toString() {
        return "XAResourceRMWrapper[rm " + rmId + ", " + resource + "]";
    }
}
