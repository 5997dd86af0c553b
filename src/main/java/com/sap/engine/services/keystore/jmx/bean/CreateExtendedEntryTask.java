package com.sap.engine.services.keystore.jmx.bean;

import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.coder.extended.CertificateProperties;
import com.sap.engine.services.keystore.impl.util.EntryUtility;
import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;
import com.sap.tc.logging.SimpleLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is created to isolate threads used in java single method JMX implementation.
 * 
 */
public class CreateExtendedEntryTask implements Runnable {

	public static final Integer STATUS_UNKNOWN_TASK = -1;

	public static final Integer STATUS_RUNNING = 0;

	public static final Integer STATUS_FINNISHED_OK = 1;

	public static final Integer STATUS_FINNISHED_ERROR = 2;

	/** Task id mapped to its status or to the exception it failed with. */
	public static final Map<Object, Object> STATUS_STORE = new HashMap<Object, Object>();

	private CertificateProperties certProps;

	private AbstractKeystoreManager localImpl;

	private String keystoreViewName;

	/**
	 * @param certProps
	 *            properties of the entry to create, including the task id.
	 * @param localImpl
	 *            the keystore manager used to store the entry.
	 * @param keystoreViewName
	 *            the view the entry is stored in.
	 */
	public CreateExtendedEntryTask(CertificateProperties certProps, AbstractKeystoreManager localImpl, String keystoreViewName) {
		this.certProps = certProps;
		this.localImpl = localImpl;
		this.keystoreViewName = keystoreViewName;

		// The check and the put share one lock, so two tasks with the same id cannot both
		// register. Registering here rather than in run means a poll made before the thread starts
		// already sees STATUS_RUNNING.
		synchronized (STATUS_STORE) {

			// A completed task keeps its id blocked until getTaskStatus has collected the result
			// once.
			if (STATUS_STORE.get(certProps.getTaskId()) != null) {
				throw new RuntimeException("Task with ID[" + certProps.getTaskId() + "] is already running");
			}

			STATUS_STORE.put(certProps.getTaskId(), STATUS_RUNNING);
		}
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (KeyStoreServiceFrame.inDebug()) {
			KeyStoreServiceFrame.dump("run(" + this.certProps.getTaskId() + ") {");
		}

		try {
			EntryUtility.generateAndStoreNewExtendedEntry(this.localImpl, this.keystoreViewName, this.certProps);
			
			// log entry created
			SimpleLogger.log(300, KeyStoreServiceFrame.CHANGE_LOG_CATEGORY, KeyStoreServiceFrame.LOCATION, "ASJ.key.sv0120", "Entry [{1}] was created in view [{0}]", new Object[]{this.keystoreViewName, certProps.getTargetEntryName()});

			// This is set only after the entry has been stored and logged, so STATUS_FINNISHED_OK
			// always means the entry exists.
			synchronized (STATUS_STORE) {
				STATUS_STORE.put(certProps.getTaskId(), STATUS_FINNISHED_OK);
			}

			if (KeyStoreServiceFrame.inDebug()) {
				KeyStoreServiceFrame.dump(" status_store.put(" + this.certProps.getTaskId() + ", STATUS_FINNISHED_OK) ");
				KeyStoreServiceFrame.dump("run(" + this.certProps.getTaskId() + ") } ok");
			}
		} catch (Exception e) {
			if (KeyStoreServiceFrame.LOCATION.beError()) {
				KeyStoreServiceFrame.LOCATION.traceThrowableT(500, e.getMessage(), e);
			}

			synchronized (STATUS_STORE) {
				// Storing the exception itself lets getTaskStatus rethrow it to the poller instead
				// of returning STATUS_FINNISHED_ERROR.
				STATUS_STORE.put(this.certProps.getTaskId(), e);
			}

			if (KeyStoreServiceFrame.inDebug()) {
				KeyStoreServiceFrame.dump(" status_store.put(" + this.certProps.getTaskId() + ", ERROR) ", e);
				KeyStoreServiceFrame.dump("run(" + this.certProps.getTaskId() + ") } ERR");
			}
		}

	}

	/**
	 * @param task_description
	 *            the task id.
	 * @return the constant state of task running / error / ok, otherwise exception is thrown.
	 * @throws Exception
	 *             the exception the task failed with.
	 */
	public final static Integer getTaskStatus(String task_description) throws Exception {

		synchronized (STATUS_STORE) {

			if (KeyStoreServiceFrame.inDebug()) {
				KeyStoreServiceFrame.dump("getStatus(" + task_description + ") {");
			}

			Integer result = null;

			// Null means the id was never registered or its result has already been collected.
			Object value = STATUS_STORE.get(task_description);

			if (value == null) {
				if (KeyStoreServiceFrame.inDebug()) {
					KeyStoreServiceFrame.dump(" status_store.get(" + task_description + ") result = STATUS_UNKNOWN_TASK");
				}

				if (KeyStoreServiceFrame.inDebug()) {
					KeyStoreServiceFrame.dump("getStatus(" + task_description + ") } Unknwn");
				}
				return STATUS_UNKNOWN_TASK;
			} else if (value instanceof Exception) {

				if (KeyStoreServiceFrame.inDebug()) {
					KeyStoreServiceFrame.dump("getStatus(" + task_description + ") } Exc:", (Exception) value);
				}

				// A failure is reported only once. It is removed before being thrown, so the next
				// poll returns STATUS_UNKNOWN_TASK and the id can be registered again.
				STATUS_STORE.remove(task_description);

				throw (Exception) value;
			}

			result = (Integer) value;
			if (KeyStoreServiceFrame.inDebug()) {
				KeyStoreServiceFrame.dump(" status_store.get(" + task_description + ") - " + result);
			}

			// if it is finished it has to be removed from the store
			if (!result.equals(STATUS_RUNNING)) {

				// After this removal a second poll returns STATUS_UNKNOWN_TASK, and the
				// constructor accepts the same id again.
				STATUS_STORE.remove(task_description);

				if (KeyStoreServiceFrame.inDebug()) {
					KeyStoreServiceFrame.dump(" status_store.get(" + task_description + ") REMOVED");
				}
			}

			if (KeyStoreServiceFrame.inDebug()) {
				KeyStoreServiceFrame.dump("getStatus(" + task_description + ") } OK: " + result);
			}

			return result;
		}
	}
}
