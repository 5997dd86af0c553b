package com.garravan.irt.rest.publicapi.v1.dto.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The result of testing agents' configurations: per agent (system id) the checks of one run (group id) with their
 * status and error message.
 */
@Getter
public class TestConfigurationResultV1 {

    private final List<SystemEntry> entries = new ArrayList<>();

    public enum Status {
        SUCCESS,
        ERROR,
        REJECTED
    }

    @Getter
    @AllArgsConstructor
    @ToString
    public static class SystemEntry {
        private String systemId;
        private String groupId;
        private List<Test> tests;
    }

    /**
     * One check; the templates are cloned per run, and a clone carries the run's group id as its run id.
     */
    @Getter
    @Setter
    @ToString
    public static class Test implements Cloneable, Serializable {
        private int order;
        private String title;
        private Status status;
        private String errorMsg;
        private boolean finished;
        private String testConfigurationRunId;

        public static Test create(int order, String title) {
            Test test = new Test();
            test.order = order;
            test.title = title;
            return test;
        }

        public Test resetTestConfigurationRunId(String groupId) {
            this.testConfigurationRunId = groupId;
            return this;
        }

        @Override
        public Test clone() {
            try {
                return (Test) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
