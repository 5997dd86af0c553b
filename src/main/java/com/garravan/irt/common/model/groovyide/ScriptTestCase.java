package com.garravan.irt.common.model.groovyide;

import com.garravan.irt.common.dto.ide.ScriptTestingData;
import com.garravan.irt.common.model.AbstractEntityWithAdditionalData;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A saved test of a script (of a tracked object group): the message going in and the one expected to come out.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"trackedObjectGroupId", "name"})
public class ScriptTestCase extends AbstractEntityWithAdditionalData<ScriptTestCase.AdditionalData> {

    private String trackedObjectGroupId;
    private String name;
    private Date creationDate;

    @Override
    protected Class<AdditionalData> getAdditionalDataClass() {
        return AdditionalData.class;
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {
        private String functionName;
        private ScriptTestingData inputData;
        private ScriptTestingData expectedOutputData;
    }
}
