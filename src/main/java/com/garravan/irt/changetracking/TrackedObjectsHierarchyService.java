package com.garravan.irt.changetracking;

import org.springframework.stereotype.Service;

@Service
public class TrackedObjectsHierarchyService {
}
