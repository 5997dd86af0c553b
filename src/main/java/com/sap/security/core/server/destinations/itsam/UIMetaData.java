/*
 * Converts destination data between arrays of SAP_ITSAMMapEntry key/value records,
 * java.util.Properties and CIMData, and builds destination type managers and dynamic destinations
 * on top of a WBEM client. Map entries become Properties, which feed a CIMDataImpl backed by a
 * WbemClientPool; the reverse path asks a CIMDataImpl for its XML properties and turns each pair
 * into an entry. The namespace methods either rebuild a namespace from a compressed binary CIM
 * model or require one that already exists, then point the client at it and wrap it in a pool for
 * a DestinationTypeManagerImpl. Instance methods reuse the pool built in the constructor, while
 * the static variants take or build their own.
 */
package com.sap.security.core.server.destinations.itsam;

import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationTypeManager;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeManagerImpl;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeSpecImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicDestinationImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicTypeUtil;
import com.sap.security.core.server.destinations.io.CIMXMLWBEMClient;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMBinaryParser;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class UIMetaData {

    /**
     * Trace location for the entering, exiting and throwing records written by the static setup
     * methods.
     */
    private static final Location          LOCATION                                        = Location.getLocation(UIMetaData.class);

    /**
     * Built once in the constructor around the caller's client, then shared by the instance
     * conversion methods and handed to each CIMDataImpl they create.
     */
    private WbemClientPool                 wbemClientPool                                  = null;

    /**
     * Instance id stamped on every entry that propertiesToITSAMMapEntry produces.
     */
    public static final String             DESTINATION_ITSAMMapEntry_INSTANCE_ID           = "com.sap.default:version=1.0,cimclass=SAP_ITSAMMapEntry";
    public static final String             DESTINATION_SERVICE_SECURE_PROPERTY_REPLACEMENT = "DESTINATION_SERVICE_SECURE_PROPERTY_REPLACEMENT";

    /**
     * A null client is rejected before the pool is built, so the field never holds a pool around
     * null.
     */
    public UIMetaData(final WBEMClient wbemClient) {
        if (wbemClient == null) {
            throw new IllegalArgumentException("Parameter wbemClient may not be <null>!");
        }
        this.wbemClientPool = new WbemClientPool(wbemClient);
    }

    // Factory and conversion methods

    public CIMData iTSAMMapEntryToCIMData(final SAP_ITSAMMapEntry[] dstData) throws CIMException {
        if (dstData == null) {
            throw new IllegalArgumentException("Parameter dstData may not be <null>!");
        }

        // Entries with a null key or null value are dropped here and never reach the CIMData.
        final Properties p = UIMetaData.iTSAMMapEntrytoProperties(dstData);
        try {
            // A DestinationException from construction is rethrown unchecked as
            // DestinationRuntimeException, so this variant only declares CIMException.
            final CIMDataImpl cimDataImpl = new CIMDataImpl(true, p, this.wbemClientPool);
            return cimDataImpl;
        } catch (final DestinationException e) {
            throw new DestinationRuntimeException(e);
        }
    }

    /**
     * Static variant using the caller's pool; here a CIMException is the one wrapped, into a
     * DestinationException with message ID0450 carrying the cause's localized text.
     */
    public static CIMData iTSAMMapEntryToCIMData(final WbemClientPool wbemClientPool, final SAP_ITSAMMapEntry[] dstData)
        throws DestinationException {
        // dstData is checked before the pool, so when both are null the message names dstData.
        if (dstData == null) {
            throw new IllegalArgumentException("Parameter dstData may not be <null>!");
        }
        if (wbemClientPool == null) {
            throw new IllegalArgumentException("Parameter wbemClientPool may not be <null>!");
        }

        final Properties p = UIMetaData.iTSAMMapEntrytoProperties(dstData);
        try {
            final CIMDataImpl cimDataImpl = new CIMDataImpl(true, p, wbemClientPool);
            return cimDataImpl;
        } catch (final CIMException e) {
            final IDMessage msg = UIMetaDataMessage.ID0450_CONVERSION_ERROR_MAPENTRY_TO_CIMDATA.create(e
                .getLocalizedMessage());
            throw new DestinationException(msg, e);
        }
    }

    public SAP_ITSAMMapEntry[] cIMDataToITSAMMapEntry(final CIMData cimData) throws CIMException {
        if (cimData == null) {
            throw new IllegalArgumentException("Parameter cimData may not be <null>!");
        }
        // Only CIMDataImpl can serialise itself to XML properties, so other CIMData
        // implementations are refused with a clear message instead of failing on the cast.
        if (!(cimData instanceof CIMDataImpl)) {
            throw new IllegalArgumentException("Parameter cimData not of sole supported type CIMDataImpl!");
        }

        final CIMDataImpl cimDataImpl = (CIMDataImpl)cimData;
        // In this instance variant a CIMException from serialisation propagates to the caller
        // unchanged.
        final Properties p = cimDataImpl.toXMLProperties();
        final SAP_ITSAMMapEntry[] map = UIMetaData.propertiesToITSAMMapEntry(p);

        return map;
    }

    public static SAP_ITSAMMapEntry[] cIMDataToITSAMMapEntry(final WbemClientPool wbemClientPool,
        final CIMData cimData) throws DestinationException {
        if (wbemClientPool == null) {
            throw new IllegalArgumentException("Parameter wbemClientPool may not be <null>!");
        }
        if (cimData == null) {
            throw new IllegalArgumentException("Parameter cimData may not be <null>!");
        }
        if (!(cimData instanceof CIMDataImpl)) {
            throw new IllegalArgumentException("Parameter cimData not of sole supported type CIMDataImpl!");
        }

        final CIMDataImpl cimDataImpl = (CIMDataImpl)cimData;
        Properties p;
        try {
            p = cimDataImpl.toXMLProperties();
        } catch (final CIMException e) {
            // Serialisation failures are reported as a DestinationException with message ID0453
            // and the original exception as cause.
            final IDMessage msg = UIMetaDataMessage.ID0453_CONVERSION_ERROR_CIMDATA_TO_MAPENTRY.create(e
                .getLocalizedMessage());
            throw new DestinationException(msg, e);
        }
        final SAP_ITSAMMapEntry[] map = UIMetaData.propertiesToITSAMMapEntry(p);
        return map;
    }

    /**
     * The array is sized by p.size() and filled in the order keys() enumerates, which follows
     * hash-table iteration rather than insertion order. For example {host=a, port=1} yields two
     * entries, each with the fixed instance id and empty description and element name. Only keys
     * stored directly in p are included, not those of a defaults table.
     */
    public static SAP_ITSAMMapEntry[] propertiesToITSAMMapEntry(final Properties p) {
        if (p == null) {
            throw new IllegalArgumentException("Parameter p may not be <null>!");
        }
        final SAP_ITSAMMapEntry[] map = new SAP_ITSAMMapEntry[p.size()];
        final Enumeration keyEnumerator = p.keys();
        int i = 0;
        while (keyEnumerator.hasMoreElements()) {
            // The cast assumes String keys; a non-String key put into p directly throws
            // ClassCastException.
            final String key = (String)keyEnumerator.nextElement();
            // getProperty returns null when the stored value is not a String, in which case the
            // entry's value is left unset.
            final String value = p.getProperty(key);
            map[i] = new SAP_ITSAMMapEntry(key, UIMetaData.DESTINATION_ITSAMMapEntry_INSTANCE_ID);
            map[i].setDescription("");
            map[i].setElementName("");
            if (value != null) {
                map[i].setValue(value);
            }
            i = i + 1;
        }
        return map;
    }

    /**
     * Rebuilds Properties from entries; a later entry with the same key overwrites an earlier one,
     * and a null array element throws NullPointerException when its key is read.
     */
    public static Properties iTSAMMapEntrytoProperties(final SAP_ITSAMMapEntry[] map) {
        if (map == null) {
            throw new IllegalArgumentException("Parameter map may not be <null>!");
        }

        final Properties p = new Properties();
        for (int i = 0; i < map.length; i++) {
            // Entries lacking a key or value are skipped, so an entry whose value was left unset
            // by propertiesToITSAMMapEntry disappears on a round trip.
            if ((map[i].getKey() != null) && (map[i].getValue() != null)) {
                p.setProperty(map[i].getKey(), map[i].getValue());
            }
        }
        return p;
    }

    public static WBEMClient getWBEMClient(final InputStream cimModel) throws CIMException, IOException {
        if (cimModel == null) {
            throw new IllegalArgumentException("Parameter cimModel may not be <null>!");
        }
        // The returned client serves the CIM model read from the stream.
        return new CIMXMLWBEMClient(cimModel);
    }

    /**
     * Destructive setup: any existing namespace with this name is deleted with all its content,
     * recreated empty, then filled with the qualifier declarations and classes parsed from
     * modelData.
     */
    public static UIDestinationTypeManager initializeNewUIDestinationTypeManagerWithNewModel(final WBEMClient wbemClient,
                                                                                             final CIMNamespace nameSpace, final byte[] modelData)
        throws DestinationException {
        final String method = "initializeNameSpaceWithNewDestinationModel";

        LOCATION.entering(method);

        // Holds the caught CIMException so the finally block traces throwing instead of exiting;
        // the argument checks below sit outside the try, so they get neither record.
        CIMException e = null;
        if (wbemClient == null) {
            throw new IllegalArgumentException("Parameter wbemClientPool may not be <null>!");
        }
        if (nameSpace == null) {
            throw new IllegalArgumentException("Parameter nameSpace may not be <null>!");
        }
        if (modelData == null) {
            throw new IllegalArgumentException("Parameter modelData may not be <null>!");
        }

        try {
            final CIMElementList<CIMNamespace> nameSpaces = wbemClient.enumerateNamespaces();
            // Deletion happens only when the namespace is listed; the true argument removes its
            // contents too, leaving createNamespace a clean slot.
            if (nameSpaces.contains(nameSpace)) {
                LOCATION.debugT("Namespace " + nameSpace.toString()
                    + " exists. Trying to delete it including its contents.");
                wbemClient.deleteNamespace(nameSpace, true);
                LOCATION.debugT("Successfully deleted namespace " + nameSpace.toString() + " with all its content.");
            }
            wbemClient.createNamespace(nameSpace);
            // The target must be switched to the new namespace before the model is written,
            // otherwise setQualifierDeclaration and createClass would go to whatever namespace the
            // client pointed at before.
            wbemClient.setTargetNamespace(nameSpace);
            LOCATION.debugT("Created empty namespace " + nameSpace.toString() + ".");

            // Set before any model element is written to the client.
            wbemClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);

            final CIMBinaryParser parser = new CIMBinaryParser();
            // modelData is expected in the parser's compressed binary form.
            parser.setUseCompression(true);
            CIMDeclaration cimDeclaration = null;
            CIMDeclaration.CIMGroup cimGroup = null;

            // parse the binary data
            cimDeclaration = (CIMDeclaration)parser.parse(modelData);

            LOCATION.debugT("Possibly parsed the model successfully. Now checking the model content.");
            // Walks every group in the declaration and writes qualifier declarations and classes
            // in the order they appear; any other element kind is ignored.
            Iterator<CIMDeclaration.CIMGroup> groupIter = cimDeclaration.iterateGroups();
            while (groupIter.hasNext()) {
                cimGroup = groupIter.next();
                final Iterator objIter = cimGroup.iterateObjects();
                while (objIter.hasNext()) {
                    final CIMElement element = (CIMElement)objIter.next();
                    if (element instanceof CIMQualifierDeclaration) {
                        wbemClient.setQualifierDeclaration((CIMQualifierDeclaration)element);
                        LOCATION.debugT("Added CIMQualifierDeclaration "
                            + ((CIMQualifierDeclaration)element).toString());
                    } else if (element instanceof CIMClass) {
                        wbemClient.createClass((CIMClass)element);
                        LOCATION.debugT("Added CIMClass " + ((CIMClass)element).toString());
                    }
                }
            }
            // The pool wraps the same client, now targeted at the freshly loaded namespace.
            final WbemClientPool wbemClientPool = new WbemClientPool(wbemClient);
            return new DestinationTypeManagerImpl(wbemClientPool);
        } catch (final CIMException ex) {
            e = ex;
            final IDMessage msg = UIMetaDataMessage.ID0454_NAMESPACE_INITIALIZATION_ERROR.create(nameSpace.toString(),
                e.getLocalizedMessage());
            throw new DestinationException(msg, e);
        } finally {
            if (e == null) {
                LOCATION.exiting(method);
            } else {
                LOCATION.throwing(e);
            }
        }
    }

    /**
     * Unlike the method above, this one never creates or alters a namespace; it only attaches to
     * one that already exists.
     */
    public static UIDestinationTypeManager initializeNewUIDestinationTypeManager(final WBEMClient wbemClient,
                                                                                 final CIMNamespace nameSpace) throws DestinationException {
        final String method = "initializeNewUIDestinationTypeManager";

        LOCATION.entering(method);

        Exception e = null;
        if (wbemClient == null) {
            throw new IllegalArgumentException("Parameter wbemClientPool may not be <null>!");
        }
        if (nameSpace == null) {
            throw new IllegalArgumentException("Parameter nameSpace may not be <null>!");
        }

        try {
            final CIMElementList<CIMNamespace> nameSpaces = wbemClient.enumerateNamespaces();
            // The DestinationException is stored in e before being thrown so finally traces it;
            // since it is not a CIMException it passes the catch below unchanged.
            if (!nameSpaces.contains(nameSpace)) {
                final IDMessage msg = UIMetaDataMessage.ID0455_NAMESPACE_DOES_NOT_EXIST.create(nameSpace.toString());
                final DestinationException ex = new DestinationException(msg, null);
                e = ex;
                throw ex;
            }
            // Targeting the namespace before building the pool makes the manager read destination
            // types from it.
            wbemClient.setTargetNamespace(nameSpace);
            final WbemClientPool wbemClientPool = new WbemClientPool(wbemClient);
            return new DestinationTypeManagerImpl(wbemClientPool);
        } catch (final CIMException ex) {
            e = ex;
            // Lookup failures from the client become message ID0452 naming the namespace.
            final IDMessage msg = UIMetaDataMessage.ID0452_NAMESPACE_LOOKUP_ERROR.create(nameSpace.toString(),
                e.getLocalizedMessage());
            throw new DestinationException(msg, e);
        } finally {
            if (e == null) {
                LOCATION.exiting(method);
            } else {
                LOCATION.throwing(e);
            }

        }
    }

    /**
     * Builds a DynamicDestination whose type is derived from the CIM class of cimData's root
     * instance. The argument checks are inside the try but leave e null, so an
     * IllegalArgumentException is still traced as a normal exit.
     */
    public static DynamicDestination generateDynamicDestination(final UIDestinationTypeManager destinationTypeManager,
                                                                final WBEMClient wbemClient, final CIMData cimData) throws DestinationException {
        final String method = "generateDynamicDestination";

        LOCATION.entering(method);

        DestinationException e = null;
        try {
            if (destinationTypeManager == null) {
                throw new IllegalArgumentException("Parameter destinationTypeManager may not be <null>!");
            }
            if (wbemClient == null) {
                throw new IllegalArgumentException("Parameter wbemClientPool may not be <null>!");
            }
            if (cimData == null) {
                throw new IllegalArgumentException("Parameter cimData may not be <null>!");
            }
            if (cimData.getCIMRootInstance() == null) {
                throw new IllegalArgumentException("Parameter cimData has no rootInstance!");
            }
            final ElementName elem = cimData.getCIMRootInstance().getElementName();
            // An empty type name means the class maps to no destination type and is reported below
            // as ID0451.
            final String dstTypeName = DynamicTypeUtil.cimClassNameToDestinationTypeName(elem.toString());
            String dstName = cimData.getCIMRootInstance().getValue(SLDElementNames.P_Name);
            // The placeholder "?" only feeds the error message when no name property is set.
            if (dstName == null) {
                dstName = "?";
            }

            if ("".equals(dstTypeName)) {
                final IDMessage message = UIMetaDataMessage.ID0451_CIMDATA_ERROR_UNKNOWN_TYPE.create(elem.toString(),
                    dstName);
                e = new DestinationException(message, null);
                throw e;
            } else {
                // The cast requires the manager to be a DestinationTypeManagerImpl; any other
                // implementation throws ClassCastException.
                final DestinationTypeSpecImpl destinationTypeSpec = ((DestinationTypeManagerImpl)destinationTypeManager)
                    .getDestinationType(dstTypeName);
                // Each generated destination gets its own pool around the given client rather than
                // sharing the manager's pool.
                final WbemClientPool wbemClientPool = new WbemClientPool(wbemClient);
                return new DynamicDestinationImpl(destinationTypeSpec, cimData, wbemClientPool,
                    "AUTHORIZATION_MODE_DEFAULT");
            }
        } finally {
            if (e == null) {
                LOCATION.exiting(method);
            } else {
                LOCATION.throwing(e);
            }
        }
    }

}
