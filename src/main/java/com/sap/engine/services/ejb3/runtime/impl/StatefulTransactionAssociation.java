/*
 * Acts as a transaction Synchronization for one stateful bean context. beforeCompletion does
 * nothing; all work happens in afterCompletion, which reads the bean's flags and ignores the
 * status value. If the bean is marked for passivation at commit, it is either discarded and
 * destroyed (when also marked for discard) or passivated. Otherwise, if it is marked for removal
 * at commit, it is destroyed. Each path clears its flag and the invocation context, and the bean's
 * associated transaction is cleared in every case. Failures go through handleThrowable, which
 * marks the bean for discard and rethrows.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;

import javax.ejb.EJBException;
import javax.ejb.NoSuchEJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;

public class StatefulTransactionAssociation implements Synchronization, Serializable {

    /// the associated transaction
    private Transaction associatedTransaction;

    /// the synchronized bean
    private StatefulBeanContext bean;
    
    /**
     * Used both for the error trace and as the location passed to ejb_destroy.
     */
    private static final Location LOCATION = Location.getLocation(StatefulTransactionAssociation.class);

    /**
     * Creates a new synchronization
     * @param statefulBean the bean the bean which should be synchronized with
     * the transaction.
     */
    protected StatefulTransactionAssociation(StatefulBeanContext statefulBean) {
        // The bean is set only here.
        this.bean=statefulBean;
    }

    /**
     * @see Synchronization#beforeCompletion
     */
    @Override
    public void beforeCompletion() {
        /* does nothing. */
    }

    /**
     * The message is built before the bean is marked, from the bean's own identity and
     * transaction. It is traced only when debug is on. Every path ends in a throw, so callers
     * never continue past it. A non-Exception Throwable is wrapped in a RuntimeException first
     * because EJBException takes an Exception cause.
     */
    protected void handleThrowable(Throwable re) throws RuntimeException {
      String errorMsg = "Stateful instance synchronization method failure."+
      "The stateful instance with id " + this.getBean().getInstanceIdentity() 
      + " is currentlly associated with transaction " + this.getBean().getAssociatedTransaction() + ".";
  
      // Mark that the bean cannot be used futher
      this.getBean().setMarkedForDiscard(true);
      
      if (LOCATION.beDebug()) {
		LOCATION.traceThrowableT(Severity.ERROR, errorMsg, re);
      }
      
      // OutOfMemoryError and ThreadDeath pass through unwrapped. Any other Error becomes an
      // EJBException.
      if (re instanceof OutOfMemoryError || re instanceof ThreadDeath)
        throw (Error)re;
      else if (re instanceof Exception)
        throw new EJBException(errorMsg, (Exception) re);
      else
        throw new EJBException(errorMsg, new RuntimeException(re));
    }
    
    /**
     * @see Synchronization#afterCompletion
     */
    @Override
    public void afterCompletion(int status) {
        try {
            // Because of the else-if, a bean marked for both passivation and removal takes only
            // this branch, and its removal flag is left set.
            if (getBean().isMarkedForPassivationAtCommit()){
                StatefulInstanceLifecycleManager silm = (StatefulInstanceLifecycleManager) (bean.getContainer().getInstanceLifecycleManager());
                try {
                    // A bean marked for discard is discarded instead of passivated, and
                    // ejb_destroy is then called for its invoking interface.
                    if (bean.isMarkedForDiscard()) {
                        ComponentInterface ci = null;
                        try {
                            // The two no-such-object exceptions are ignored, which leaves ci null.
                            // ejb_destroy is still called with that null.
                            ci = getBean().getCurrentInvocationContext().getInvokingInterface();
                        } catch (NoSuchEJBException ex) {
                            //ignore
                        } catch (NoSuchObjectLocalException ex) {
                            // ignore
                        }
                        silm.discard(getBean());
                        ServiceFrame.getService().ejb_destroy(ci, LOCATION);
                    } else {
                        silm.passivate(getBean());
                    }
                }  catch (Throwable t) {
                    // handleThrowable always throws, so the finally clears the flag and invocation
                    // context before the exception leaves afterCompletion.
                    handleThrowable(t);
                } finally {
                    getBean().setMarkedForPassivationAtCommit(false);
                    getBean().setCurrentInvocationContext(null);
                }
            }
            else if (getBean().isMarkedForRemovalAtCommit()) {
                // Here removal runs destroy, not discard, and then ejb_destroy for the invoking
                // interface.
                StatefulInstanceLifecycleManager silm = (StatefulInstanceLifecycleManager) (bean.getContainer().getInstanceLifecycleManager());
                try {
                    ComponentInterface ci = null;
                    try {
                        ci = getBean().getCurrentInvocationContext().getInvokingInterface();
                    } catch (NoSuchEJBException ex) {
                        //ignore
                    } catch (NoSuchObjectLocalException ex) {
                        // ignore
                    }
                    silm.destroy(getBean());
                    ServiceFrame.getService().ejb_destroy(ci, LOCATION);
                } catch (Throwable t) {
                    handleThrowable(t);
                } finally {
                    getBean().setMarkedForRemovalAtCommit(false);
                    getBean().setCurrentInvocationContext(null);
                }
            }
        }
        finally {
            // This runs even when handleThrowable throws, so the bean never stays associated with
            // a finished transaction.
            getBean().setAssociatedTransaction(null);
        }
    }

    /**
     * Returns the associated transaction
     * @return tje associated transaction
     */
    protected Transaction getAssociatedTransaction() {
        // Returns this object's field. handleThrowable and afterCompletion use the bean's own
        // associated transaction instead.
        return associatedTransaction;
    }

    /**
     * Sets the associated transaction
     * @param associatedTransaction the transaction to be associated
     */
    protected void setAssociatedTransaction(Transaction associatedTransaction) {
        this.associatedTransaction = associatedTransaction;
    }

    protected StatefulBeanContext getBean() {
        return bean;
    }
}
