/*
 * Receives P4 remote calls on the JNDI management interface, decodes each call's arguments,
 * invokes the matching method on a PermissionAdministrator delegate and writes the result back to
 * the caller. Operations come in pairs: the even opnum uses the object streams, and the odd opnum
 * is the "_p4_" variant. That variant switches to the data streams for a String argument or an int
 * result, but still writes Object results through the object stream. The index of each name in
 * operations must equal the opnum that dispatch switches on, so the array and the switch have to
 * change together. The byte-array helpers use a length prefix in which -1 means null and 0 means
 * empty, and readers and writers must keep that encoding in step.
 */
package com.sap.engine.services.jndi;

import com.sap.engine.frame.state.ManagementListener;
import com.sap.engine.services.rmi_p4.DataOptInputStream;
import com.sap.engine.services.rmi_p4.DataOptOutputStream;
import com.sap.engine.services.rmi_p4.P4ObjectBroker;
import com.sap.engine.services.rmi_p4.P4ObjectInput;
import com.sap.engine.services.rmi_p4.P4ObjectOutput;
import com.sap.engine.services.rmi_p4.P4RemoteObject;
import com.sap.engine.services.rmi_p4.SkeletonOpt;
import com.sap.engine.services.rmi_p4.exception.P4Logger;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.util.logging.Logger;

