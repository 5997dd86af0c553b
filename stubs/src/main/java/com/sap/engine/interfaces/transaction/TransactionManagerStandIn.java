// Stand-in for the SAP engine's transaction manager (ts service, interface "transactionext"): JTA transactions
// bound to the calling thread, committing their enlisted XA resources in two phases (one phase for a single
// resource), with synchronizations; and the repository of resource managers registered for recovery.
package com.sap.engine.interfaces.transaction;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.transaction.HeuristicMixedException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TransactionManagerStandIn implements TransactionManager, RMRepository {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final ThreadLocal<Tx> current = new ThreadLocal<>();
    private final Map<String, Integer> resourceManagers = new ConcurrentHashMap<>();
    private final AtomicInteger rmIds = new AtomicInteger();

    public void begin() throws NotSupportedException {
        if (current.get() != null) {
            throw new NotSupportedException("The thread has a transaction already");
        }
        current.set(new Tx());
    }

    public void commit() throws RollbackException, HeuristicMixedException, SystemException {
        Tx tx = detach();
        tx.commit();
    }

    public void rollback() throws SystemException {
        detach().rollback();
    }

    public void setRollbackOnly() throws SystemException {
        attached().setRollbackOnly();
    }

    public int getStatus() {
        Tx tx = current.get();
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.status;
    }

    public Transaction getTransaction() {
        return current.get();
    }

    public void setTransactionTimeout(int seconds) {
    }

    public Transaction suspend() {
        Tx tx = current.get();
        current.remove();
        return tx;
    }

    public void resume(Transaction tx) throws InvalidTransactionException {
        if (tx != null && !(tx instanceof Tx)) {
            throw new InvalidTransactionException("Not a transaction of this manager: " + tx);
        }
        current.set((Tx) tx);
    }

    private Tx attached() throws SystemException {
        Tx tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("The thread has no transaction");
        }
        return tx;
    }

    private Tx detach() throws SystemException {
        Tx tx = attached();
        current.remove();
        return tx;
    }

    public int getRMid(String name) throws SystemException {
        Integer id = resourceManagers.get(name);
        if (id == null) {
            throw new SystemException("No resource manager " + name + " is registered");
        }
        return id;
    }

    public int addRM(String name, RMProps props) {
        int id = rmIds.incrementAndGet();
        if (resourceManagers.putIfAbsent(name, id) != null) {
            throw new IllegalArgumentException("Resource manager " + name + " is registered already");
        }
        return id;
    }

    public void removeRM(String name) throws SystemException {
        if (resourceManagers.remove(name) == null) {
            throw new SystemException("No resource manager " + name + " is registered");
        }
    }

    private static final class Tx implements Transaction {
        private final int id = IDS.incrementAndGet();
        private final List<XAResource> resources = new ArrayList<>();
        private final List<Synchronization> synchronizations = new ArrayList<>();
        private int status = Status.STATUS_ACTIVE;

        private Xid xid(XAResource resource) {
            byte[] branch = ByteBuffer.allocate(4).putInt(resources.indexOf(resource) + 1).array();
            byte[] global = ByteBuffer.allocate(4).putInt(id).array();
            return new Xid() {
                public int getFormatId() {
                    return 0x5341;
                }

                public byte[] getGlobalTransactionId() {
                    return global;
                }

                public byte[] getBranchQualifier() {
                    return branch;
                }
            };
        }

        public boolean enlistResource(XAResource resource) throws RollbackException, SystemException {
            if (status == Status.STATUS_MARKED_ROLLBACK) {
                throw new RollbackException("The transaction is marked for rollback");
            }
            resources.add(resource);
            try {
                resource.start(xid(resource), XAResource.TMNOFLAGS);
            } catch (XAException e) {
                resources.remove(resource);
                throw (SystemException) new SystemException("Cannot enlist " + resource).initCause(e);
            }
            return true;
        }

        public boolean delistResource(XAResource resource, int flag) throws SystemException {
            if (!resources.contains(resource)) {
                return false;
            }
            try {
                resource.end(xid(resource), flag);
            } catch (XAException e) {
                throw (SystemException) new SystemException("Cannot delist " + resource).initCause(e);
            }
            if (flag == XAResource.TMFAIL) {
                status = Status.STATUS_MARKED_ROLLBACK;
            }
            return true;
        }

        public void registerSynchronization(Synchronization synchronization) {
            synchronizations.add(synchronization);
        }

        public void setRollbackOnly() {
            status = Status.STATUS_MARKED_ROLLBACK;
        }

        public int getStatus() {
            return status;
        }

        public void commit() throws RollbackException, SystemException {
            new ArrayList<>(synchronizations).forEach(Synchronization::beforeCompletion);
            if (status == Status.STATUS_MARKED_ROLLBACK) {
                rollback();
                throw new RollbackException("The transaction was marked for rollback and is rolled back");
            }
            try {
                if (resources.size() > 1) {
                    for (XAResource resource : resources) {
                        resource.prepare(xid(resource));
                    }
                }
                for (XAResource resource : resources) {
                    resource.commit(xid(resource), resources.size() == 1);
                }
            } catch (XAException e) {
                rollback();
                throw (RollbackException) new RollbackException("A resource failed to commit; rolled back").initCause(e);
            }
            complete(Status.STATUS_COMMITTED);
        }

        public void rollback() throws SystemException {
            for (XAResource resource : resources) {
                try {
                    resource.rollback(xid(resource));
                } catch (XAException e) {
                    throw (SystemException) new SystemException("Cannot roll back " + resource).initCause(e);
                }
            }
            complete(Status.STATUS_ROLLEDBACK);
        }

        private void complete(int outcome) {
            status = outcome;
            new ArrayList<>(synchronizations).forEach(s -> s.afterCompletion(outcome));
        }

        @Override
        public String toString() {
            return "Transaction " + id + " (status " + status + ")";
        }
    }
}
