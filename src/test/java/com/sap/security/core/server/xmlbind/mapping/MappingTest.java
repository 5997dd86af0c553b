package com.sap.security.core.server.xmlbind.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.core.server.util0.IDMessage;
import com.sap.security.core.server.xmlbind.ExternalStringHandler;
import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

class MappingTest {
    private static final String T = MappingTest.class.getName() + "$";

    private static final String ITEM = "<Element LocalName='Item' ClassName='" + T + "Item'>"
            + "<Attribute LocalName='sku' ClassName='java.lang.String' GetterMethod='getSku' SetterMethod='setSku'"
            + " ParameterClassName='java.lang.String'/>"
            + "<Content ClassName='int' GetterMethod='getQuantity' SetterMethod='setQuantity' ParameterClassName='int'/>"
            + "</Element>";
    private static final String ORDER = "<Element LocalName='Order' TypeLocalName='OrderType' ClassName='" + T + "Order'>"
            + "<Attribute LocalName='id' ClassName='java.lang.String' GetterMethod='getId' SetterMethod='setId'"
            + " ParameterClassName='java.lang.String'/>"
            + "<ChildElement LocalName='Item' ClassName='" + T + "Item' SetterMethod='addItem' ParameterClassName='"
            + T + "Item'/></Element>";
    private static final String RUSH = "<Element LocalName='RushOrder' TypeLocalName='RushOrderType'"
            + " ExtendsTypeLocalName='OrderType' ClassName='" + T + "RushOrder'>"
            + "<Attribute LocalName='due' ClassName='java.util.Date' GetterMethod='getDue' SetterMethod='setDue'"
            + " ParameterClassName='java.util.Date'/></Element>";
    private static final String PRICED = "<Element LocalName='Priced' IsAbstract='true' ClassName='" + T + "Priced'/>";

    @Test
    void mappingIsReadLookedUpAndChecked() throws Exception {
        Mapping mapping = read(ITEM + ORDER + RUSH + PRICED);
        assertEquals("o", mapping.getNamespacePrefix());
        assertEquals("urn:order", mapping.getNamespaceURI());

        ElementDescriptor order = mapping.findElementDescriptorByName("urn:order", "Order");
        assertEquals(T + "Order", order.getClassName());
        FieldDescriptor child = (FieldDescriptor) order.getChildIterator().next();
        assertEquals("addItem", child.getSetterMethod());
        assertSame(child, order.findFieldDescriptorForName(FieldDescriptor.FIELD_TYPE_ELEMENT, "urn:order", "Item"));
        assertEquals("int", mapping.findElementDescriptorByName("urn:order", "Item").getContent().getClassName());

        // the extending element took over the attributes and children of its base type
        ElementDescriptor rush = mapping.findElementDescriptorByType("urn:order", "RushOrderType");
        assertEquals("RushOrder", rush.getLocalName());
        assertEquals(List.of("id", "due"), localNames(rush.getAttributeIterator()));
        assertSame(child, rush.getChildIterator().next());

        ClassLoader loader = getClass().getClassLoader();
        assertSame(rush, mapping.findBestMatchingForClassName(T + "SpecialRushOrder", loader));
        assertSame(order, mapping.findBestMatchingForClassName(T + "Order", loader));
        assertNull(mapping.findBestMatchingForClassName("java.lang.String", loader));
        XMLBindConfigException twoMatches = assertThrows(XMLBindConfigException.class,
                () -> mapping.findBestMatchingForClassName(T + "PricedOrder", loader));
        assertSame(XMLBindMessage.ID0008_MULTIPLE_MATCHING_ELEMENTS, twoMatches.getIDMessage().getBaseMsg());

        mapping.checkConsistency(loader, null);
        new MappingConsistencyChecker(read(ITEM.replace("ClassName='java.lang.String' GetterMethod='getSku'",
                "ClassName='java.lang.String' StringHandlerClassName='" + T + "SkuHandler' GetterMethod='getSku'")),
                null, null).check();
    }

