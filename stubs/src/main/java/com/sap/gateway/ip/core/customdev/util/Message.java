/*
 * Stands in for the message of SAP Cloud Integration's script API (com.sap.gateway.ip.core.customdev.util.Message)
 * that a CPI Groovy script's function gets and returns: body, headers and exchange properties, as the Groovy IDE
 * runs scripts locally.
 */
package com.sap.gateway.ip.core.customdev.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Message {

    private Object body;
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Object getBody() {
        return body;
    }

    /**
     * @return the body as String, byte[], InputStream or Reader (UTF-8), else as it is
     */
    public <T> T getBody(Class<T> type) {
        if (body == null || type.isInstance(body)) {
            return type.cast(body);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        Object converted;
        if (type == String.class) {
            converted = new String(bytes, StandardCharsets.UTF_8);
        } else if (type == byte[].class) {
            converted = bytes;
        } else if (type == InputStream.class) {
            converted = new ByteArrayInputStream(bytes);
        } else if (type == Reader.class) {
            converted = new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8);
        } else {
            throw new IllegalArgumentException("Body can't be read as " + type.getName());
        }
        return type.cast(converted);
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public <T> T getHeader(String name, Class<T> type) {
        Object value = headers.get(name);
        return value == null || type.isInstance(value) ? type.cast(value) : type.cast(String.valueOf(value));
    }

    public void setHeader(String name, Object value) {
        headers.put(name, value);
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers.putAll(headers);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties.putAll(properties);
    }
}
