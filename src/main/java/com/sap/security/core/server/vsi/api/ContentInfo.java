package com.sap.security.core.server.vsi.api;

import java.util.Locale;

/**
 * The ContentInfo instance represents content information of the following form: extension;mime-type/type<br><br>
 * The following form is a valid form as well, where the extension can be omitted, so the form looks like
 * mime-type/type. This is useful, if you do not know the real extension, e.g. if the original extension is
 * gif, but the content can only be determined as image/jpeg by the initial version of the mime-type/type
 * information. <br><br>
 * The content type can also be non-sense like unknown/unknown !<br>
 * The object name and the object size are not strictly necessary.
 */
public class ContentInfo {

    /**
     * A static constant EXTENSION_UNKNOWN can be used to indicate that no extension is existing.
     */
    private static final String EXTENSION_UNKNOWN = "";

    /**
     * A static constant CONTENTTYPE_UNKNOWN can be used to postulate some un-recognizable content.
     */
    private static final String CONTENTTYPE_UNKNOWN = "unkown/unknown";
    
    /**
     * Indicator constant for undefined object size.
     */
    private static final long OBJECTSIZE_UNDEFINED = -1;

    ////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ////////////////////////////////////////////////////

    private String m_id;
    private String m_extension;
    private String m_contentType;
    private String m_objectName;
    private long m_objectSize;

    ////////////////////////////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////////////////////////////
    
    /**
    * Constructs a content info instance using a given extension, object name, object size, and given mimetype string. A
    * content info instance is uniquely identified by it's string representation: 
    *
    * <extension>;<mime-type>/<type>
    *
    * @param extension The extension of the content, e.g. "gif". The extension can be null.
    * @param contentType The content type of the object, e.g. "image/gif".
    * @param objectName The object name of the object stored or provided by the content.
    * @param objectSize The object size (in bytes); negative values mean an undefined size.
    */
    public ContentInfo(String extension, String contentType, String objectName, long objectSize) {
        
        m_extension   = extension;
        m_contentType = contentType;
        m_objectName  = objectName;
        // Any negative size becomes OBJECTSIZE_UNDEFINED, so sizes -5 and -1 give instances that
        // compare equal and hash alike.
        m_objectSize  = (objectSize < 0 ? OBJECTSIZE_UNDEFINED : objectSize);

        // init must run after all fields are set, because it replaces a null extension or content
        // type before building the identifier.
        init();
    } // ContentInfo


    /**
    * Constructs a content info instance using a given extension, object name, and given mimetype string. A
    * content info instance is uniquely identified by it's string representation: 
    *
    * <extension>;<mime-type>/<type>
    *
    * The object size will be OBJECTSIZE_UNDEFINED, which means there is no object size indicated.
    *
    * @param extension The extension of the content, e.g. "gif". The extension can be null.
    * @param contentType The content type of the object, e.g. "image/gif".
    * @param objectName The object name of the object stored or provided by the content.
    */
    public ContentInfo(String extension, String contentType, String objectName) {

        m_extension   = extension;
        m_contentType = contentType;
        m_objectName  = objectName;
        m_objectSize  = OBJECTSIZE_UNDEFINED;

        init();
    } // ContentInfo


    /**
    * Constructs a content info instance using a given extension and given mimetype string. A
    * content info instance is uniquely identified by it's string representation: 
    *
    * <extension>;<mime-type>/<type>
    *
    * The object name will be null, which means there is no object name indicated.
    *
    * The object size will be OBJECTSIZE_UNDEFINED, which means there is no object size indicated.
    *
    * @param extension The extension of the content, e.g. "gif". The extension can be null.
    * @param contentType The content type of the object, e.g. "image/gif".
    */
    public ContentInfo(String extension, String contentType) {

        m_extension   = extension;
        m_contentType = contentType;
        m_objectName  = null;
        m_objectSize  = OBJECTSIZE_UNDEFINED;

        init();
    } // ContentInfo


    /**
    * private method to provide code for constructors as well as to initialize used helper
    * variables like the identifier string!
    */
    private void init() {

        // set default if needed ...
        if (m_extension == null) {
            // An empty extension makes init leave out the "extension;" prefix, so a null extension
            // and "" give the same identifier.
            m_extension = EXTENSION_UNKNOWN;
        }
        
        // set default if needed ...
        if (m_contentType == null) {
            // Replacing null here lets equals and hashCode call methods on the content type
            // without a null check.
            m_contentType = CONTENTTYPE_UNKNOWN;
        }

        // build identifier ...
        StringBuffer id = new StringBuffer(m_extension.length() + 2 + m_contentType.length());
        
        // Example: "gif" with "image/gif" gives "gif;image/gif"; no extension gives just
        // "image/gif".
        if (m_extension.length() > 0) {
            id.append(m_extension);
            id.append(";");
        }
        
        id.append(m_contentType);
        // The identifier is built once; there are no setters, so toString always matches the
        // fields.
        m_id = id.toString();
    } // init


    ////////////////////////////////////////////////////
    // PUBLIC METHODS ( GENERAL )
    ////////////////////////////////////////////////////


    /**
    * Gets the extension of the content information.
    *
    * @return The extension of the content type (empty, if no extension is known)  
    */
    public String getExtension() {
        // Never null; empty when no extension was given.
        return m_extension;
    } // getExtension


    /**
    * Gets the content type of the content information.
    *
    * @return The content type of the content, e.g. image/jpeg  
    */
    public String getContentType() {
        // Never null; CONTENTTYPE_UNKNOWN when none was given.
        return m_contentType;
    } // getContentType


    /**
    * Gets the object name of the object indicated by the identifier of the content.
    *
    * @return The object name of the object identified by the content.  
    */
    public String getObjectName() {
        // Null when the two-argument constructor was used.
        return m_objectName;
    } // getObjectName
    
    
    /**
    * Gets the number of bytes intended to be stored in the local store.
    *
    * @return the number of bytes to be stored.
    */
    public long getObjectSize() {
    		// OBJECTSIZE_UNDEFINED (-1) when unknown; no other negative value is ever stored.
    		return m_objectSize;
    } // getObjectSize


    ////////////////////////////////////////////////////
    // PUBLIC ( JAVA CENTRIC METHODS )
    ////////////////////////////////////////////////////

    public String toString() {
        return m_id;
    } // toString


    /**
     * Compares content type and object name ignoring case, plus the exact size; the extension and
     * the identifier are not compared, so "gif;image/gif" and "image/gif" are equal if name and
     * size match.
     */
    public boolean equals(Object objB) {
        if(this==objB)
            return true;
        if(!(objB instanceof ContentInfo))
            return false;

        ContentInfo that = (ContentInfo)objB;
        return getContentType().compareToIgnoreCase( that.getContentType() ) == 0 &&  
               (getObjectName() == null ? that.getObjectName() == null
                                        : getObjectName().equalsIgnoreCase( that.getObjectName() )) &&
               getObjectSize() == that.getObjectSize();   
    } // equals


    public int hashCode() {
        int p=37;
        int hc=17;
        // Lowercasing with Locale.ENGLISH keeps the hash independent of the default locale,
        // matching the case-insensitive comparison in equals.
        hc=p*hc+getContentType().toLowerCase(Locale.ENGLISH).hashCode();
        hc=p*hc+(getObjectName() == null ? 0 : getObjectName().toLowerCase(Locale.ENGLISH).hashCode());
        long v=getObjectSize();
        // Folds the 64-bit size into an int as Long.hashCode does; the undefined size -1 folds to
        // 0.
        hc=p*hc+(int)(v^(v >>> 32));
        return hc;    	
    } // hashCode
    
} // class ContentInfo
