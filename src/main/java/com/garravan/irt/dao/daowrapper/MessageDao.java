package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MessageDao extends AbstractDao<MessageMapper> {

    public MessageDao(
        MessageMapper mapper,
        @Qualifier("batchMessageMapper") MessageMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public List<Message> searchByCriteria(MessageSearchCriteria messageSearchCriteria, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).searchByCriteria(messageSearchCriteria);
    }

    public int update(Message message, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).update(message);
    }

    /**
     * Replaces the message's row of searchable data by one from its additional data
     */
    public void replaceMessageData(Message message, boolean batchMode) {
        getMapperWithCurrentContext(batchMode).deleteMessageData(message.getId());
        getMapperWithCurrentContext(batchMode).insertMessageData(message);
    }
}
