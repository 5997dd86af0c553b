package com.garravan.irt.service;

import com.garravan.irt.common.model.Message;
import com.garravan.irt.dao.daowrapper.MessageDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Keeps what messages are searched by (the CPI iFlow and step they were taken at) beside the messages.
 */
@Service
public class MessageDataService {

    private static final Logger log = LoggerFactory.getLogger(MessageDataService.class);

    private final MessageDao messageDao;

    public MessageDataService(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    public void insertOrUpdateByMessageAdditionalData(Message message, boolean batchMode) {
        log.debug("#insertOrUpdateByMessageAdditionalData(Message message, boolean batchMode): {}, {}", message, batchMode);
        messageDao.replaceMessageData(message, batchMode);
    }
}
