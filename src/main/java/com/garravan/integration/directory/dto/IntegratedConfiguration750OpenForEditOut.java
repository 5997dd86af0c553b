package com.garravan.integration.directory.dto;

public class IntegratedConfiguration750OpenForEditOut {
}
