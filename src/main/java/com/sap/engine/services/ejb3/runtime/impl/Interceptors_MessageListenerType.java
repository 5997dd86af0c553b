/*
 * Runs a message-listener method call on a message-driven bean inside the transaction handling its
 * delivery needs. invoke finds the endpoint behind the invoking proxy and asks the endpoint
 * factory whether delivery is transacted. It picks a Required or NotSupported handler from that
 * answer. It then runs priorProceed, ctx.proceed and, in a finally block, afterProceed with that
 * same handler. priorProceed enters the transaction and enlists the endpoint's XAResource when no
 * caller transaction was found; afterProceed decides on rollback, delists the resource, and calls
 * the handler's error() or exit(). The endpoint's state, found transaction and thrown exception
 * are shared between these phases, and in delivery state 2 starting and completing are left to the
 * BeforeDelivery and AfterDelivery interceptors.
 */
package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.TransactionAttribute;
import com.sap.engine.services.ejb3.model.utils.ApplicationExceptionUtils;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;
import com.sap.engine.services.ejb3.util.RuntimeUtils;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * Used to invoke business methods on <code>MessageDrivenBean</code>s.
 * 
 *
 */
public class Interceptors_MessageListenerType extends
        Interceptors_AbstractInterceptor {

    /**
     * Protected and static, so every instance, including subclass instances running this code,
     * traces through one Location; beDebug() gates the costly debug strings built in each phase.
     */
    protected static Location location = Location
            .getLocation(Interceptors_MessageListenerType.class);

    @Override
    public Object invoke(EJBInvocationContext ctx) throws ApplicationException,
            EJBException {
        // The invoking interface must be a JDK dynamic proxy whose handler is an
        // MDBProxyInvocationHandler, otherwise these casts fail with ClassCastException before any
        // transaction work starts.
        Proxy proxy = (Proxy) ctx.getInvokingInterface();

        MDBProxyInvocationHandler proxyHandler = (MDBProxyInvocationHandler) Proxy
                .getInvocationHandler(proxy);

        MessageEndpointImpl endpoint = proxyHandler.getMessageEndpoint();

        // The endpoint's current method wins, and ctx.getMethod() is only the fallback when the
        // endpoint has none set, so the transacted check below looks at the listener method being
        // delivered whenever one is known.
        Method messageListenerMethod = endpoint.getCurrentMethod();
        if (messageListenerMethod == null) {
            messageListenerMethod = ctx.getMethod();
        }

        MessageDrivenBeanContainer container = (MessageDrivenBeanContainer) ctx
                .getEnterpriseBeanContainer();

        // Built only when debug tracing is on, since it stringifies the whole endpoint state
        // including a formatted thrown exception.
        if (location.beDebug()) {
            String excStr = (endpoint.getThrownException() != null) ? RuntimeUtils
                    .exc2string(endpoint.getThrownException())
                    : null;
            location
                    .debugT("Interceptors_MessageListenerType.invoke()\n"
                            + ", Proxy: "
                            + proxy
                            + "\n"
                            + ", ProxyHandler: "
                            + proxyHandler
                            + "\n"
                            + ", State: "
                            + endpoint.getCurrentState()
                            + "\n"
                            + ", CurrentMethod: "
                            + endpoint.getCurrentMethod()
                            + "\n"
                            + ", XAResource: "
                            + endpoint.getXAResource()
                            + "\n"
                            + ", MessageListenerMethod: "
                            + messageListenerMethod
                            + "\n"
                            + ", CtxFoundTransaction: "
                            + ctx.getFoundTransaction()
                            + "\n"
                            + ", EndpointFoundTransaction: "
                            + endpoint.getFoundTransaction()
                            + "\n"
                            + ", ContextClassLoader: "
                            + endpoint.getContextClassLoader()
                            + "\n"
                            + ", ThrownException: "
                            + excStr
                            + "\n"
                            + ", Endpoint: "
                            + endpoint
                            + "\n"
                            + ", This: "
                            + this);
        }

        // The MessageEndpointFactory decides per method whether delivery is transacted; a
        // NoSuchMethodException is traced and rethrown as EJBException before any handler is
        // entered, so afterProceed never runs in that case.
        boolean deliveryTransacted = false;
        try {
            deliveryTransacted = container.getMessageEndpointFactory()
                    .isDeliveryTransacted(messageListenerMethod);
        } catch (NoSuchMethodException nsme) {
            EJBException ejbExc = new EJBException(nsme);
            location
                    .traceThrowableT(Severity.ERROR,
                            "Interceptors_MessageListenerType.invoke(), Error: ",
                            ejbExc);
            throw ejbExc;
        }

        // Transacted delivery maps to Required and non-transacted to NotSupported; the same
        // handler object goes to both priorProceed and afterProceed so that enter() pairs with
        // exit() or error().
        TransactionAttributeHandler txHandler = null;

        // attempt to handle tx attribute correctly
        if (deliveryTransacted == true) {
            // delivery has a transaction context
            txHandler = TransactionAttributeHandler
                    .getHandler(TransactionAttribute.Required);
        } else {
            // seems there is no delivery context
            txHandler = TransactionAttributeHandler
                    .getHandler(TransactionAttribute.NotSupported);
        }

        TransactionManager tm = container.getTransactionManager();

        // Together these tell the finally block how the call ended: both still unset means a
        // Throwable that is not an Exception, such as an Error, escaped priorProceed or proceed.
        Exception exception = null;
        boolean successfull = false;
        try {
            // priorProceed sits inside the try, so a failure while entering the transaction or
            // enlisting the resource still reaches afterProceed with that exception.
            priorProceed(ctx, container, endpoint, txHandler, tm,
                    deliveryTransacted);

            Object result = ctx.proceed();
            successfull = true;
            return result;
        } catch (Exception exc) {
            exception = exc;

            // Always throws, so the return below is never reached; checked exceptions leave
            // wrapped in EJBException.
            throwApplicationOrEJBException(exc);

            // just to satisfy the compiler
            return null;
        } finally {
            try {
                // A non-Exception Throwable is propagating; a marker exception is made so
                // afterProceed sees a failure and takes the rollback path instead of calling
                // exit().
                if (exception == null && successfull == false) {
                    exception = new Exception(
                            "Generated exception to show where execution is not successful since uncaught Throwable.");
                    location
                            .traceThrowableT(
                                    Severity.ERROR,
                                    "Intereceptors_MessageListenerType.priorProceed(), Error: ",
                                    exception);
                }
                // Runs on every path, including a successful return, so the transaction work begun
                // in priorProceed is always finished here.
                afterProceed(ctx, container, endpoint, txHandler, tm,
                        deliveryTransacted, exception);
            } catch (Exception exc) {
                // An afterProceed failure is thrown only when the call itself succeeded, and being
                // thrown from finally it replaces the pending return value; when an earlier
                // failure is already propagating, this one is only traced so the caller still sees
                // the original.
                if (exception == null && successfull == true) {
                    // ok, no other exceptions occured, the beformentioned will
                    // be "leaked" out
                    throwApplicationOrEJBException(exc);
                }
                // otherwise the failure of afterProceed() is only traced
                location.traceThrowableT(Severity.ERROR,
                        "Interceptors_MessageListenerType.invoke(), "
                                + "Error occurred during afterProceed()",
                        new EJBException(exc));

            }
        }
    }

    /**
     * Starts the transaction side of the call. It does nothing when shouldStartTx leaves the start
     * to another interceptor. Otherwise it enters the handler and records on the endpoint the
     * transaction the handler found, so that later phases can see it.
     */
    protected void priorProceed(EJBInvocationContext ctx,
            MessageDrivenBeanContainer container,
            MessageEndpointImpl endpoint,
            TransactionAttributeHandler txHandler, TransactionManager tm,
            boolean deliveryTransacted) throws ApplicationException,
            EJBException {
        if (location.beDebug()) {
            String excStr = (endpoint.getThrownException() != null) ? RuntimeUtils
                    .exc2string(endpoint.getThrownException())
                    : null;
            location
                    .debugT("Interceptors_MessageListenerType.priorProceed()\n"
                            + ", State: "
                            + endpoint.getCurrentState()
                            + "\n"
                            + ", CurrentMethod: "
                            + endpoint.getCurrentMethod()
                            + "\n"
                            + ", XAResource: "
                            + endpoint.getXAResource()
                            + "\n"
                            + ", CtxFoundTransaction: "
                            + ctx.getFoundTransaction()
                            + "\n"
                            + ", EndpointFoundTransaction: "
                            + endpoint.getFoundTransaction()
                            + "\n"
                            + ", ContextClassLoader: "
                            + endpoint.getContextClassLoader()
                            + "\n"
                            + ", ThrownException: "
                            + excStr
                            + "\n"
                            + ", Endpoint: "
                            + endpoint
                            + "\n"
                            + ", This: "
                            + this);
        }

        // Returning here skips enter() and leaves the endpoint's found transaction unchanged.
        if (shouldStartTx(endpoint) == false) {
            return;
        }

        txHandler.enter(tm, ctx);

        // Set after enter() so it reflects what the handler found; afterProceed reads
        // ctx.getFoundTransaction() the same way to decide whether to delist.
        endpoint.setFoundTransaction(ctx.getFoundTransaction());

        if (deliveryTransacted == true) {
            // Enlist only when the handler found no caller transaction and the endpoint actually
            // has an XAResource.
            if (ctx.getFoundTransaction() == null
                    && endpoint.getXAResource() != null) {
                try {
                    // enlist the resource for this bean
                    Transaction transaction = tm.getTransaction();
                    // tm.getTransaction() gives the transaction associated with the thread after
                    // enter(); any failure here, including a NullPointerException from a null
                    // transaction, leaves as an EJBException.
                    transaction.enlistResource(endpoint.getXAResource());
                } catch (Exception exc) {
                    // exceptions on this place will be just leaked, but if an
                    // exception occurs during enter() method also another one
                    // will be leaked using throwApplicationOrEJBException()
                    // from the enclosing method
                    throw new EJBException(exc);
                }
            }
        }
    }

    /**
     * Finishes what priorProceed started. It chooses the exception to act on and decides whether
     * that exception needs a rollback. It delists the XAResource that priorProceed enlisted, then
     * calls the handler's error() and rethrows, or calls exit().
     */
    protected void afterProceed(EJBInvocationContext ctx,
            MessageDrivenBeanContainer container,
            MessageEndpointImpl endpoint,
            TransactionAttributeHandler txHandler, TransactionManager tm,
            boolean deliveryTransacted, Exception exception)
            throws ApplicationException, EJBException {
        if (location.beDebug()) {
            String excStr = (endpoint.getThrownException() != null) ? RuntimeUtils
                    .exc2string(endpoint.getThrownException())
                    : null;
            String exceptionStr = (exception != null) ? RuntimeUtils
                    .exc2string(exception)
                    : null;
            location
                    .debugT("Interceptors_MessageListenerType.afterProceed()\n"
                            + ", State: "
                            + endpoint.getCurrentState()
                            + "\n"
                            + ", CurrentMethod: "
                            + endpoint.getCurrentMethod()
                            + "\n"
                            + ", XAResource: "
                            + endpoint.getXAResource()
                            + "\n"
                            + ", CtxFoundTransaction: "
                            + ctx.getFoundTransaction()
                            + "\n"
                            + ", EndpointFoundTransaction: "
                            + endpoint.getFoundTransaction()
                            + "\n"
                            + ", ContextClassLoader: "
                            + endpoint.getContextClassLoader()
                            + "\n"
                            + ", ExceptionBeforeProceed: "
                            + exceptionStr
                            + "\n"
                            + ", ThrownException: "
                            + excStr
                            + "\n"
                            + ", Endpoint: " + endpoint + "\n" + ", This: "
                            + this);
        }

        // If an exception was recorded by the endpoint, it takes precedence
        // over the one passed in; the latter is then only traced.
        if (exception == null) {
            // No failure was passed in, so the endpoint's recorded exception, possibly null,
            // becomes the one to act on.
            exception = endpoint.getThrownException();
        } else {
            if (endpoint.getThrownException() != null) {
                location.traceThrowableT(Severity.ERROR,
                        "Interceptors_MessageListenerType.afterProceed(), Error: ",
                        exception);
                exception = endpoint.getThrownException();
            }
        }

        // Returning here, after the exceptions are merged, skips delisting and leaves the
        // transaction without error() or exit().
        if (shouldCompleteTx(endpoint) == false) {
            return;
        }

        // Any exception defaults to rollback; for an ApplicationException the decision comes from
        // ApplicationExceptionUtils applied to the wrapped cause with the module's application
        // exceptions and the application class loader, and a false result leads to exit() below.
        boolean requireRollback = exception != null;
        if (exception != null
                && exception instanceof com.sap.engine.services.ejb3.runtime.ApplicationException) {
            // it would be nice to minimize the ApplicationExcpetion class and
            // remove that cast
            Exception targetException = (Exception) ((ApplicationException) exception)
                    .getCause();

            requireRollback = ApplicationExceptionUtils
                    .doesRequireRollback(
                            container.getBean().getModule()
                                    .getApplicationExceptions(), // annotated
                                                                 // EJb
                                                                 // exceptions
                            container.getApplicationClassLoader(), location,
                            targetException);
        }

        // holds an exception from obtaining the transaction or delisting the
        // resource
        Exception delistResourceEx = null;

        Transaction tx = null;
        boolean successful = false;
        try {
            try {
                // Only transacted delivery needs the transaction; on failure the return ends the
                // method, and the finally block then sees tx still null under transacted delivery
                // and returns without calling the handler.
                tx = (deliveryTransacted == true) ? tm.getTransaction() : null;
            } catch (Exception exc) {
                delistResourceEx = exc;
                location.traceThrowableT(Severity.ERROR,
                        "Interceptors_MessageListenerType.afterProceed(), Error: ",
                        delistResourceEx);
                // we failed to get transaction, there is no reason to attempt
                // to delist the resource, in fact it will fail since there
                // won't be an transaction.
                return;
            }

            // Transacted delivery with a null transaction means enter() left none on the thread; a
            // marker exception is made for the trace, and the finally block returns without
            // error() or exit().
            if (deliveryTransacted == true && tx == null) {
                // this is very strange
                if (delistResourceEx == null) {
                    // delistResourceEx acts as a kind of storage point for the
                    // various exceptions which can occur above so that they can
                    // be leaked.
                    delistResourceEx = new EJBException(
                            "Generated exception to show the stack trace where we found transaction is null.");

                    location.traceThrowableT(Severity.ERROR,
                            "Interceptors_MessageListenerType.afterProceed(), Error: ",
                            delistResourceEx);
                }
                return;
            }

            // Delisting mirrors the enlisting in priorProceed, with the same conditions, so a
            // caller-supplied transaction keeps its resources.
            if (deliveryTransacted == true
                    && ctx.getFoundTransaction() == null
                    && endpoint.getXAResource() != null) {
                try {
                    // if the caller supplied transaction there is no reason
                    // to delist the resource.

                    int status = (requireRollback == true) ? XAResource.TMFAIL
                            : XAResource.TMSUCCESS;
                    // TMFAIL when rollback is required, TMSUCCESS otherwise; for example a
                    // RuntimeException from the listener makes requireRollback true and so gives
                    // TMFAIL.
                    tx.delistResource(endpoint.getXAResource(), status);
                    successful = true;
                } catch (Exception exc) {
                    delistResourceEx = exc;
                    location.traceThrowableT(Severity.ERROR,
                            "Interceptors_MessageListenerType.afterProceed(), Error: ",
                            exc);
                }
            } else {
                // nothing to delist here, so we mark that as success.
                successful = true;
            }

        } finally {
            // Every path that left tx null under transacted delivery ends here without error() or
            // exit(), since a handler whose enter() produced no transaction expects neither.
            if (deliveryTransacted == true && tx == null) {
                // the priorProceed has failed w/o beeing able to start the
                // transaction, obviously there is nothing to be done, so just
                // return.
                location
                        .traceThrowableT(
                                Severity.DEBUG,
                                "Interceptors_MessageListenerType.afterProceed(), "
                                        + "Method priorProceed() has failed without beeing able to start the transaction. "
                                        + "So we won't call the TransactionAttributeHandler.Required since "
                                        + "if its enter() has failed neither exit() nor error() is then expected.",
                                delistResourceEx);
                return;
            } else if (successful == false || delistResourceEx != null) {
                // if successful is false, one of the above steps has failed,
                // so the transaction has to be rolled back.
                requireRollback = true;
            }

            // A delist failure forces rollback even after a successful listener call; when the
            // listener also failed, its exception is the one thrown, and the delist failure has
            // only been traced.
            if (requireRollback == true) {
                if (exception != null) {
                    // error() runs before the throw so the transaction is handled before the
                    // exception leaves; throwApplicationOrEJBException never returns.
                    txHandler.error(tm, ctx, exception);

                    // it is possible that both exception and delistResourceEx
                    // were occurred, however here only the exception will be
                    // thrown.
                    throwApplicationOrEJBException(exception);

                } else {
                    // Reached only when rollback came from a failed delist, so delistResourceEx is
                    // set and leaves wrapped in EJBException.
                    txHandler.error(tm, ctx, delistResourceEx);
                    if (delistResourceEx != null) {
                        throw new EJBException(delistResourceEx);
                    }
                }
            } else {
                // No rollback is required, so the handler completes the transaction normally.
                txHandler.exit(tm, ctx);
            }
        }
    }

    /**
     * Traces and rethrows any exception in a form the throws clause allows. ApplicationException
     * and unchecked exceptions keep their type, and checked exceptions become the cause of a new
     * EJBException. It never returns normally.
     */
    protected void throwApplicationOrEJBException(Exception exception)
            throws ApplicationException, EJBException {
        int severity = Severity.ERROR;

        ApplicationException appExc = null;
        if (exception instanceof ApplicationException) {
            appExc = (ApplicationException) exception;
            // An ApplicationException that does not require rollback is traced at DEBUG instead of
            // ERROR.
            if (appExc.requiresRollback() == false) {
                // traced with lower severity when no rollback is requested
                severity = Severity.DEBUG;
            }
        }

        location
                .traceThrowableT(
                        severity,
                        "Interceptors_MessageListenerType.throwApplicationOrEJBException(), Exception: ",
                        new EJBException(exception));

        if (appExc != null) {
            // no need to cast again
            throw appExc;
        } else {
            // EJBException and other runtime exceptions are rethrown unchanged; only checked
            // exceptions get wrapped.
            if (exception instanceof EJBException) {
                throw (EJBException) exception;
            } else if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            } else {
                throw new EJBException(exception);
            }
        }
    }

    protected void callTxHandlerError(TransactionAttributeHandler txHandler,
            TransactionManager tm, EJBInvocationContext ctx, Exception exception) {
        txHandler.error(tm, ctx, exception);
    }

    /**
     * Check whether it is time to a transaction be started.
     */
    private boolean shouldStartTx(MessageEndpointImpl endpoint) {

        // state 2: delivery
        if (endpoint.getCurrentState() == 2) {
            // only Intereceptors_BeforeDelivery should start the tx on this
            // point
            if (this instanceof Interceptors_BeforeDelivery) {
                // In delivery state 2 only an Interceptors_BeforeDelivery instance starts the
                // transaction.
                return true;
            } else {
                // Any other interceptor in state 2 makes priorProceed return before enter() and
                // enlisting.
                return false;
            }
        } else {
            // should not be a delivery, just a normal business m.
            return true;
        }
    }

    /**
     * Check whether it is time to the transaction be completed
     */
    private boolean shouldCompleteTx(MessageEndpointImpl endpoint) {

        // state 2: delivery
        if (endpoint.getCurrentState() == 2) {
            // only Intereceptors_AfterDelivery should complete the tx on this
            // point
            if (this instanceof Interceptors_AfterDelivery) {
                // Counterpart of shouldStartTx: in state 2 only an Interceptors_AfterDelivery
                // instance runs the delist and the error() or exit() logic.
                return true;
            } else {
                // Other interceptors in state 2 return from afterProceed right after merging
                // exceptions.
                return false;
            }
        } else {
            // should not be a delivery, just a normal business m.
            return true;
        }
    }
}
