package com.garravan.integration.directory.dto;

public class LogMessageProcessComponent {
}
