package com.garravan.irt.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * The ObjectMappers the code injects by name, built as Spring Boot builds its own: jsonObjectMapper (the primary one,
 * also behind the REST API) and jsonObjectMapperWithIndentOutput (files people read, e.g. the conversion archives).
 */
@Configuration
public class JsonObjectMapperConfig {

    @Bean
    @Primary
    public ObjectMapper jsonObjectMapper(Jackson2ObjectMapperBuilder builder) {
        return builder.build();
    }

    @Bean
    public ObjectMapper jsonObjectMapperWithIndentOutput(Jackson2ObjectMapperBuilder builder) {
        return builder.build().enable(SerializationFeature.INDENT_OUTPUT);
    }
}
