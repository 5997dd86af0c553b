package com.garravan.irt.devops.pitocpimigration.mapping.schema;

import com.garravan.irt.devops.pitocpimigration.model.mapping.ESRObject;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathFactory;

/**
 * A schema extractor for objects that link other repository objects (&lt;lnk role="..."&gt;&lt;ref&gt;&lt;key&gt;):
 * their linked objects are the schemas the extracted one needs.
 */
public abstract class SchemaExtractorForObjectsWithLinkedObjects extends AbstractSchemaExtractor {

    private static final String LINKED_KEYS_PATH = "//*[@role]/*/*[local-name()='key']";

    /**
     * @return the linked object of a link's key element; one without name when the link is skipped
     */
    protected abstract ESRObject createLinkedObject(Element keyElement);

    public List<ESRObject> extractLinkedObjects(String objectName, byte[] esrObjectPayload) {
        Document document = readDocument(objectName, esrObjectPayload);
        return XPathFactory.instance().compile(LINKED_KEYS_PATH, Filters.element()).evaluate(document).stream()
            .map(this::createLinkedObject)
            .filter(esrObject -> Objects.nonNull(esrObject.getName()))
            .collect(Collectors.toList());
    }
}
