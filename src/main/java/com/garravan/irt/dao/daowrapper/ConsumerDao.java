package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.dao.config.DaoComponent;

import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ConsumerDao {
}
