package com.garravan.irt.rest;

import com.garravan.irt.common.model.BlobStoreEntry;

import java.util.Base64;

public abstract class BaseController {

    /**
     * Replaces the (decompressed) payload of the entry by its encoded form: with the given encoder, Base64 when null.
     */
    protected void encodePayload(BlobStoreEntry blobStoreEntry, Base64.Encoder encoder) {
        blobStoreEntry.setPayload((encoder != null ? encoder : Base64.getEncoder()).encode(blobStoreEntry.getPayload()));
    }
}
