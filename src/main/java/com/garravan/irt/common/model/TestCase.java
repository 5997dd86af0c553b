package com.garravan.irt.common.model;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A test case of an integration object (agent object), run on test objects and grouped in testing templates.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"name", "agentObjectId"})
public class TestCase extends AbstractEntity {

    private String organizationId;
    private String agentObjectId;
    private String name;
    private Date creationDate;

    public TestCase getSelf() {
        return this;
    }
}
