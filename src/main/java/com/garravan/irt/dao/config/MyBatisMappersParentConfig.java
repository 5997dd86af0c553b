/*
 * Bean definitions for MyBatis: a customizer that registers the custom date type handler, a
 * primary template that reuses statements, a named batch template and a mapper bound to that batch
 * template. Both templates are built on the same injected session factory and set how null
 * parameters are typed, based on the configured database id.
 */
package com.garravan.irt.dao.config;

import com.garravan.irt.dao.BatchSessionInitializationMapper;
import com.garravan.irt.dao.typehandlers.CustomDateTypeHandler;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

public class MyBatisMappersParentConfig {

    /**
     * Required property with no default; the context fails to start if it is missing.
     */
    @Value("${mybatis.configuration.database-id}")
    private String databaseId;

    @Bean
    public ConfigurationCustomizer mybatisConfigurationCustomizer() {
        // Registers the handler in the registry of the configuration MyBatis builds.
        return configuration -> configuration.getTypeHandlerRegistry().register(CustomDateTypeHandler.class);
    }

    @Bean
    @Primary
    public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        // With REUSE, prepared statements are reused within a session instead of being prepared
        // again for each call.
        SqlSessionTemplate sqlSessionTemplate = new SqlSessionTemplate(sqlSessionFactory, ExecutorType.REUSE);
        // Only the exact lower-case value "oracle" selects JdbcType.NULL; any other value,
        // including "Oracle", selects JdbcType.OTHER.
        if ("oracle".equals(databaseId)) {
            // getConfiguration returns the configuration of the shared factory, so this setting is
            // global, and the batch template below writes the same value again.
            sqlSessionTemplate.getConfiguration().setJdbcTypeForNull(JdbcType.NULL);
        } else {
            sqlSessionTemplate.getConfiguration().setJdbcTypeForNull(JdbcType.OTHER);
        }
        return sqlSessionTemplate;
    }

    @Bean("batchSqlSessionTemplate")
    public SqlSessionTemplate batchSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        // With BATCH, updates are queued and sent to the database only when statements are
        // flushed.
        SqlSessionTemplate sqlSessionTemplate = new SqlSessionTemplate(sqlSessionFactory, ExecutorType.BATCH);
        if ("oracle".equals(databaseId)) {
            sqlSessionTemplate.getConfiguration().setJdbcTypeForNull(JdbcType.NULL);
        } else {
            sqlSessionTemplate.getConfiguration().setJdbcTypeForNull(JdbcType.OTHER);
        }
        return sqlSessionTemplate;
    }

    @Bean("batchSessionInitializationMapper")
    public MapperFactoryBean<BatchSessionInitializationMapper> batchSessionInitializationMapper(@Qualifier("batchSqlSessionTemplate") SqlSessionTemplate batchSqlSessionTemplate) {
        MapperFactoryBean<BatchSessionInitializationMapper> mapper = new MapperFactoryBean<>();
        mapper.setMapperInterface(BatchSessionInitializationMapper.class);
        // Calls through the mapper proxy run on the batch template's executor, not the primary
        // one.
        mapper.setSqlSessionTemplate(batchSqlSessionTemplate);
        return mapper;
    }
}