    @Test
    void inconsistentMappingsAreReported() throws Exception {
        assertCheckFails(XMLBindMessage.ID0015_SETTER_METHOD, ITEM.replace("SetterMethod='setSku'", "SetterMethod='putSku'"));
        assertCheckFails(XMLBindMessage.ID0014_GETTER_METHOD, ITEM.replace("GetterMethod='getQuantity'",
                "GetterMethod='getSku'"));
        assertCheckFails(XMLBindMessage.ID0016_CHILD_ELEMENT_WITHOUT_ENTRY, ORDER);
        assertCheckFails(XMLBindMessage.ID0013_UNSUPPORTED_TYPE, ITEM.replace("ClassName='int'", "ClassName='java.lang.Long'"));
        assertCheckFails(XMLBindMessage.ID0011_HANDLER_WRONG_INTERFACE,
                ITEM.replace("GetterMethod='getSku'", "StringHandlerClassName='" + T + "Item' GetterMethod='getSku'"));
        assertCheckFails(XMLBindMessage.ID0001_CLASS_INSTANTIATION, ITEM.replace(T + "Item", T + "Missing"));
        assertCheckFails(XMLBindMessage.ID0012_MISSING_MAPPING_DATA, ITEM.replace(" ClassName='java.lang.String' GetterMethod='getSku'", ""));
        assertCheckFails(XMLBindMessage.ID0009_WRONG_INHERITANCE, ITEM + ORDER + RUSH.replace(T + "RushOrder", T + "Item"));
    }

    @Test
    void unreadableMappingsAreRejected() {
        assertReadFails(XMLBindMessage.ID0006_UNKNOWN_ATTRIBUTE, "<Mapping><Element Colour='red'/></Mapping>");
        assertReadFails(XMLBindMessage.ID0007_UNKNOWN_ELEMENT, "<Mapping><Elements/></Mapping>");
        assertReadFails(XMLBindMessage.ID0002_DUPLICATE_TYPE, wrap(ITEM + ITEM));
        assertReadFails(XMLBindMessage.ID0000_BROKEN_INHERITANCE, wrap(RUSH));
        XMLBindConfigException noMapping = assertThrows(XMLBindConfigException.class,
                () -> new Mapping(stream("<DefaultContext NamespacePrefix='o' NamespaceURI='urn:order'/>")));
        assertSame(XMLBindMessage.ID0005_NO_MAPPING_ELEMENT_FOUND, noMapping.getIDMessage().getBaseMsg());
    }

    private static void assertCheckFails(IDMessage.BaseMsg expected, String elements) throws Exception {
        Mapping mapping = read(elements);
        XMLBindConfigException e = assertThrows(XMLBindConfigException.class,
                () -> mapping.checkConsistency(MappingTest.class.getClassLoader(), null));
        assertSame(expected, e.getIDMessage().getBaseMsg(), e.getMessage());
    }

    /** Parse errors come as ID0004 with line and column; the cause names what was wrong. */
    private static void assertReadFails(IDMessage.BaseMsg expected, String xml) {
        XMLBindConfigException e = assertThrows(XMLBindConfigException.class, () -> new Mapping(stream(xml)));
        assertSame(XMLBindMessage.ID0004_SAX_PARSER_EXCEPTION, e.getIDMessage().getBaseMsg());
        SAXParseException parse = assertInstanceOf(SAXParseException.class, e.getCause());
        assertTrue(parse.getLineNumber() > 0);
        Throwable inner = parse.getException();
        assertSame(expected, assertInstanceOf(XMLBindConfigException.class, inner).getIDMessage().getBaseMsg());
    }

    private static Mapping read(String elements) throws XMLBindConfigException {
        return new Mapping(stream(wrap(elements)));
    }

    private static String wrap(String elements) {
        return "<Mapping><DefaultContext NamespacePrefix='o' NamespaceURI='urn:order'/>" + elements + "</Mapping>";
    }

    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> localNames(Iterator<?> fields) {
        List<String> names = new ArrayList<>();
        fields.forEachRemaining(f -> names.add(((FieldDescriptor) f).getLocalName()));
        return names;
    }

    public static class Item {
        public String getSku() {
            return null;
        }

        public void setSku(String sku) {
        }

        public int getQuantity() {
            return 0;
        }

        public void setQuantity(int quantity) {
        }
    }

    public static class Order {
        public String getId() {
            return null;
        }

        public void setId(String id) {
        }

        public void addItem(Item item) {
        }
    }

    public static class RushOrder extends Order {
        public Date getDue() {
            return null;
        }

        public void setDue(Date due) {
        }
    }

    public static class SpecialRushOrder extends RushOrder {
    }

    public interface Priced {
    }

    public static class PricedOrder extends Order implements Priced {
    }

    public static class SkuHandler implements ExternalStringHandler {
    }
}
