package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.RemoveMethod;
import com.sap.engine.services.ejb3.model.StatefulBean;
import com.sap.engine.services.ejb3.model.utils.MethodMappingUtils;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.svc.ServiceFrame;
import com.sap.tc.logging.Location;

import java.util.Collection;

import javax.ejb.SessionSynchronization;

/**
 * Responsible for removing from pool stateful bean context after
 * finished processing remove method (statefulSession or businessRemote/Local)
 *
 */
public class Interceptors_StatefulSessionInstanceDestroyer
	extends
		Interceptors_AbstractInterceptor {

	private static final Location LOCATION = Location.getLocation(Interceptors_StatefulSessionInstanceDestroyer.class);

	/* ----------- Interceptor2.invoke implementation ---------------------*/
	@Override
	public Object invoke(EJBInvocationContext ctx) throws ApplicationException {
		DefaultEnterpriseBeanContainer container =
			(DefaultEnterpriseBeanContainer)ctx.getEnterpriseBeanContainer();

		StatefulInstanceLifecycleManager silm =
			(StatefulInstanceLifecycleManager)container.getInstanceLifecycleManager();

		InstanceIdentity id = ctx.getInstanceIdentity();

		StatefulBeanContext context = (StatefulBeanContext)silm.getActiveInTransaction(id);
		if (context == null) {
			context = (StatefulBeanContext)silm.activate(id);
		} else {
			/*
			 * The bean is being removed, so it is no longer to be
			 * passivated at commit.
			 */
			context.setMarkedForPassivationAtCommit(false);
		}
		
		ApplicationException appEx = null;
		try {
			
			return ctx.proceed(context);

		} catch (ApplicationException ex) {
			
			appEx = ex;
			throw ex;

		} finally {

			/*
			 * The bean has been marked for discard so we will destroy it
			 */
			boolean toDestroy = false;
			if (context.isMarkedForDiscard()) {
				Class intf =
					container.getApplicationClass(container.getBean().getBeanClass());
				if (SessionSynchronization.class.isAssignableFrom(intf)){
					((SessionSynchronizationTransactionAssociation)
						context.getAssociationSynchronization()).setCallSessionSynchronizationMethods(false);
				}
				if (context.getAssociatedTransaction() != null) {
					silm.discard(context);
					
					ejb_destroy(ctx, context, silm);
				}
				
			} else {

				@SuppressWarnings("unchecked")
				Collection<RemoveMethod> removeMethods = ((StatefulBean)container.getBean()).getRemoveMethods();
				RemoveMethod rm =
					(RemoveMethod)MethodMappingUtils.getModelMethod(removeMethods, ctx.getMethod());
				if (appEx == null || rm == null || !InterceptorUtils.retainIfException(rm)) {
					/*
					 * There is no discard, we will destroy it
					 * either because:
					 * - it hasn't been an ApplicationException
					 * - it hasn't been  Remote/Local interface remove method
					 * - it hasn't been exception in business method marked for
					 * retention (via retainIfException) 
					 */
					Class intf =
						container.getApplicationClass(container.getBean().getBeanClass());
					if (SessionSynchronization.class.isAssignableFrom(intf)){
						((SessionSynchronizationTransactionAssociation)
							context.getAssociationSynchronization()).setCallSessionSynchronizationMethods(false);
					}
					toDestroy = true;
				} 
			}
			
			if (context.getAssociatedTransaction() == null) {
				if (toDestroy) {
					silm.destroy(context);
					
					ejb_destroy(ctx, context, silm);
				}
				else {
					if (context.isMarkedForDiscard()) {
						silm.discard(context);
						
						ejb_destroy(ctx, context, silm);
					}
					else {
						silm.passivate(context);
					}
				}
			} else {
				if (toDestroy) {
					/*
					 * When the transaction ends remove the bean
					 */
					context.setMarkedForRemovalAtCommit(true);
				} else {
					context.setMarkedForPassivationAtCommit(true);
				}
			}
		}
		
	}

	private void ejb_destroy(
		EJBInvocationContext ctx,
		StatefulBeanContext context,
		StatefulInstanceLifecycleManager silm) throws ApplicationException {
		
		/*
		 * Notify the service that instance has been removed.
		 */
		ComponentInterface ci = ctx.getInvokingInterface();
		ServiceFrame.getService().ejb_destroy(ci, LOCATION);
	}

}
