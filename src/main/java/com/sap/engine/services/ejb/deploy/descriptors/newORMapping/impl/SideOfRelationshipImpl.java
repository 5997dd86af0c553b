/*
 * Builds one side of a CMP relationship at deployment time from its own role, the opposite role
 * and the schema. The constructor runs init, which fixes the field name (real or synthesized
 * virtual), the field's Java type from the bean class getter, the foreign key columns and the
 * persistent object ID. Descriptor mismatches raise EJBDeploymentException. The opposite side and
 * the shared fields are filled in afterwards through setOtherSide and addSharedFiled. The
 * shared-field array is built on the first read and kept, so fields added after that read do not
 * appear in it.
 */
package com.sap.engine.services.ejb.deploy.descriptors.newORMapping.impl;

import com.sap.engine.interfaces.ejb.orMappingDescriptors.PersistentField;
import com.sap.engine.interfaces.ejb.orMappingDescriptors.PersistentObject;
import com.sap.engine.interfaces.ejb.orMappingDescriptors.SideOfRelationship;
import com.sap.engine.interfaces.ejb.orMappingDescriptors.SinglePersistentField;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.ejb.exceptions.deployment.EJBDeploymentException;
import com.sap.engine.services.ejb3.model.entity.FKColumn;
import com.sap.engine.services.ejb3.model.entity.RelationshipRole;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class SideOfRelationshipImpl implements SideOfRelationship {

  /**
   * Collected through addSharedFiled; being a set, adding the same field twice keeps one entry,
   * and the array order is not defined.
   */
  private HashSet           vSharedFields;
  /**
   * Snapshot created by the first getSharedPersistentFields call and returned unchanged after
   * that.
   */
  private PersistentField[] sharedFields;

  protected RelationshipRole      myRole;
  protected RelationshipRole      otherRole;
  protected SchemaModelImpl       schema;
  
  /**
   * A description used for exceptions when errors
   * connected to the relationship occur.
   */
  protected String          relationDescripton;

  private String   fieldName;
  private String   typeName;
  private SideOfRelationship otherSide;
  /**
   * Entry i is the column that refers to primary key field i of the referenced bean; it stays
   * empty when this side holds no foreign key.
   */
  private String   fkColumnNames[];
  private String   persistentObjID;
  private boolean  isVirtual = false;
  private boolean  isFKSide = false;
  /**
   * Codes used by display: 1 one-to-one, 2 one-to-many, 3 many-to-one, 4 many-to-many.
   */
  private int      multiplicity;
  private boolean  isRecursive = false;

  private static final String GET = "get";
  private static final String EJBVIRTUAL = "ejb_virtual";

 

  /**
   * Constructor
   */
  public SideOfRelationshipImpl(RelationshipRole _myRole, 
		  					    RelationshipRole _otherRole, 
		  					    int _multiplicity,
		  					    SchemaModelImpl _schema) throws DeploymentException
  {
    myRole        = _myRole;
    otherRole     = _otherRole;
    schema        = _schema;
    multiplicity  = _multiplicity;
    // Starts empty so getColumnNames returns an empty array, not null, for sides without foreign
    // keys.
    fkColumnNames = new String[0];
    init();
  }
  
  public String getPersistentObjectID()
  {
	return persistentObjID;
  }

  public int getIntPersistentObjectID()
  {
    // Looks the object up again in the schema on every call; the cast requires the schema to hold
    // a PersistentObjectImpl.
    PersistentObjectImpl cmpDescr = (PersistentObjectImpl)schema.getPersistentObject(persistentObjID);
    return cmpDescr.getID();
  }
  
  public String[] getColumnNames()
  {
	return fkColumnNames;
  }
  
  public boolean isVirtual(){
	return isVirtual;
  }
  
  public int getMultiplicity(){
	return multiplicity;
  }
  
  public SideOfRelationship getOtherSide()
  {
	return otherSide;
  }
  
  public String getTypeName()
  {
	return typeName;
  }

  public String getFieldName()
  {
	return fieldName;
  }
  
  public PersistentField[] getSharedPersistentFields()
  {
	// Lazy snapshot; later additions to vSharedFields are not copied into it.
	if(sharedFields == null){
	  sharedFields = (PersistentField[])vSharedFields.toArray(new PersistentField[vSharedFields.size()]);
	}
	return sharedFields;
  }

  public String display() {
    StringBuffer strBuff = new StringBuffer("  SideOfRelationship");
    strBuff.append(DumpUtils.lSeparator);
    strBuff.append("      abstract bean name: ");
    strBuff.append(getPersistentObjectID());
    strBuff.append(DumpUtils.lSeparator);
    strBuff.append("      cmr field: ");
    strBuff.append(getFieldName());
    strBuff.append(DumpUtils.lSeparator);
    strBuff.append("      is virtual: ");
    strBuff.append(isVirtual());
    strBuff.append(DumpUtils.lSeparator);
    strBuff.append("      columns: ");
    strBuff.append(DumpUtils.arrayOfObjectsToString(getColumnNames()));
    switch (getMultiplicity()) {
    case 1: strBuff.append("      multiplicity: ONE_TO_ONE"); break;
    case 2: strBuff.append("      multiplicity: ONE_TO_MANY"); break;
    case 3: strBuff.append("      multiplicity: MANY_TO_ONE"); break;
    case 4: strBuff.append("      multiplicity: MANY_TO_MANY"); break;
    default: strBuff.append("      multiplicity: NOT INITTED"); 
    }
    return strBuff.toString();
  }
  
  public boolean isFKSide() {
    return isFKSide;
  }
  
  public boolean isRecursive() {
    return isRecursive;
  }
  
  private String getCmrFieldName() {
    // A virtual role has no CMR field, and the null return tells init to synthesize a name.
    if(myRole.isVirtual()) {
      return null;
    } else {
      return myRole.getCMRField().getCMRFieldName();
    }
  }
  
  public void addSharedFiled(PersistentField field)
  {
    vSharedFields.add(field);
  }

  public void setOtherSide(SideOfRelationshipImpl _otherSide)
  {
      otherSide = _otherSide;
  }
  
  protected String[] getPKColumns(PersistentObject persistentObj) {
    // Column order follows the order of the primary key fields reported by the persistent object.
    SinglePersistentField[] pkFields = persistentObj.getSinglePKFields();
    String[] pkColumns = new String[pkFields.length];
    for(int i = 0; i < pkFields.length; i++) {
      pkColumns[i] = pkFields[i].getColumnName();
    }
    return pkColumns;
  }
  
  private void init()  throws DeploymentException {
    vSharedFields = new HashSet();
    
    String ejbName = myRole.getBeanName();
    String refEjbName = otherRole.getBeanName();
    relationDescripton = " relationship between beans (ejb-name:" + ejbName 
                        + ") and (ejb-name:" + refEjbName + ") ";
    // True when both roles name the same bean, as in a bean that relates to other instances of
    // itself.
    isRecursive = ejbName.equals(refEjbName);
    
    isVirtual = myRole.isVirtual();
    
    fieldName = getCmrFieldName();
    // No CMR field of its own: the name is built from the other side, and the side is forced
    // virtual.
    if(fieldName == null) {
      fieldName = createVirtualFieldName(otherRole);
      isVirtual = true;
    }
    
    // Only real fields get a type, because a virtual field has no getter on the bean class.
    if(!isVirtual) {
      typeName = evaluateTypeName(fieldName, ejbName);
    }
    
    PersistentObject persistentObj = schema.getPersistentObjectByEjbName(ejbName);

    setColumnNames(persistentObj);
    
    persistentObjID = persistentObj.getPersistentObjectID();
  }
  
  private void setColumnNames(PersistentObject persistentObj) throws DeploymentException {
    
    // many-to-many relationships carry no foreign key columns on either side
    if(multiplicity != 4) {
      // A non-empty collection makes this the owning foreign key side.
      Collection<FKColumn> fkColumns = myRole.getFKColumns();
      if(fkColumns.size() > 0) {
        arrangeAndSetFKColumns(fkColumns);
        isFKSide = true;
      }
    }
  }
  
  /**
   * Static, so the same virtual name can be computed from a role without building a side; the
   * result is "ejb_virtual" followed by the other bean's name and its CMR field name.
   */
  public static String createVirtualFieldName(RelationshipRole otherRole) {
    String refCmrFieldName = otherRole.getCMRField().getCMRFieldName();
    String refEjbName = otherRole.getBeanName();
    return EJBVIRTUAL + refEjbName + refCmrFieldName;
  }
  
  private void arrangeAndSetFKColumns(Collection<FKColumn> fkColumns) throws DeploymentException {
    String refEjbName = otherRole.getBeanName();
    PersistentObject refPersistentObj = schema.getPersistentObjectByEjbName(refEjbName);

    SinglePersistentField[] refPKFields = refPersistentObj.getSinglePKFields();
    // Counts must match: for example, one FK column against a referenced key of two fields fails
    // here with ejb_7013.
    if(refPKFields.length != fkColumns.size()) {
      throw new EJBDeploymentException("ejb_7013", new String[]{"For " + relationDescripton 
          + " in the persistent.xml it is described that " + fkColumns.size() 
          + " foreign key columns(ejb-name:" + myRole.getBeanName() 
          + ") are used, but the count of the primary key columns (ejb-name:"
          + refEjbName + ") is " + refPKFields.length});
    }
    
    fkColumnNames = new String[refPKFields.length];
    
    // For each referenced PK field, the first FK column naming it as target wins, and any later
    // column with the same target is ignored.
    for(int i = 0; i < refPKFields.length; i++) {
      String refPKFieldName = refPKFields[i].getFieldName();
      Iterator<FKColumn> it = fkColumns.iterator();
      FKColumn fkColumn;
      while(it.hasNext()) {
        fkColumn = it.next();
        if(refPKFieldName.equals(fkColumn.getTargetPKFieldName())) {
          fkColumnNames[i] = fkColumn.getColumnName();
          break;
        }
      }
      
      // Still null when no column targets this PK field; because the counts are equal, this also
      // catches a column that names an unknown target or repeats one.
      if(fkColumnNames[i] == null) {
        throw new EJBDeploymentException("ejb_7013", new String[]{"For " + relationDescripton 
            + " in the persistent.xml it is NOT described which is the referenced foreign key column for primary key cmp-field "
            + refPKFields[i].getFieldName() + " of bean " + refEjbName});
      }
    }
  }
  
  private String evaluateTypeName(String fieldName, String ejbName) throws DeploymentException {
    // The getter name is "get" followed by the field name after upperCaseFirstLetter.
    String getMethodName = GET + SinglePersistentFieldImpl.upperCaseFirstLetter(fieldName);

    Class beanClass = null;
    Method getMethod;

    try {
      beanClass = ((PersistentObjectImpl)schema.getPersistentObjectByEjbName(ejbName)).getBeanClass();
      // Class.getMethod finds only public methods, inherited ones included; the null parameter
      // list asks for a no-argument method.
      getMethod = beanClass.getMethod(getMethodName, null);
    } catch (NoSuchMethodException nsm) {
      // A missing getter is reported as ejb_2332 with the method name, the bean class and the ejb
      // name, keeping the original exception as cause.
      throw new EJBDeploymentException("ejb_2332", new String[]{getMethodName, beanClass.getName(), ejbName}, nsm);
    }

    Class javaClass = getMethod.getReturnType();
    // Class.getName gives the binary name, so a collection getter yields "java.util.Collection",
    // while an array type would appear in descriptor form such as "[Ljava.lang.String;".
    return javaClass.getName();
  }
  
  public RelationshipRole getRelationshipRole() {
    return myRole;
  }

}
