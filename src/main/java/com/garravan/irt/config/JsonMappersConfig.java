package com.garravan.irt.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * The JSON object mappers the code injects by name: the application's one (Boot's settings) and one that indents.
 */
@Configuration
public class JsonMappersConfig {

    @Bean
    @Primary
    public ObjectMapper jsonObjectMapper(Jackson2ObjectMapperBuilder builder) {
        return builder.createXmlMapper(false).build();
    }

    @Bean
    public ObjectMapper jsonObjectMapperWithIndentOutput(Jackson2ObjectMapperBuilder builder) {
        return builder.createXmlMapper(false).build().enable(SerializationFeature.INDENT_OUTPUT);
    }
}
