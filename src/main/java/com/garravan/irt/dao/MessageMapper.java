package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.model.Message;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageMapper {

    Message selectByIdAndOrganizationId(String id, String organizationId);

    List<Message> searchByCriteria(MessageSearchCriteria messageSearchCriteria);

    int update(Message message);

    int deleteMessageData(String messageId);

    int insertMessageData(Message message);
}
