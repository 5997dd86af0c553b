package com.sap.engine.services.ejb3.model.utils;

import com.sap.engine.services.ejb3.model.BeanMethod;
import com.sap.engine.services.ejb3.model.BusinessMethod;
import com.sap.engine.services.ejb3.model.ContainerTransaction;
import com.sap.engine.services.ejb3.model.InterfaceType;
import com.sap.engine.services.ejb3.model.MissingOptionalDataException;
import com.sap.engine.services.ejb3.model.TransactionAttribute;
import com.sap.engine.services.ejb3.model.impl.ContainerTransactionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class that organizes container transactions lookup. 
 */
public class ContainerTransactionsIndexer {

	private List<ContainerTransaction> beanLevelTransactions = new ArrayList<ContainerTransaction>();
	private List<ContainerTransaction> overloadedMethodTransactions = new ArrayList<ContainerTransaction>();
	private List<ContainerTransaction> methodLevelTransactions = new ArrayList<ContainerTransaction>();
	
	public ContainerTransactionsIndexer(Collection containerTransactions) {
		containerTransactions.size();
		for (Iterator iterator = containerTransactions.iterator(); iterator.hasNext();) {
			ContainerTransactionImpl ct = (ContainerTransactionImpl) iterator.next();
			BeanMethod bm = ct.getBusinessMethod();
			String methodName = bm.getMethodName();
			if ("*".equals(methodName)) {			
				// a later bean level definition takes precedence for the interfaces it matches
				beanLevelTransactions.add(ct);
			} else {
				//regular method definition
				List params = bm.getMethodParams();
				if (params == null) {
					overloadedMethodTransactions.add(ct);
				} else {
					methodLevelTransactions.add(ct);			
				}
			}
		}
	}
	
	/**
	 * Returns Transaction attribute for container managed transactions, looking for best match.
	 * For a particular method first lookup for most detailed match
	 *    1. bean.method(param1, ..., paramn)   		Here the < method-params >  element contains the parameters type
	 *    2. bean.method()   (no method overloading)	There is no < method-params >  subelement of the < method >  element
	 *    3. bean.*   									wildcard (*) used to denote all the methods of an enterprise bean's local home, home, component, and/or web service endpoint interfaces
	 * @return TransactionAttribute in case of match, otherwise <code>null</code>
	 */
	public TransactionAttribute getTransactionAttribute(InterfaceType intfType, String methodName, List methodParams) {
		TransactionAttribute result;		
		if((result = getTransactionAttributeForMethodLevel(intfType, methodName, methodParams)) != null) {
			return result;
		} else if((result = getTransactionAttributeForOverloadedMethodLevel(intfType, methodName)) != null) {
			return result;
		} else {
			return getTransactionAttributeForBeanLevel(intfType);
		}
	}

	/**
	* Get the transaction attribute for a bean method 
	* If the interfaces does not match or method does not match but parameters match
	* we do not return a transaction attribute.
	* @param _methodInterface
	* @param _methodName
	* @param _methodParamsList
	* @return The transaction attribute or <code>null</code> if no method definition is found. 
	*/
	private TransactionAttribute getTransactionAttributeForMethodLevel(
		InterfaceType _methodInterface,
		String _methodName,
		List _methodParamsList) {
			
		//For a particular method first lookup for most detailed match
		TransactionAttribute result = null;
		int size = methodLevelTransactions.size();
		for (int i = 0; i < size; i++) {
			ContainerTransaction ct = methodLevelTransactions.get(i);
			BusinessMethod bm = ct.getBusinessMethod();
			String methodName = bm.getMethodName();
			List methodParamsList = bm.getMethodParams();
			InterfaceType methodInterface = null;
			try{
				if(bm.hasMethodInterface()) {
					methodInterface = bm.getMethodInterface();
				}				
			} catch(MissingOptionalDataException e) { }	
			if (methodParamsList.equals(_methodParamsList) && methodName.equals(_methodName) && matchInterfaceType(_methodInterface, methodInterface)) {
				result = ct.getTransactionAttribute(); 
			} else {
				// retry with '$' in the parameter type names replaced by '.'
		        ArrayList<String> nonCanonicalMethodParams = new ArrayList<String>();
		        for (int j = 0; j < methodParamsList.size(); j++) {
		                 String methodParam = (String) methodParamsList.get(j);
		                if (methodParam != null && methodParam.contains("$")) {
		                        methodParam = methodParam.replace("$", ".");
		                }
		                nonCanonicalMethodParams.add(methodParam);
		        }
		        if (nonCanonicalMethodParams.equals(_methodParamsList) && methodName.equals(_methodName) && matchInterfaceType(_methodInterface, methodInterface)) {
					result = ct.getTransactionAttribute(); 
				}
			}
			
		}
		return result;
	}

	/**
	* Look for lowest transaction attribute look up in case of overloaded method invocations with no method-params
	* @param _methodInterface
	* @param _methodName
	* @return the transaction attribute or <code>null</code> if no method definition is found.
	*/
	private TransactionAttribute getTransactionAttributeForOverloadedMethodLevel(
		InterfaceType _methodInterface,
		String _methodName) {
		
		TransactionAttribute result = null;		
		int size = overloadedMethodTransactions.size();
		for (int i = 0; i < size; i++) {
			ContainerTransaction ct = overloadedMethodTransactions.get(i);
			BusinessMethod bm = ct.getBusinessMethod();
			String methodName = bm.getMethodName();
			InterfaceType methodInterface = null;
			try{
				if(bm.hasMethodInterface()) {
					methodInterface = bm.getMethodInterface();
				}				
			} catch(MissingOptionalDataException e) { }	
			if (methodName.equals(_methodName) && 
				matchInterfaceType(_methodInterface, methodInterface)) {
				result = ct.getTransactionAttribute(); 
			} 			
		}
		
		return result;
	}

	/**
	* Look for the transaction attribute on bean level
	* @param _methodInterface
	* @return The transaction atribute or <code>null</code> if not found
	*/
	private TransactionAttribute getTransactionAttributeForBeanLevel(InterfaceType _methodInterface) {
		TransactionAttribute result = null;		
		for (ContainerTransaction beanLevelTransaction : beanLevelTransactions) {
			InterfaceType methodInterface = null;
			try{
				if(beanLevelTransaction.getBusinessMethod().hasMethodInterface()) {
					methodInterface = beanLevelTransaction.getBusinessMethod().getMethodInterface();
				}				
			} catch(MissingOptionalDataException e) { }
						
			if(matchInterfaceType(_methodInterface, methodInterface)) {
				result = beanLevelTransaction.getTransactionAttribute();
			}			
		}
		return result;
	}
	
	/**
	* Match method interfaces.
	* If no interface is specified returning method dispatch must make sure to match wildcard bean level specification to
	* local,remote,localHome,remoteHome and webservice specification.
	* @param _methodInterface the required method interface
	* @param methodInterface the actual potentially matched interface
	* @return <code>true</code> on matching interfaces else <code>false</code>
	*/
	private boolean matchInterfaceType(InterfaceType _methodInterface, InterfaceType methodInterface) {
		boolean result = false;
		if(InterfaceType.None.equals(_methodInterface)) {
			if(methodInterface == null) {
				result = true;
			}
		} else {
			result = (methodInterface == null || methodInterface.equals(_methodInterface));
		}
		return result;
	}
}
