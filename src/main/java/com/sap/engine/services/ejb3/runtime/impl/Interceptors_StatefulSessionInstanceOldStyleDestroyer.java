/*
 * Removes a 2.x-style stateful session instance. The removal is refused with a non-rollback
 * ApplicationException while the instance is still active in the found transaction or any
 * transaction is on the thread. Otherwise the instance is activated and the remove call proceeds.
 * Afterwards the instance is discarded or destroyed and the service is notified.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.Location;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

/**
 * Responsible for removing from pool stateful 2.x bean context after
 * finished processing remove method.
 *
 */
public class Interceptors_StatefulSessionInstanceOldStyleDestroyer
	extends
		Interceptors_AbstractInterceptor {

	private static final Location LOCATION = Location.getLocation(Interceptors_StatefulSessionInstanceOldStyleDestroyer.class);
	
	
	/* ----------- Interceptor2.invoke implementation ---------------------*/
	@Override
	public Object invoke(EJBInvocationContext ctx) throws ApplicationException, EJBException {

		DefaultEnterpriseBeanContainer container =
			(DefaultEnterpriseBeanContainer)ctx.getEnterpriseBeanContainer();

		StatefulInstanceLifecycleManager silm =
			(StatefulInstanceLifecycleManager)container.getInstanceLifecycleManager();

		StatefulBeanContext context =
			(StatefulBeanContext)silm.getActiveInTransaction(ctx.getInstanceIdentity(),
                ctx.getFoundTransaction());

		// The final false argument matches the message: the current transaction is not marked for
		// rollback, so the caller can recover.
		if (context != null) {
			/*
			 * The instance is still active in a transaction.
			 */
			throw new ApplicationException(
				"An attemp was made to remove stateful instance while it still participates in a transaction." +
				"This is strictly forbidden by the EJB Specification. However the current transaction won't be marked for rollback allowing you to recover from the error.", 
				new RemoveException("An attemp was made to remove stateful instance while it still participates in a transaction." +
				"This is strictly forbidden by the EJB Specification. However the current transaction won't be marked for rollback allowing you to recover from the error."),
				false);
		}

		try {
			// Checks the thread's transaction as well, since the instance may be free while the
			// caller still runs inside a transaction.
			if (container.getTransactionManager().getTransaction() != null) {

				throw new ApplicationException(
					"An attemp was made to remove stateful 2.x style instance in a transaction context." +
					"This is strictly forbidden by the EJB Specification. ",
					new RemoveException("An attemp was made to remove stateful 2.x style instance in a transaction." +
					"This si strictly forbidden by the EJB Specification."),
					false);
			}
		} catch (SystemException se) {
			// A SystemException from the transaction manager is a container failure, not an
			// application one, so it leaves as EJBException.
			throw new EJBException("JTA transaction failure.", se);
		}

		context = (StatefulBeanContext)silm.activate(ctx.getInstanceIdentity());
		
		try {
			return ctx.proceed(context);
		} finally {
			// In finally, so the instance is discarded or destroyed and the service notified even
			// when the remove method throws.
			if (context.isMarkedForDiscard()){
				silm.discard(context);
			} else {
				silm.destroy(context); //destroy when not in transaction
			}
			
			/*
			 * Notify the service that instance has been removed.
			 */
			ComponentInterface ci = ctx.getInvokingInterface();
			ServiceFrame.getService().ejb_destroy(ci, LOCATION);
			
		}
			
	}

}
