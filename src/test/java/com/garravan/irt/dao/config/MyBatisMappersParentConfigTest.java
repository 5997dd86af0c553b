package com.garravan.irt.dao.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.garravan.irt.dao.BatchSessionInitializationMapper;
import com.garravan.irt.dao.typehandlers.CustomDateTypeHandler;

import java.util.Date;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.type.JdbcType;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;

/**
 * The MyBatis base configuration on H2: a reusing and a batch session template, the batch session's initialization
 * mapper, and dates passed through the custom date type handler.
 */
class MyBatisMappersParentConfigTest {

    @Configuration
    static class MappersConfig extends MyBatisMappersParentConfig {
    }

    interface DateEchoMapper {
        @Select("SELECT CAST(#{date} AS TIMESTAMP)")
        Date echo(@Param("date") Date date);
    }

    private final ApplicationContextRunner contextRunner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, MybatisAutoConfiguration.class))
        .withUserConfiguration(MappersConfig.class)
        .withPropertyValues("spring.datasource.url=jdbc:h2:mem:mybatis-config;DB_CLOSE_DELAY=-1");

    @Test
    void sessionTemplatesMapperAndDateHandlerWorkOnH2() {
        contextRunner.withPropertyValues("mybatis.configuration.database-id=h2").run(context -> {
            SqlSessionTemplate primary = context.getBean(SqlSessionTemplate.class);
            SqlSessionTemplate batch = context.getBean("batchSqlSessionTemplate", SqlSessionTemplate.class);
            assertEquals(ExecutorType.REUSE, primary.getExecutorType());
            assertEquals(ExecutorType.BATCH, batch.getExecutorType());
            assertEquals(JdbcType.OTHER, primary.getConfiguration().getJdbcTypeForNull());

            assertEquals(1, context.getBean("batchSessionInitializationMapper", BatchSessionInitializationMapper.class).queryConstant());

            assertInstanceOf(CustomDateTypeHandler.class, primary.getConfiguration().getTypeHandlerRegistry().getTypeHandler(Date.class));
            primary.getConfiguration().addMapper(DateEchoMapper.class);
            Date date = new Date(1_700_000_000_123L);
            assertEquals(date, primary.getMapper(DateEchoMapper.class).echo(date));
        });
    }

    @Test
    void oracleSessionsBindNullsAsNull() {
        contextRunner.withPropertyValues("mybatis.configuration.database-id=oracle").run(context ->
            assertEquals(JdbcType.NULL, context.getBean(SqlSessionTemplate.class).getConfiguration().getJdbcTypeForNull())
        );
    }
}
