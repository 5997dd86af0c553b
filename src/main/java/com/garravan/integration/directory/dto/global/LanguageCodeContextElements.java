package com.garravan.integration.directory.dto.global;

public class LanguageCodeContextElements {
}
