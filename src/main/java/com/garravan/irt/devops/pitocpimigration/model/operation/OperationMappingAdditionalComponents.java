package com.garravan.irt.devops.pitocpimigration.model.operation;

import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Filter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.Splitter;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.XmlModifier;
import lombok.Setter;
import lombok.ToString;

import java.util.Optional;

/**
 * The steps an operation mapping needs around its mapping programs in CPI: before them an XML modifier and a content
 * modifier building the multi-mapping structure, after them a splitter and a filter for multi-mappings.
 */
@Setter
@ToString
public class OperationMappingAdditionalComponents {

    private XmlModifier xmlModifier;
    private ContentModifier contentModifier;
    private Splitter splitter;
    private Filter filter;

    public Optional<XmlModifier> getXmlModifier() {
        return Optional.ofNullable(xmlModifier);
    }

    public Optional<ContentModifier> getContentModifier() {
        return Optional.ofNullable(contentModifier);
    }

    public Optional<Splitter> getSplitter() {
        return Optional.ofNullable(splitter);
    }

    public Optional<Filter> getFilter() {
        return Optional.ofNullable(filter);
    }
}
