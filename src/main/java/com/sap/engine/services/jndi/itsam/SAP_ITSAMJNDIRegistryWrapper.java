/*
 * Exposes a JNDI registry object to JMX as a dynamic MBean, turning its read-only attributes and
 * its single getJNDIContext operation into open data. invoke and getAttribute dispatch by exact,
 * case-sensitive name to the wrapped SAP_ITSAMJNDIRegistry_Impl, so a wrapper made with the
 * no-argument constructor needs setManagedObject before either is called. The static helpers
 * convert the four compositedata classes to and from CompositeData: a context carries arrays of
 * attributes, subcontexts and named objects, and each named object carries its own attribute
 * array. Each getCTypeFor method rebuilds its CompositeType on every call, and the getCDataFor
 * methods fill that type with values paired by position with the item names. The MBeanInfo
 * describing all of this is built once when the class loads and shared by every instance.
 */
package com.sap.engine.services.jndi.itsam;

import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIAttribute;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIContext;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDINamedObject;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDISubcontext;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
* MBean Wrapper class  
*/
public class SAP_ITSAMJNDIRegistryWrapper implements DynamicMBean {

	private static final String NAMED_OBJECTS = "NamedObjects";

	private static final String OBJECT_VALUE = "ObjectValue";

	/**
	 * Item name that both the context and named-object types use for their nested attribute
	 * arrays.
	 */
	private static final String ATTRIBUTES = "Attributes";

	private static final String CLASS_NAME = "ClassName";

	/**
	 * The same text is passed as the description of every MBean attribute, parameter, operation,
	 * composite type and item below.
	 */
	private static final String DESCRIPTION = "Description:";

	/**
	 * Serves both as the MBeanInfo class name and inside the error messages of invoke and
	 * getAttribute.
	 */
	private static final String SAP_ITSAMJNDI_REGISTRY = "SAP_ITSAMJNDIRegistry";

	private static final String SHORT_NAME = "ShortName";

	private static final String SUBCONTEXTS = "Subcontexts";

	private static final String VALUE = "Value";

	private static final String BOOLEAN = "boolean";

	/**
	 * Type name given in the attribute and parameter metadata; invoke also compares the caller's
	 * signature against it.
	 */
	private static final String JAVA_LANG_STRING = "java.lang.String";

	/**
	 * Internally used MBean reference
	 */
	private SAP_ITSAMJNDIRegistry_Impl mbean;

	/**
	 * Constructor with a parameter
	 */   
	public SAP_ITSAMJNDIRegistryWrapper(SAP_ITSAMJNDIRegistry_Impl obj) {
		// Keeps the reference as given; every getter and the operation delegate to it.
		this.mbean = obj;
	}

	/**
	 * Default constructor
	 */   
	public SAP_ITSAMJNDIRegistryWrapper() {    
	}

	/**
	 * Set internally used MBean reference
	 */
	public SAP_ITSAMJNDIRegistry_Impl setManagedObject(SAP_ITSAMJNDIRegistry_Impl obj) {
		// Swaps in the new target and hands back the one it replaced, which is null on a wrapper
		// built with the default constructor.
		SAP_ITSAMJNDIRegistry_Impl i = this.mbean;
		this.mbean = obj;
		return i;
	}

	/**
	 * Get internally used MBean reference
	 */
	public SAP_ITSAMJNDIRegistry getManagedObject() {
		// Returns the same object typed as its interface, so callers see only the
		// SAP_ITSAMJNDIRegistry methods.
		return mbean;
	}

	/**
	 * Get the values of several attributes of the Dynamic MBean.
	 */
	public AttributeList getAttributes(String[] attributes) {
		return null;
	}

	/**
	 * Set the values of several attributes of the Dynamic MBean.
	 */
	public AttributeList setAttributes(AttributeList attributes) {
		return null;
	}

	/**
	 * Provides the exposed attributes and methods of the Dynamic MBean using an 
	 * MBeanInfo object.
	 */
	public MBeanInfo getMBeanInfo() {
		// Returns the single static instance built in the static block, so every wrapper reports
		// the same attributes and operation.
		return mbeanInfo;
	}

	/**
	 * Set the value of a specific attribute of the Dynamic MBean.
	 */
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException,
 InvalidAttributeValueException, MBeanException, ReflectionException {

	}

