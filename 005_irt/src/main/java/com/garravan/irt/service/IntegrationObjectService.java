package com.garravan.irt.service;

import org.springframework.stereotype.Service;

@Service
public class IntegrationObjectService {
}
