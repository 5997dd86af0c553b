package com.garravan.irt.rest.publicapi.v1.dto.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Result of an agent configuration test: per system the checks run, each with its status and error
 */
@Getter
@ToString
public class TestConfigurationResultV1 {

    private final List<SystemEntry> entries = new ArrayList<>();

    public enum Status {
        SUCCESS,
        WARNING,
        ERROR,
        REJECTED
    }

    @Getter
    @AllArgsConstructor
    @ToString
    public static class SystemEntry {
        private final String systemId;
        private final String groupId;
        private final List<Test> tests;
    }

    /**
     * One check; no status while it runs. Serializable: checks finished later are kept in Hazelcast by run id
     */
    @Getter
    @Setter
    @ToString
    public static class Test implements Serializable, Cloneable {
        private final int order;
        private final String title;
        private String testConfigurationRunId;
        private Status status;
        private String errorMsg;
        private boolean finished;

        private Test(int order, String title) {
            this.order = order;
            this.title = title;
        }

        public static Test create(int order, String title) {
            return new Test(order, title);
        }

        @Override
        public Test clone() {
            try {
                return (Test) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        /**
         * @param testConfigurationRunId the run (group) of checks this one belongs to
         */
        public Test resetTestConfigurationRunId(String testConfigurationRunId) {
            this.testConfigurationRunId = testConfigurationRunId;
            return this;
        }
    }
}