public class PermissionAdministratorp4_Skel
    extends P4RemoteObject
    implements SkeletonOpt, Remote
{

  Logger stubLogger = Logger.getLogger( this.getClass().getName() );

  /**
   *  The operations of this skeleton; the index of each entry is the operation
   *  number passed to dispatch.
   */
  private final static Operation[] operations =
  {
    new Operation( "getPermissions(java.lang.String)" ),
    new Operation( "1_p4_getPermissions(java.lang.String)" ),
    new Operation( "registerManagementListener(com.sap.engine.frame.state.ManagementListener)" ),
    new Operation( "2_p4_registerManagementListener(com.sap.engine.frame.state.ManagementListener)" ),
    new Operation( "getPermissions()" ),
    new Operation( "1_p4_getPermissions()" ),
    new Operation( "getBoundObjectsCount()" ),
    new Operation( "4_p4_getBoundObjectsCount()" ),
    new Operation( "listAllBindings()" ),
    new Operation( "1_p4_listAllBindings()" ),
    new Operation( "getByteArrayCacheSize()" ),
    new Operation( "4_p4_getByteArrayCacheSize()" ),

  };

  /**
   *
   *  Returns the operations of this skeleton.
   */
  public Operation[] getOperations()
  {
    // Returns the shared static array itself, so changing its contents changes the opnum-to-name
    // mapping for every instance of this skeleton.
    return operations;
  }

  /**
   * The remote interfaces implemented by the skeleton's delegate.
   */
  private final static String[] _implements = {
      "com.sap.engine.services.jndi.JNDIManagementInterface",

  };

  /**
   * Reports the one remote interface this skeleton serves; the method names in operations
   * correspond to that interface's methods.
   */
  public String[] getImplemntsObjects()
  {
    return _implements;
  }



/**
 * Picks the branch by opnum, the index into operations. For example, opnum 7
 * ("4_p4_getBoundObjectsCount()") calls getBoundObjectsCount and writes the int to the data output
 * stream. The target comes from delegate() and is cast to PermissionAdministrator, so a delegate
 * of another type fails with ClassCastException before any argument is read.
 */
public void dispatch ( java.rmi.Remote delegate, com.sap.engine.services.rmi_p4.Dispatch call, int opnum ) throws java.lang.Exception{
    PermissionAdministrator impl = ( PermissionAdministrator ) delegate();
    java.lang.Object result;

    // Both input streams are fetched up front; each branch reads only from the one its variant
    // uses.
    P4ObjectInput  in = call.getInputStream();
    DataOptInputStream din = call.getDataInputStream();

    switch( opnum ) {
        case 0:
        
            try {
                java.lang.String param0;
                java.lang.Object obj0;
                obj0 = in.readObject();
                try{
		  // The plain cast is tried first; if the decoded object has another class, the object
		  // broker's narrow is asked to convert it to the expected type.
		  param0 = (String) obj0;
                }catch (ClassCastException ex){
		  param0 = (String) P4ObjectBroker.init().narrow(obj0,java.lang.String.class);
                }
        
                result = impl.getPermissions(param0);
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                // Any exception from decoding, the delegate or writing the reply propagates out of
                // dispatch unchanged.
                throw ex;
            }
        
        case 1:
        
            try {
                java.lang.String param0 = null;
                // The optimised variant sends the string as a length-prefixed UTF-8 byte array. A
                // length of -1 leaves param0 null, and a length of 0 yields the empty string.
                final byte[] str0 = readByteArray( din );
		try{
		  if( str0 != null ){
		    param0 = new java.lang.String( str0, "UTF-8" );
		  }
		}catch( java.io.UnsupportedEncodingException uce ){
		  // Turns the checked encoding exception into an unchecked one, so the caller of dispatch
		  // sees a runtime failure.
		  throw new java.nio.charset.UnsupportedCharsetException( "Current system does not support encoding UTF-8. Enable UTF-8 encoding and try scenario again" );
		}

                result = impl.getPermissions(param0);
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 2:
        
            try {
                java.lang.Object obj0;
                com.sap.engine.frame.state.ManagementListener param0;
                obj0 = in.readObject();
                try{
		  param0 = (ManagementListener) obj0;
                }catch (ClassCastException ex){
		  param0 = (ManagementListener) P4ObjectBroker.init().narrow(obj0,com.sap.engine.frame.state.ManagementListener.class);
                }						

                // The registration returns no value, so the reply stream is requested but nothing
                // is written to it.
                impl.registerManagementListener(param0);
                call.getOutputStream();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            } 
        
        case 3:
        
            try {
                java.lang.Object obj0;
                com.sap.engine.frame.state.ManagementListener param0;
                obj0 = in.readObject();
                try{
		  param0 = (ManagementListener) obj0;
                }catch (ClassCastException ex){
		  param0 = (ManagementListener) P4ObjectBroker.init().narrow(obj0,com.sap.engine.frame.state.ManagementListener.class);
                }						

                // Same decoding as case 2, but the empty reply goes through the data output stream
                // of the optimised variant.
                impl.registerManagementListener(param0);
                call.getDataOutputStream();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            } 
        
        case 4:
        
            try {

                result = impl.getPermissions();
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 5:
        
            try {

                result = impl.getPermissions();
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 6:
        
            try {

                int resint = impl.getBoundObjectsCount();
                P4ObjectOutput out = call.getOutputStream();
                // The count travels as a primitive int via writeInt, with no object wrapper.
                out.writeInt(resint);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 7:
        
            try {

                int resint = impl.getBoundObjectsCount();
                // The optimised variant writes the same int through the data output stream instead
                // of the object stream.
                DataOptOutputStream dout = call.getDataOutputStream();
                dout.writeInt(resint);
                dout.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 8:
        
            try {

                result = impl.listAllBindings();
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 9:
        
            try {

                // The result is an Object, so the optimised variant also has to use the object
                // stream and behaves like case 8.
                result = impl.listAllBindings();
                P4ObjectOutput out = call.getOutputStream();
                out.writeObject(result);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 10:
        
            try {

                int resint = impl.getByteArrayCacheSize();
                P4ObjectOutput out = call.getOutputStream();
                out.writeInt(resint);
                out.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            }
        
        case 11:
        
             try {

                int resint = impl.getByteArrayCacheSize();
                DataOptOutputStream dout = call.getDataOutputStream();
                dout.writeInt(resint);
                dout.flush();
                break;
            } catch( java.lang.Exception ex ) {
                throw ex;
            } 
        

    }
  }

  /**
   * Reads a four-byte length, then that many bytes. A length of -1 returns null and 0 returns an
   * empty array. Any other negative length skips allocation and returns null. The array size comes
   * only from the stream's length prefix.
   */
  public byte[] readByteArray(P4ObjectInput in, int length) throws IOException
  {
    byte[] buffer = null;


    try
    {

      int byteArrayLength = in.readInt();
      if (byteArrayLength == -1) {
        return null;
      }
      else if (byteArrayLength == 0) {
        return new byte[0];
      }
      if (byteArrayLength > 0) {
        buffer = new byte[byteArrayLength];
        int c = 0;
        int offset = 0;

        // A single read may deliver fewer bytes than asked, so the loop keeps reading at the new
        // offset. For example, with length 5 and a first read of 3 bytes, offset becomes 3 and the
        // next read asks for 2.
        while ((c != -1) && (offset < byteArrayLength)) {
          c = in.read(buffer, offset, byteArrayLength - offset);
          offset += c;
        }
      }

    } catch (IOException ioe) {
      // The failure is logged at debug level, then the same IOException is rethrown so the caller
      // sees the original error.
      P4Logger.getLocation().debugT(this + ". Problem while read byte[] from the stream : " + ioe.getMessage());
      P4Logger.getLocation().throwing(ioe);
      throw ioe;
    }

    return buffer;
  }

  /**
   * Same length-prefixed format as the P4ObjectInput overload, here over the data stream. Case 1
   * uses it for its String argument.
   */
  public byte[] readByteArray(DataOptInputStream in) throws IOException
  {
    byte[] buffer = null;

    try {
      int byteArrayLength = in.readInt();
      if (byteArrayLength == -1) {
        return null;
      }
      else if (byteArrayLength == 0) {
        return new byte[0];
      }
      if (byteArrayLength > 0) {
        buffer = new byte[byteArrayLength];
        int c = 0;
        int offset = 0;

        while ((c != -1) && (offset < byteArrayLength)) {
          c = in.read(buffer, offset, byteArrayLength - offset);
          offset += c;
        }
      }

    } catch (IOException ioe) {
      P4Logger.getLocation().debugT(this + ". Problem while read byte[] from the stream : " + ioe.getMessage());
      P4Logger.getLocation().throwing(ioe);
      throw ioe;
    }

    return buffer;
  }

  /**
   * Writes the counterpart of readByteArray: null becomes -1, an empty array becomes 0 with no
   * bytes after it, and anything else is the length followed by the bytes. For example, {7, 8, 9}
   * is written as 3 followed by three bytes.
   */
  public void writeByteArray(DataOptOutputStream out, byte[] data) throws IOException
  {
    try
    {
      if (data == null)
      {

        out.writeInt(-1);
      }
      else if (data != null && data.length == 0)
      {

        out.writeInt(0);
      }
      else
      {

        out.writeInt(data.length);
        out.write(data, 0, data.length);
      }

    } catch (IOException ioe) {
      P4Logger.getLocation().debugT(this + ". Problem while write byte[] in the stream : " + ioe.getMessage());
      P4Logger.getLocation().throwing(ioe);
      throw ioe;
    }

  }

  /**
   * Same encoding as the DataOptOutputStream overload, but the payload goes through the object
   * output with write(data).
   */
  public void writeByteArray(P4ObjectOutput out, byte[] data) throws IOException
  {

    try
    {

      if (data == null)
      {

        out.writeInt(-1);
      }
      else if (data != null && data.length == 0)
      {

        out.writeInt(0);
      }
      else
      {

        out.writeInt(data.length);
        out.write(data);
      }

    } catch (IOException ioe) {
      P4Logger.getLocation().debugT(this + ". Problem while write byte[] in the stream : " + ioe.getMessage());
      P4Logger.getLocation().throwing(ioe);
      throw ioe;
    }

  }

}
