package com.garravan.diff.core.comparator.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;

class JsonCollectionComparatorTest {

    @Test
    void objectComparatorIsInjectedUnderItsOwnName() throws Exception {
        JsonCollectionComparator jsonCollectionComparator = new JsonCollectionComparator();
        // wiring by property name, as a container does
        new BeanWrapperImpl(jsonCollectionComparator).setPropertyValue("jsonObjectComparator", new JsonObjectComparator());
        ObjectMapper objectMapper = new ObjectMapper();
        ArrayNode oldVersion = (ArrayNode) objectMapper.readTree("[{\"a\":1}]");
        ArrayNode newVersion = (ArrayNode) objectMapper.readTree("[{\"a\":2}]");

        jsonCollectionComparator.compare(oldVersion, newVersion);

        assertEquals("CHANGED", oldVersion.get(0).get("garravan_diff_metadata").get("a").asText());
    }

    @Test
    void everyCopyOfARepeatedItemIsMarked() throws Exception {
        JsonCollectionComparator jsonCollectionComparator = new JsonCollectionComparator(new JsonObjectComparator());
        ObjectMapper objectMapper = new ObjectMapper();
        ArrayNode oldVersion = (ArrayNode) objectMapper.readTree("[{\"a\":1},{\"a\":1},[2],[2]]");

        jsonCollectionComparator.compare(oldVersion, (ArrayNode) objectMapper.readTree("[]"));

        assertEquals("DELETED", oldVersion.get(1).get("garravan_diff_metadata").get("garravan_diff_type_this").asText());
        assertEquals(2, oldVersion.get(3).size());
    }
}
