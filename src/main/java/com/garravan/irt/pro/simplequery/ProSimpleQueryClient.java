package com.garravan.irt.pro.simplequery;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.pro.exception.ProApiException;
import com.garravan.irt.pro.simplequery.dto.ESRepositoryObject;
import com.garravan.irt.pro.simplequery.dto.ICOObject;
import com.garravan.irt.pro.simplequery.dto.IntegrationDirectoryFolder;
import com.garravan.irt.pro.simplequery.dto.IntegrationDirectoryObject;
import com.garravan.irt.pro.simplequery.dto.ProObject;
import com.garravan.irt.pro.simplequery.dto.RAObject;
import com.garravan.irt.pro.simplequery.dto.ReceiverDeterminationObject;
import com.garravan.irt.pro.simplequery.dto.SAObject;
import com.garravan.irt.pro.simplequery.dto.ScenarioObject;
import com.garravan.irt.pro.util.SimpleQueryRequestUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Client of the simple query of SAP PI/PO (/dir/query/int for the Integration Directory, /rep/query/int for the
 * Enterprise Services Repository): lists the objects of one type with their ids, versions and last changes
 */
@Slf4j
@RequiredArgsConstructor
public class ProSimpleQueryClient {

    /**
     * Format of the change dates in requests and answers, in the time zone of the PI/PO system
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_PATTERN);
    private static final String OBJECT_REFERENCE = "RA_XILINK";
    private static final String OBJECT_ID = "OBJECTID";
    private static final String VERSION_ID = "VERSIONID";
    private static final String MODIFY_DATE = "MODIFYDATE";
    private static final String MODIFY_USER = "MODIFYUSER";
    private static final String TEXT = "TEXT";
    private static final String FOLDER_REFERENCE = "FOLDERREF";
    private static final String USED_OBJECTS = "USES";

    private final HttpClientsFactory httpClientsFactory;
    private final SSLConnectionSocketFactory sslSocketFactory;

    /**
     * @param changedSince         only objects changed at or after this time ({@link #DATE_PATTERN}, in the system's time zone); null for all
     * @param timezone             time zone of the PI/PO system
     * @param withLinkedObjects    also read the objects each object uses
     * @param softwareComponentIds only repository objects of these software components; null for all
     * @param objectIds            only the objects with these ids; null for all
     */
    public List<ProObject> query(ConnectionProperties connectionProperties, TrackedObjectType objectType, String changedSince, String timezone,
                                 boolean withLinkedObjects, Set<String> softwareComponentIds, Set<String> objectIds) throws IOException {
        boolean repository = objectType.registryType() == RegistryType.REPOSITORY;
        String url = connectionProperties.getURL() + (repository ? "/rep/query/int" : "/dir/query/int") + "?container=any";
        String request = buildRequest(objectType, changedSince, withLinkedObjects, repository, softwareComponentIds, objectIds);
        log.debug("#query: {} {}", url, request);

        HttpPost post = new HttpPost(url);
        String userPassword = connectionProperties.getUsername() + ":" + connectionProperties.getPassword();
        post.addHeader("Authorization", "Basic " + DatatypeConverter.printBase64Binary(userPassword.getBytes(StandardCharsets.UTF_8)));
        post.setEntity(new StringEntity(request, ContentType.create("text/xml", StandardCharsets.UTF_8)));
        try (CloseableHttpClient httpClient = httpClientsFactory.createHttpClient(sslSocketFactory);
             CloseableHttpResponse response = httpClient.execute(post)) {
            String content = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new ProApiException(String.format("Simple query for %s failed. Code: %d, Message: %s",
                    objectType, response.getStatusLine().getStatusCode(), content));
            }
            return parseResult(content, objectType, timezone == null ? ZoneId.systemDefault() : ZoneId.of(timezone));
        }
    }

    private static String buildRequest(TrackedObjectType objectType, String changedSince, boolean withLinkedObjects, boolean repository,
                                       Set<String> softwareComponentIds, Set<String> objectIds) {
        Element qc = DocumentHelper.createElement("qc")
            .addAttribute("intfVersion", "2.0")
            .addAttribute("qcType", "S")
            .addAttribute("delMode", "N");
        if (repository) {
            Element swcListDef = qc.addElement("swcListDef").addAttribute("def", softwareComponentIds == null ? "A" : "G");
            if (softwareComponentIds != null) {
                Element swcList = swcListDef.addElement("swcList");
                softwareComponentIds.forEach(swcId -> swcList.addElement("swcID").setText(swcId));
            }
        } else {
            qc.addElement("clCxt").addAttribute("consider", "A");
        }
        Element result = qc.addElement("result");
        for (String attribute : new String[]{OBJECT_REFERENCE, OBJECT_ID, VERSION_ID, MODIFY_DATE, MODIFY_USER, TEXT, FOLDER_REFERENCE}) {
            result.addElement("attrib").setText(attribute);
        }
        if (withLinkedObjects) {
            result.addElement("attrib").setText(USED_OBJECTS);
        }
        qc.addElement("type").addAttribute("id", SimpleQueryRequestUtils.getXiTypeIdByObjectType(objectType));
        Element condition = qc.addElement("condition");
        if (changedSince != null) {
            condition.addElement("c").addAttribute("attrib", MODIFY_DATE).addAttribute("op", "GE").addElement("v").setText(changedSince);
        }
        if (objectIds != null) {
            Element in = condition.addElement("c").addAttribute("attrib", OBJECT_ID).addAttribute("op", "IN");
            objectIds.forEach(objectId -> in.addElement("v").setText(objectId));
        }
        return qc.asXML();
    }

    private static List<ProObject> parseResult(String content, TrackedObjectType objectType, ZoneId zoneId) {
        Document document;
        try {
            document = new SAXReader().read(new StringReader(content));
        } catch (DocumentException ex) {
            throw new ProApiException("Simple query answered no XML: " + ex.getMessage(), ex);
        }
        List<String> columns = new ArrayList<>();
        SimpleQueryRequestUtils.selectElem(document, "/queryResult/headerInfo/colDef/def").forEach(def -> columns.add(def.getTextTrim()));
        List<ProObject> proObjects = new ArrayList<>();
        for (Element row : SimpleQueryRequestUtils.selectElem(document, "/queryResult/matrix/r")) {
            proObjects.add(new Row(columns, row.elements("c"), zoneId).toProObject(objectType));
        }
        return proObjects;
    }

    private static final class Row {

        private final List<String> columns;
        private final List<Element> cells;
        private final ZoneId zoneId;

        private Row(List<String> columns, List<Element> cells, ZoneId zoneId) {
            this.columns = columns;
            this.cells = cells;
            this.zoneId = zoneId;
        }

        private ProObject toProObject(TrackedObjectType objectType) {
            Element reference = cell(OBJECT_REFERENCE).element("qref").element("ref");
            List<String> key = keyElements(reference);
            String swcId = swcId(reference);
            String id = text(OBJECT_ID);
            String versionId = text(VERSION_ID);
            String modifyDate = text(MODIFY_DATE);
            Date lastChangeDate = StringUtils.isEmpty(modifyDate) ? null
                : Date.from(LocalDateTime.parse(modifyDate, DATE_FORMATTER).atZone(zoneId).toInstant());
            String changeBy = text(MODIFY_USER);
            String readObjectParameters = readObjectParameters(objectType, key, swcId);
            Set<String> linkedObjects = new LinkedHashSet<>();
            Set<ESRepositoryObject> repositoryObjects = new LinkedHashSet<>();
            readUsedObjects(linkedObjects, repositoryObjects);

            switch (objectType) {
                case ICO:
                case INTERFACE_DETERMINATION:
                    return new ICOObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        element(key, 0), element(key, 1), element(key, 2), element(key, 3), element(key, 4), element(key, 5), repositoryObjects);
                case RECEIVER_DETERMINATION:
                    return new ReceiverDeterminationObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        element(key, 0), element(key, 1), element(key, 2), element(key, 3), element(key, 4), element(key, 5), repositoryObjects);
                case SENDER_AGREEMENT:
                    return new SAObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        element(key, 0), element(key, 1), element(key, 2), element(key, 3), element(key, 4), element(key, 5), repositoryObjects);
                case RECEIVER_AGREEMENT:
                    return new RAObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        element(key, 0), element(key, 1), element(key, 2), element(key, 3), element(key, 4), element(key, 5), repositoryObjects);
                case SCENARIO:
                    return new ScenarioObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        element(key, 0), text(TEXT));
                case DIR_FOLDER:
                    return new IntegrationDirectoryFolder(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                        text(TEXT), StringUtils.defaultIfEmpty(text(FOLDER_REFERENCE), null));
                default:
                    if (objectType.registryType() == RegistryType.REPOSITORY) {
                        return new ESRepositoryObject(id, versionId, swcId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects,
                            element(key, 0), element(key, 1));
                    }
                    return new IntegrationDirectoryObject(id, versionId, objectType, lastChangeDate, changeBy, readObjectParameters, linkedObjects, key);
            }
        }

        /**
         * Each object used is named "xiTypeId:key"; the repository objects among them are also kept as objects
         */
        private void readUsedObjects(Set<String> linkedObjects, Set<ESRepositoryObject> repositoryObjects) {
            Element usedObjects = cell(USED_OBJECTS);
            if (usedObjects == null) {
                return;
            }
            for (Element qref : usedObjects.elements("qref")) {
                Element reference = qref.element("ref");
                String xiTypeId = reference.element("key").attributeValue("typeID");
                List<String> key = keyElements(reference);
                linkedObjects.add(xiTypeId + ":" + String.join("|", key));
                TrackedObjectType type = SimpleQueryRequestUtils.getObjectTypeByXiTypeId(xiTypeId);
                String swcId = swcId(reference);
                if (type != null && type.registryType() == RegistryType.REPOSITORY && swcId != null) {
                    repositoryObjects.add(new ESRepositoryObject(null, null, swcId, type, null, null, readObjectParameters(type, key, swcId),
                        null, element(key, 0), element(key, 1)));
                }
            }
        }

        private Element cell(String column) {
            int index = columns.indexOf(column);
            return index >= 0 && index < cells.size() ? cells.get(index) : null;
        }

        private String text(String column) {
            Element cell = cell(column);
            return cell != null ? cell.getTextTrim() : null;
        }

        private static List<String> keyElements(Element reference) {
            List<String> key = new ArrayList<>();
            reference.element("key").elements("elem").forEach(elem -> key.add(elem.getText()));
            return key;
        }

        private static String swcId(Element reference) {
            Element versionContext = reference.element("vc");
            return versionContext != null ? StringUtils.defaultIfEmpty(versionContext.attributeValue("swcGuid"), null) : null;
        }

        private static String element(List<String> key, int index) {
            return index < key.size() ? StringUtils.defaultIfEmpty(key.get(index), null) : null;
        }

        /**
         * @return the parameters that read the object (/rep/read/ext or /dir/read/ext)
         */
        private static String readObjectParameters(TrackedObjectType objectType, List<String> key, String swcId) {
            String parameters = "TYPE=" + encode(SimpleQueryRequestUtils.getXiTypeIdByObjectType(objectType)) + "&KEY=" + encode(String.join("|", key));
            return swcId != null ? parameters + "&VC=SWC&SWCGUID=" + encode(swcId) + "&SP=-1" : parameters;
        }

        private static String encode(String value) {
            return URLEncoder.encode(value, StandardCharsets.UTF_8);
        }
    }
}
