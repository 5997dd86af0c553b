/*
 * Holds one transport's information and object references and derives from them one reference per
 * object. The two reference lists are created empty on first get. The map builders key references
 * by hex object id and keep at most one per object. retrieveLinkedVersionIds uses transported
 * objects for exports and generated objects otherwise, falling back to transported ones when none
 * were generated.
 */
package com.garravan.irt.pro.ejbclient.dto;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.pro.exception.ProApiException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.versioning.EVersionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The explicit getters for transportedObjects and generatedObjects replace the Lombok ones, so
 * those two never return null, while the remaining fields are plain Lombok accessors.
 */
@Setter
@ToString
@Getter
public class ProTransport implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ProTransport.class);

    private RegistryType registryType;
    private TpInformation transportInformation;
    private List<XiReference> transportedObjects;
    private List<XiReference> generatedObjects;
    private List<String> trackedObjectVersionIds;

    private String warnings;
    private String errors;

    private boolean needToDoSynchronization;

    /**
     * Lazy creation lets callers add to the returned list directly; calling the getter also sets
     * the field, so toString shows an empty list rather than null afterwards.
     */
    public List<XiReference> getTransportedObjects() {
        if (transportedObjects == null) {
            transportedObjects = new ArrayList<>();
        }
        return transportedObjects;
    }

    public List<XiReference> getGeneratedObjects() {
        if (generatedObjects == null) {
            generatedObjects = new ArrayList<>();
        }
        return generatedObjects;
    }

    /**
     * Reads the field rather than the getter, so a null list yields an empty map without creating
     * the list.
     */
    public Map<String, XiReference> buildExternalObjectIdToTransportedObjectMap() {
        return buildExternalObjectIdToXiReferenceMap(transportedObjects);
    }

    public Map<String, XiReference> buildExternalObjectIdToGeneratedObjectMap() {
        return buildExternalObjectIdToXiReferenceMap(generatedObjects);
    }

    /**
     * Returns references, one per object id, not id strings; transportInformation must be set or
     * this throws NullPointerException. For example, an import with no generated objects and three
     * transported references to distinct objects logs a warning and returns those three. The order
     * comes from a HashMap, not from the input list.
     */
    public List<XiReference> retrieveLinkedVersionIds() {
        Collection<XiReference> xiReferences;
        if (TransportDirection.EXPORT_MODE.equals(this.transportInformation.getTransportDirection())) {
            xiReferences = this.buildExternalObjectIdToTransportedObjectMap().values();
        } else {
            if (CollectionUtils.isNotEmpty(this.generatedObjects)) {
                xiReferences = this.buildExternalObjectIdToGeneratedObjectMap().values();
            } else {
                log.warn("Transport {} doesn't have generated objects, so transported objects will be used instead", this.transportInformation.getTransportId().toString());
                xiReferences = this.buildExternalObjectIdToTransportedObjectMap().values();
            }
        }
        return new ArrayList<>(xiReferences);
    }

    /**
     * The first reference seen for an object id is kept unless its version is CLOSED, in which
     * case the next one replaces it. For closed, open, closed references to one object the closed
     * one is stored, the open one replaces it, and the last closed one is ignored.
     */
    private Map<String, XiReference> buildExternalObjectIdToXiReferenceMap(List<XiReference> xiReferences) {
        Map<String, XiReference> externalIdToReferenceMap = new HashMap<>();

        if (CollectionUtils.isEmpty(xiReferences)) {
            return externalIdToReferenceMap;
        }

        List<String> errorLog = new ArrayList<>();
        // Used only to prefix each error message with the time of day.
        FastDateFormat logTimeFormat = FastDateFormat.getInstance("HH:mm:ss");

        // Per-reference failures, such as a missing key or version specifier, are collected
        // instead of thrown, so every reference is tried and all problems are reported together.
        xiReferences.forEach(xiReference -> {
            try {
                String key = xiReference.getKey().getObjectId().toHexString();
                if (externalIdToReferenceMap.containsKey(key)) {
                    // a closed version is replaced by a later reference to the same object
                    XiReference previouslyAddedXiReference = externalIdToReferenceMap.get(key);
                    // Only the stored reference's state is checked; the incoming one replaces it
                    // whatever its own state, and a stored non-closed version is never replaced.
                    if (previouslyAddedXiReference.getVersionSpecifier().getVersionState().equals(EVersionState.CLOSED)) {
                        externalIdToReferenceMap.put(key, xiReference);
                    }
                } else {
                    externalIdToReferenceMap.put(key, xiReference);
                }
            } catch (Exception ex) {
                String errorMessage = String.format("%s: Couldn't fetch object id from transported object %s (transport id: %s): %s",
                    logTimeFormat.format(new Date()),
                    xiReference,
                    this.transportInformation.getTransportId().toHexString(),
                    ExceptionUtils.getRootCause(ex)
                );
                log.warn(errorMessage);
                errorLog.add(errorMessage);
            }
        });
        // A single failure discards the whole map: no partial result is ever returned, and the
        // exception lists every collected message, one per line.
        if (CollectionUtils.isNotEmpty(errorLog)) {
            throw new ProApiException(String.format(
                "Some errors occurred while fetching object ids from attached objects of transport with id %s:\n%s",
                this.transportInformation.getTransportId().toHexString(),
                StringUtils.join(errorLog, "\n")
            ));
        }
        return externalIdToReferenceMap;
    }
}
