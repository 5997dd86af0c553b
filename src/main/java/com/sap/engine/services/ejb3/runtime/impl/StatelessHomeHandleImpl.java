package com.sap.engine.services.ejb3.runtime.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.HomeHandle;
import javax.ejb.spi.HandleDelegate;

/**
 * This is the implementation of javax.ejb.HomeHandle for EJB 3.0 stateless
 * beans. This Class is a SERVER side object and utilizes its data on the CLIENT side.
 */
public class StatelessHomeHandleImpl implements HomeHandle, Serializable {
  /**
   * Changing this value makes handles serialized earlier fail to deserialize.
   */
  private static final long serialVersionUID = -6514606833499873627L;

  /**
   * The server wrapped object.
   */
  private EJBHome serverHome;

  /**
   * The server wrapped object.
   */
  private EJBObject serverEjbObject;

  /**
   * This field is never written to the stream, so a handle restored by readObject holds null here.
   */
  private Class serverEjbObjectIntf = null;
  private boolean[] homeAccess;
  private boolean[] remoteAccess;

  /**
   * Use this constructor inside server to wrap up the server EJB object.
   * 
   * @param serverEJBObject
   *          The server EJB object to wrap.
   */
  public StatelessHomeHandleImpl(EJBHome serverEJBHome, boolean[] homeAccess, Class serverEjbObjectIntf, EJBObject serverEJBObject, boolean[] remoteAccess) {
    this.serverHome = serverEJBHome;
    this.serverEjbObject = serverEJBObject;
    this.serverEjbObjectIntf = serverEjbObjectIntf;
    this.homeAccess = homeAccess;
    this.remoteAccess = remoteAccess;
  }

  /**
   * 
   * @see javax.ejb.HomeHandle#getEJBHome()
   */
  public EJBHome getEJBHome() {
    // Each call builds a new client proxy from the stored server objects and access flags.
    return (EJBHome) StatelessHomeStubInvocationHandler.createClientEJBHomeProxy(serverHome, homeAccess, serverEjbObjectIntf, serverEjbObject, remoteAccess);
  }
  
  /**
   * Performs special kind of serialisation - writes the home and the EJB object
   * through the handle delegate, followed by the access flags.
   * 
   * @param ostream
   *          the output to write to.
   * @throws IOException
   *           for IO problems.
   */
  private void writeObject(ObjectOutputStream ostream) throws IOException {
    // The handle delegate writes the home and the EJB object. The flags go through plain object
    // serialization, and readObject must read them back in this same order.
    HandleDelegate hd = LocalHandleDelegate.getHandleDelegate();
    hd.writeEJBHome(serverHome, ostream);
    hd.writeEJBObject(serverEjbObject, ostream);
    ostream.writeObject(this.homeAccess);
    ostream.writeObject(this.remoteAccess);
  }

  /**
   * Used to restore a serialized handle.
   * 
   * @param istream
   *          the inputstream to read from.
   * @exception IOException
   *              for IO problems.
   * @exception ClassNotFoundException
   *              in case of reference to unresolved class.
   */
  private void readObject(ObjectInputStream istream) throws IOException, ClassNotFoundException {
    HandleDelegate hd = LocalHandleDelegate.getHandleDelegate();
    this.serverHome = hd.readEJBHome(istream);
    this.serverEjbObject = hd.readEJBObject(istream);
    // The flags must be boolean arrays, as writeObject stored them; any other type fails this
    // cast.
    this.homeAccess = (boolean[]) istream.readObject();
    this.remoteAccess = (boolean[]) istream.readObject();
  }
}
