// Stand-in for SAP UME (com.sap.security.api.PrincipalIterator): iterates over unique IDs of users, giving each
// as the user (ITERATOR_TYPE_PRINCIPALS) or as its unique ID.
package com.sap.security.api;

import java.util.Iterator;

public class PrincipalIterator implements Iterator<Object> {
    public static final int ITERATOR_TYPE_UNIQUEIDS = 1;
    public static final int ITERATOR_TYPE_PRINCIPALS = 2;

    private final Iterator<?> uniqueIds;
    private final int type;

    public PrincipalIterator(Iterator<?> uniqueIds, int type) {
        this.uniqueIds = uniqueIds;
        this.type = type;
    }

    public boolean hasNext() {
        return uniqueIds.hasNext();
    }

    public Object next() {
        String uniqueId = (String) uniqueIds.next();
        return type == ITERATOR_TYPE_PRINCIPALS ? UserStore.INSTANCE.getUserByUniqueID(uniqueId) : uniqueId;
    }
}
