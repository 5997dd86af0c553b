package com.sap.engine.services.jndi.itsam;

import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIAttribute;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDIContext;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDINamedObject;
import com.sap.engine.services.jndi.itsam.compositedata.SAP_ITSAMJNDISubcontext;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * Browses the engine's naming for the ITSAM registry: a context's sub-contexts and named objects; the attributes
 * of a named Reference are its addresses.
 */
public class SAP_ITSAMJNDIRegistry_Impl implements SAP_ITSAMJNDIRegistry {

	public static final String OBJECT_NAME = "com.sap.default:cimclass=SAP_ITSAMJNDIRegistry,type=SAP_ITSAMJNDIRegistry";

	private static final SAP_ITSAMJNDIAttribute[] NO_ATTRIBUTES = new SAP_ITSAMJNDIAttribute[0];

	public SAP_ITSAMJNDIContext getJNDIContext(String name) {
		String base = name == null ? "" : name;
		List<SAP_ITSAMJNDISubcontext> subcontexts = new ArrayList<SAP_ITSAMJNDISubcontext>();
		List<SAP_ITSAMJNDINamedObject> namedObjects = new ArrayList<SAP_ITSAMJNDINamedObject>();
		try {
			NamingEnumeration<Binding> bindings = new InitialContext().listBindings(base);
			while (bindings.hasMore()) {
				Binding binding = bindings.next();
				String fullName = base.isEmpty() ? binding.getName() : base + "/" + binding.getName();
				if (binding.getObject() instanceof Context) {
					subcontexts.add(new SAP_ITSAMJNDISubcontext(fullName, binding.getName()));
				} else {
					namedObjects.add(new SAP_ITSAMJNDINamedObject(fullName, binding.getName(), binding.getClassName(),
							String.valueOf(binding.getObject()), attributes(binding.getObject())));
				}
			}
		} catch (NamingException e) {
			throw new IllegalArgumentException("No JNDI context " + base + ": " + e.getMessage(), e);
		}
		return new SAP_ITSAMJNDIContext(base, base.substring(base.lastIndexOf('/') + 1), NO_ATTRIBUTES,
				subcontexts.toArray(new SAP_ITSAMJNDISubcontext[0]), namedObjects.toArray(new SAP_ITSAMJNDINamedObject[0]));
	}

	private static SAP_ITSAMJNDIAttribute[] attributes(Object object) {
		if (!(object instanceof Reference)) {
			return NO_ATTRIBUTES;
		}
		Reference reference = (Reference) object;
		SAP_ITSAMJNDIAttribute[] attributes = new SAP_ITSAMJNDIAttribute[reference.size()];
		for (int i = 0; i < attributes.length; i++) {
			RefAddr address = reference.get(i);
			attributes[i] = new SAP_ITSAMJNDIAttribute(address.getType(), String.valueOf(address.getContent()));
		}
		return attributes;
	}

	public String getobjectName() {
		return OBJECT_NAME;
	}

	public String getCaption() {
		return "JNDI Registry";
	}

	public boolean getstatisticsProvider() {
		return false;
	}

	public boolean getstateManageable() {
		return false;
	}

	public boolean geteventProvider() {
		return false;
	}
}