	/**
	 * Allows an operation to be invoked on the Dynamic MBean.
	 * @throws ReflectionException 
	 * @throws MBeanException 
	 */
	public Object invoke(String name, Object[] params, String[] signature) throws MBeanException, ReflectionException {
		// A null name is rejected with a RuntimeOperationsException before any dispatch.
		if (name == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),"Cannot invoke a null operation in " + SAP_ITSAMJNDI_REGISTRY);
		}     
		//check the operation called
		//---------------------------
		// getJNDIContext
		//---------------------------
		if (name.equals("getJNDIContext")) {
			// Only the first signature entry is examined, so signature and params must each hold
			// at least one element; both the Java class name and the lowercase alias "string" are
			// accepted, and any other type falls through to the ReflectionException below.
			if ((signature[0].equals(JAVA_LANG_STRING)) || (signature[0].equals("string"))) {
				//call the MBean computation method
				try {
					// Fetches the context from the registry and converts it, with its nested
					// attribute, subcontext and named-object arrays, into one CompositeData of the
					// context type.
					return getCDataForSAP_ITSAMJNDIContext(mbean.getJNDIContext(((String) params[0])));
				} catch (OpenDataException e1) {
					e1.printStackTrace();
					// A conversion failure is not rethrown: the caller receives a String made of
					// ERROR followed by the exception message instead of a CompositeData.
					return "ERROR" + e1.getMessage();
				}
			}
		}
		// Reached for any unknown operation name and for getJNDIContext called with a non-String
		// first parameter type.
		throw new ReflectionException(new NoSuchMethodException(name), "Cannot find the operation " + name + " in " + SAP_ITSAMJNDI_REGISTRY);
	}

	/**
	 * Get the value of a specific attribute of the Dynamic MBean.
	 */
	public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
	    // Null names raise RuntimeOperationsException, unlike unknown names, which raise
	    // AttributeNotFoundException at the end.
	    if (attribute == null) {
			throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"),"Cannot invoke a getter of " + SAP_ITSAMJNDI_REGISTRY + " with null attribute name");
		}

		// The names checked here are exactly the five declared readable in the static MBeanInfo; a
		// name added to one list has to be added to the other.
		if (attribute.equals("objectName")) {
			return mbean.getobjectName();
		}    
		if (attribute.equals("Caption")) {
			return mbean.getCaption();
		}    
		if (attribute.equals("statisticsProvider")) {
			return mbean.getstatisticsProvider();
		}    
		if (attribute.equals("stateManageable")) {
			return mbean.getstateManageable();
		}    
		if (attribute.equals("eventProvider")) {
			return mbean.geteventProvider();
		}   
		// Matching is case-sensitive, so a request for "caption" lands here instead of returning
		// the caption.
		throw (new AttributeNotFoundException("Cannot find " + attribute + " attribute"));
	}

	/****** Some initialization *******/

	/**
	 * MBeanInfo object for this Dynamic MBean.
	 */
	private static final MBeanInfo mbeanInfo;

	static {
		// All five attributes are readable, not writable and not is-getters, matching the
		// read-only dispatch in getAttribute.
		MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[5];
		attrs[0] = new MBeanAttributeInfo("objectName", JAVA_LANG_STRING, DESCRIPTION, true, false, false);  
		attrs[1] = new MBeanAttributeInfo("Caption", JAVA_LANG_STRING, DESCRIPTION, true, false, false);  
		attrs[2] = new MBeanAttributeInfo("statisticsProvider", BOOLEAN, DESCRIPTION, true, false, false);  
		attrs[3] = new MBeanAttributeInfo("stateManageable", BOOLEAN, DESCRIPTION, true, false, false);  
		attrs[4] = new MBeanAttributeInfo("eventProvider", BOOLEAN, DESCRIPTION, true, false, false);  
		
		MBeanOperationInfo[] opers = new MBeanOperationInfo[1];

		//--- getJNDIContext ---
		MBeanParameterInfo[] params = new MBeanParameterInfo[1];    
		// One String parameter is declared, matching the single-argument check in invoke.
		params[0] = new MBeanParameterInfo("Name", JAVA_LANG_STRING, DESCRIPTION);    
		opers[0] = new MBeanOperationInfo("getJNDIContext", DESCRIPTION, params, "SAP_ITSAMJNDIContext", MBeanOperationInfo.UNKNOWN);
		//--- Constructors array (empty) ---
		MBeanConstructorInfo[] constrs = new MBeanConstructorInfo[0];
		//--- Notifications array (empty) ---
		MBeanNotificationInfo[] notifs = new MBeanNotificationInfo[0];
		// No constructors or notifications are advertised, since both arrays are empty.
		mbeanInfo = new MBeanInfo(SAP_ITSAMJNDI_REGISTRY, SAP_ITSAMJNDI_REGISTRY + " MBean", attrs, constrs, opers, notifs);

	}

	/**
	* Returns a Composite Data from Object
	*/
	public static CompositeData getCDataForSAP_ITSAMJNDIAttribute(SAP_ITSAMJNDIAttribute metric) throws OpenDataException {
		// The name array and value array pair up by position, so Name takes getName() and Value
		// takes getValue().
		String[] attrnames = { "Name","Value" };
		Object[] attrobj = { metric.getName(), metric.getValue() };

		// CompositeDataSupport checks each value against its item's open type, so a non-String
		// value here would throw OpenDataException.
		return new CompositeDataSupport(getCTypeForSAP_ITSAMJNDIAttribute(), attrnames, attrobj);
	}

	/**
	* Returns an Object from CompositeData 
	*/
	public static SAP_ITSAMJNDIAttribute getSAP_ITSAMJNDIAttributeForCData(CompositeData data) {
		// Reads both items by key and casts them to String; a key the type lacks makes
		// CompositeData.get throw InvalidKeyException.
		SAP_ITSAMJNDIAttribute result = new SAP_ITSAMJNDIAttribute( (String)  data.get("Name"),(String)  data.get("Value") );
		return result;
	}

	/**
	 * Returns the CompositeType 
	 */
	public static CompositeType getCTypeForSAP_ITSAMJNDIAttribute() throws OpenDataException {
		// Built afresh on each call; the array types of the named-object and context composites
		// call this method too, so every attribute composite carries the same type name and items.
		String[] itemNames = { "Name", "Value" };
		String[] itemDescriptions = { DESCRIPTION, DESCRIPTION };
		OpenType[] itemTypes = { SimpleType.STRING, SimpleType.STRING };

		return new CompositeType("SAP_ITSAMJNDIAttribute", DESCRIPTION, itemNames, itemDescriptions, itemTypes);
	}
	
	/**
	* Returns an array of SAP_ITSAMJNDIAttribute Object from array of CompositeData 
	*/
	public static SAP_ITSAMJNDIAttribute[] getSAP_ITSAMJNDIAttributeArrForCData(CompositeData[] cd) {
		// Converts element by element in order; an empty input gives an empty array, and cd itself
		// must be non-null because its length is read first.
		SAP_ITSAMJNDIAttribute[] arr = new SAP_ITSAMJNDIAttribute[cd.length];
		for (int i = 0; i < cd.length; i++) {
			arr[i] = getSAP_ITSAMJNDIAttributeForCData(cd[i]);
		}
		return arr;
	}

	/**
	 * Returns an array of SAP_ITSAMJNDIAttribute CompositeData from array of Objects 
	 */    
	public static CompositeData[] getCDataArrForSAP_ITSAMJNDIAttribute(SAP_ITSAMJNDIAttribute[] crr) throws OpenDataException { 
		// Output has the same length and order as crr, e.g. three attributes give three composites
		// of the attribute type.
		CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];
		for (int i = 0; i < crr.length; i++) {
			cd[i] = (CompositeDataSupport) getCDataForSAP_ITSAMJNDIAttribute(crr[i]);
		}
		return cd;
	}
	
	/**
	* Returns a Composite Data from Object
	*/
	public static CompositeData getCDataForSAP_ITSAMJNDISubcontext(SAP_ITSAMJNDISubcontext metric) throws OpenDataException {
		// Two String items only: the full name and the short name of the subcontext.
		String[] attrnames = {  "Name",SHORT_NAME };
		Object[] attrobj = { metric.getName(), metric.getShortName() };

		return new CompositeDataSupport(getCTypeForSAP_ITSAMJNDISubcontext(), attrnames, attrobj);
	}

	/**
	* Returns an Object from CompositeData 
	*/
	public static SAP_ITSAMJNDISubcontext getSAP_ITSAMJNDISubcontextForCData(CompositeData data) {
		SAP_ITSAMJNDISubcontext result = new SAP_ITSAMJNDISubcontext( (String)  data.get("Name"),(String)  data.get(SHORT_NAME) );
		return result;
	}

	/**
	 * Returns the CompositeType 
	 */
	public static CompositeType getCTypeForSAP_ITSAMJNDISubcontext() throws OpenDataException {
		String[] itemNames = { "Name", SHORT_NAME };
		String[] itemDescriptions = { DESCRIPTION, DESCRIPTION };
		OpenType[] itemTypes = { SimpleType.STRING, SimpleType.STRING };

		return new CompositeType("SAP_ITSAMJNDISubcontext", DESCRIPTION, itemNames, itemDescriptions, itemTypes);
	}
	
	/**
	* Returns an array of SAP_ITSAMJNDISubcontext Object from array of CompositeData 
	*/
	public static SAP_ITSAMJNDISubcontext[] getSAP_ITSAMJNDISubcontextArrForCData(CompositeData[] cd) {
		// Same element-wise conversion as for attributes, applied to subcontexts.
		SAP_ITSAMJNDISubcontext[] arr = new SAP_ITSAMJNDISubcontext[cd.length];
		for (int i = 0; i < cd.length; i++) {
			arr[i] = getSAP_ITSAMJNDISubcontextForCData(cd[i]);
		}
		return arr;
	}

	/**
	 * Returns an array of SAP_ITSAMJNDISubcontext CompositeData from array of Objects 
	 */    
	public static CompositeData[] getCDataArrForSAP_ITSAMJNDISubcontext(SAP_ITSAMJNDISubcontext[] crr) throws OpenDataException { 
		CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];
		for (int i = 0; i < crr.length; i++) {
			cd[i] = (CompositeDataSupport) getCDataForSAP_ITSAMJNDISubcontext(crr[i]);
		}
		return cd;
	}
	
	/**
	* Returns a Composite Data from Object
	*/
	public static CompositeData getCDataForSAP_ITSAMJNDINamedObject(SAP_ITSAMJNDINamedObject metric) throws OpenDataException {
		// The last item nests the object's attributes as an array of attribute composites, so a
		// named object with two attributes yields an Attributes value of length two.
		String[] attrnames = {  "Name",SHORT_NAME,CLASS_NAME,OBJECT_VALUE,ATTRIBUTES };
		Object[] attrobj = { metric.getName(), metric.getShortName(),metric.getClassName(),metric.getObjectValue(),SAP_ITSAMJNDIRegistryWrapper.getCDataArrForSAP_ITSAMJNDIAttribute(metric.getAttributes()) };

		return new CompositeDataSupport(getCTypeForSAP_ITSAMJNDINamedObject(), attrnames, attrobj);
	}

	/**
	* Returns an Object from CompositeData 
	*/
	public static SAP_ITSAMJNDINamedObject getSAP_ITSAMJNDINamedObjectForCData(CompositeData data) {
		// Reverses the nesting: the Attributes item is cast to CompositeData[] and turned back
		// into attribute objects before the named object is constructed.
		SAP_ITSAMJNDINamedObject result = new SAP_ITSAMJNDINamedObject( (String)  data.get("Name"),(String)  data.get(SHORT_NAME),(String)  data.get(CLASS_NAME),(String)  data.get(OBJECT_VALUE),SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDIAttributeArrForCData((CompositeData[]) data.get(ATTRIBUTES)) );
		return result;
	}

	/**
	 * Returns the CompositeType 
	 */
	public static CompositeType getCTypeForSAP_ITSAMJNDINamedObject() throws OpenDataException {
		String[] itemNames = { "Name", SHORT_NAME, CLASS_NAME, OBJECT_VALUE, ATTRIBUTES };
		String[] itemDescriptions = { DESCRIPTION, DESCRIPTION, DESCRIPTION, DESCRIPTION, DESCRIPTION };
		// The last item type is a one-dimensional array of the attribute composite type, which the
		// nested value built in getCDataForSAP_ITSAMJNDINamedObject must conform to.
		OpenType[] itemTypes = { SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, new ArrayType(1, getCTypeForSAP_ITSAMJNDIAttribute()) };

		return new CompositeType("SAP_ITSAMJNDINamedObject", DESCRIPTION, itemNames, itemDescriptions, itemTypes);
	}
	
	/**
	* Returns an array of SAP_ITSAMJNDINamedObject Object from array of CompositeData 
	*/
	public static SAP_ITSAMJNDINamedObject[] getSAP_ITSAMJNDINamedObjectArrForCData(CompositeData[] cd) {
		// Each element goes through the full named-object conversion, including its nested
		// attribute array.
		SAP_ITSAMJNDINamedObject[] arr = new SAP_ITSAMJNDINamedObject[cd.length];
		for (int i = 0; i < cd.length; i++) {
			arr[i] = getSAP_ITSAMJNDINamedObjectForCData(cd[i]);
		}
		return arr;
	}

	/**
	 * Returns an array of SAP_ITSAMJNDINamedObject CompositeData from array of Objects 
	 */    
	public static CompositeData[] getCDataArrForSAP_ITSAMJNDINamedObject(SAP_ITSAMJNDINamedObject[] crr) throws OpenDataException { 
		CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];
		for (int i = 0; i < crr.length; i++) {
			cd[i] = (CompositeDataSupport) getCDataForSAP_ITSAMJNDINamedObject(crr[i]);
		}
		return cd;
	}
	
	/**
	* Returns a Composite Data from Object
	*/
	public static CompositeData getCDataForSAP_ITSAMJNDIContext(SAP_ITSAMJNDIContext metric) throws OpenDataException {
		// For a context with two attributes, one subcontext and no named objects, the items
		// Attributes, Subcontexts and NamedObjects hold arrays of length 2, 1 and 0.
		String[] attrnames = {  "Name",SHORT_NAME,ATTRIBUTES,SUBCONTEXTS,NAMED_OBJECTS };
		Object[] attrobj = { metric.getName(), metric.getShortName(),SAP_ITSAMJNDIRegistryWrapper.getCDataArrForSAP_ITSAMJNDIAttribute(metric.getAttributes()),SAP_ITSAMJNDIRegistryWrapper.getCDataArrForSAP_ITSAMJNDISubcontext(metric.getSubcontexts()),SAP_ITSAMJNDIRegistryWrapper.getCDataArrForSAP_ITSAMJNDINamedObject(metric.getNamedObjects()) };

		return new CompositeDataSupport(getCTypeForSAP_ITSAMJNDIContext(), attrnames, attrobj);
	}

	/**
	* Returns an Object from CompositeData 
	*/
	public static SAP_ITSAMJNDIContext getSAP_ITSAMJNDIContextForCData(CompositeData data) {
		// Rebuilds the whole tree by handing each nested array to its own ArrForCData converter,
		// so all five items must be present in data.
		SAP_ITSAMJNDIContext result = new SAP_ITSAMJNDIContext( (String)  data.get("Name"),(String)  data.get(SHORT_NAME),SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDIAttributeArrForCData((CompositeData[]) data.get(ATTRIBUTES)),SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDISubcontextArrForCData((CompositeData[]) data.get(SUBCONTEXTS)),SAP_ITSAMJNDIRegistryWrapper.getSAP_ITSAMJNDINamedObjectArrForCData((CompositeData[]) data.get(NAMED_OBJECTS)) );
		return result;
	}

	/**
	 * Returns the CompositeType 
	 */
	public static CompositeType getCTypeForSAP_ITSAMJNDIContext() throws OpenDataException {
		String[] itemNames = { "Name", SHORT_NAME, ATTRIBUTES, SUBCONTEXTS, NAMED_OBJECTS };
		String[] itemDescriptions = { DESCRIPTION, DESCRIPTION, DESCRIPTION, DESCRIPTION, DESCRIPTION };
		// Builds the nested attribute, subcontext and named-object types anew, and the
		// named-object type in turn builds another attribute type.
		OpenType[] itemTypes = { SimpleType.STRING, SimpleType.STRING, new ArrayType(1, getCTypeForSAP_ITSAMJNDIAttribute()), new ArrayType(1, getCTypeForSAP_ITSAMJNDISubcontext()), new ArrayType(1, getCTypeForSAP_ITSAMJNDINamedObject()) };

		return new CompositeType("SAP_ITSAMJNDIContext", DESCRIPTION, itemNames, itemDescriptions, itemTypes);
	}
	
}
