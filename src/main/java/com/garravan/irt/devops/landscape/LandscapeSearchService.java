package com.garravan.irt.devops.landscape;

import org.springframework.stereotype.Service;

@Service
public class LandscapeSearchService {
}
