/*
 * Serializable bundle of migration settings: a profile type, a retry type, and optional JMS queue
 * and sender details. Each constructor fills its leading fields and leaves the later ones null.
 * When it is not passed, retryType is always set to NONE.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@ToString
public class MigrationOptions implements Serializable {

    private ProfileType profileType;
    private RetryType retryType;
    private String jmsQueueName;
    private String senderName;
    private String senderInterface;

    /**
     * With no arguments, the profile is LOCAL_PROCESSES and retry is NONE; the queue and sender
     * fields stay null.
     */
    public MigrationOptions() {
        this.profileType = ProfileType.LOCAL_PROCESSES;
        this.retryType = RetryType.NONE;
    }

    public MigrationOptions(ProfileType profileType) {
        this.profileType = profileType;
        this.retryType = RetryType.NONE;
    }

    public MigrationOptions(ProfileType profileType, RetryType retryType) {
        this.profileType = profileType;
        this.retryType = retryType;
    }

    public MigrationOptions(
        ProfileType profileType,
        RetryType retryType,
        String jmsQueueName
    ) {
        this.profileType = profileType;
        this.retryType = retryType;
        this.jmsQueueName = jmsQueueName;
    }

    /**
     * Only this form sets the sender name and interface; otherwise they stay null unless set
     * through the Lombok setters.
     */
    public MigrationOptions(
        ProfileType profileType,
        RetryType retryType,
        String jmsQueueName,
        String senderName,
        String senderInterface
    ) {
        this.profileType = profileType;
        this.retryType = retryType;
        this.jmsQueueName = jmsQueueName;
        this.senderName = senderName;
        this.senderInterface = senderInterface;
    }

    /**
     * The constructors only default to NONE, so JMS must be passed explicitly or set afterwards.
     */
    public enum RetryType {
        NONE, JMS
    }
}
