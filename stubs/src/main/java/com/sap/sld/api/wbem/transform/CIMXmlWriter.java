// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.transform): writes CIM-XML (DMTF DSP0201 elements CIM,
// DECLARATION, DECLGROUP, QUALIFIER.DECLARATION, VALUE.OBJECT, CLASS, INSTANCE, QUALIFIER, PROPERTY,
// PROPERTY.ARRAY, PROPERTY.REFERENCE, VALUE, VALUE.ARRAY, VALUE.REFERENCE, INSTANCENAME, KEYBINDING, KEYVALUE).
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;
import java.util.Locale;

public class CIMXmlWriter {
    private final boolean indent;

    /** @param indent whether elements are written on lines of their own */
    public CIMXmlWriter(boolean indent) {
        this.indent = indent;
    }

    public String toString(CIMDeclaration declaration) throws CIMException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        line(xml).append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><DECLARATION>");
        for (Iterator<CIMDeclaration.CIMGroup> groups = declaration.iterateGroups(); groups.hasNext(); ) {
            line(xml).append("<DECLGROUP>");
            for (Iterator<CIMElement> objects = groups.next().iterateObjects(); objects.hasNext(); ) {
                CIMElement element = objects.next();
                if (element instanceof CIMQualifierDeclaration) {
                    CIMQualifierDeclaration q = (CIMQualifierDeclaration) element;
                    line(xml).append("<QUALIFIER.DECLARATION NAME=\"").append(esc(q.getElementName())).append("\" TYPE=\"")
                            .append(type(q.getType())).append("\" ISARRAY=\"").append(q.isArray()).append("\"/>");
                } else {
                    line(xml).append("<VALUE.OBJECT>");
                    element(xml, element);
                    xml.append("</VALUE.OBJECT>");
                }
            }
            line(xml).append("</DECLGROUP>");
        }
        return line(xml).append("</DECLARATION></CIM>").toString();
    }

    /** The CLASS or INSTANCE element of a class or instance. */
    public String toString(CIMElement element) throws CIMException {
        StringBuilder xml = new StringBuilder();
        element(xml, element);
        return xml.toString();
    }

    private void element(StringBuilder xml, CIMElement element) throws CIMException {
        Iterable<CIMBaseProperty> properties;
        if (element instanceof CIMClass) {
            CIMClass cimClass = (CIMClass) element;
            xml.append("<CLASS NAME=\"").append(esc(cimClass.getElementName())).append('"');
            if (cimClass.getSuperClass() != null) {
                xml.append(" SUPERCLASS=\"").append(esc(cimClass.getSuperClass())).append('"');
            }
            properties = cimClass.getBaseProperties();
        } else if (element instanceof CIMInstance) {
            xml.append("<INSTANCE CLASSNAME=\"").append(esc(element.getElementName())).append('"');
            properties = ((CIMInstance) element).getBaseProperties();
        } else {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Cannot write " + element.getClass().getSimpleName() + " " + element);
        }
        xml.append('>');
        qualifiers(xml, element);
        for (CIMBaseProperty property : properties) {
            property(xml, property);
        }
        line(xml).append(element instanceof CIMClass ? "</CLASS>" : "</INSTANCE>");
    }

    private void qualifiers(StringBuilder xml, CIMElement element) {
        for (CIMQualifier qualifier : element.getQualifiers()) {
            line(xml).append("<QUALIFIER NAME=\"").append(esc(qualifier.getElementName())).append("\" TYPE=\"")
                    .append(type(qualifier.getType())).append("\">");
            if (qualifier.isArray()) {
                values(xml, qualifier.getValues());
            } else {
                value(xml, qualifier.getValue());
            }
            xml.append("</QUALIFIER>");
        }
    }

    private void property(StringBuilder xml, CIMBaseProperty property) {
        String tag = property.getKind() == CIMBaseProperty.Kind.PROPERTY ? "PROPERTY"
                : property.getKind() == CIMBaseProperty.Kind.PROPERTY_ARRAY ? "PROPERTY.ARRAY" : "PROPERTY.REFERENCE";
        line(xml).append('<').append(tag).append(" NAME=\"").append(esc(property.getElementName())).append('"');
        if (property instanceof CIMPropertyReference) {
            xml.append(" REFERENCECLASS=\"").append(esc(((CIMPropertyReference) property).getReferenceClass())).append("\">");
        } else {
            xml.append(" TYPE=\"").append(type(property.getType())).append("\">");
        }
        qualifiers(xml, property);
        if (property instanceof CIMProperty) {
            value(xml, ((CIMProperty) property).getValue());
        } else if (property instanceof CIMPropertyArray) {
            values(xml, ((CIMPropertyArray) property).getValues());
        } else if (((CIMPropertyReference) property).getValue() != null) {
            CIMReference reference = ((CIMPropertyReference) property).getValue();
            xml.append("<VALUE.REFERENCE><INSTANCENAME CLASSNAME=\"").append(esc(reference.getClassName())).append("\">");
            for (CIMReference.CIMKey key : reference.getKeys()) {
                xml.append("<KEYBINDING NAME=\"").append(esc(key.getName())).append("\"><KEYVALUE>")
                        .append(esc(key.getValue())).append("</KEYVALUE></KEYBINDING>");
            }
            xml.append("</INSTANCENAME></VALUE.REFERENCE>");
        }
        xml.append("</").append(tag).append('>');
    }

    private static void value(StringBuilder xml, String value) {
        if (value != null) {
            xml.append("<VALUE>").append(esc(value)).append("</VALUE>");
        }
    }

    private static void values(StringBuilder xml, CIMValueArray values) {
        if (values != null) {
            xml.append("<VALUE.ARRAY>");
            values.forEach(value -> value(xml, value));
            xml.append("</VALUE.ARRAY>");
        }
    }

    private StringBuilder line(StringBuilder xml) {
        return indent ? xml.append('\n') : xml;
    }

    private static String type(CIMType type) {
        return type.name().toLowerCase(Locale.ENGLISH);
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
