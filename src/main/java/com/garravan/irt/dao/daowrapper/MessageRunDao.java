package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.filter.MessageRunFilter;
import com.garravan.irt.dao.MessageRunMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MessageRunDao extends AbstractDao<MessageRunMapper> {

    public MessageRunDao(
        MessageRunMapper mapper,
        @Qualifier("batchMessageRunMapper") MessageRunMapper batchMapper,
        SqlSessionFactory sqlSessionFactory) {
        super(mapper, batchMapper, sqlSessionFactory);
    }

    public int getCountOfMessageRunsByFilter(MessageRunFilter messageRunFilter, boolean batchMode) {
        return getMapperWithCurrentContext(batchMode).getCountOfMessageRunsByFilter(messageRunFilter);
    }
}
