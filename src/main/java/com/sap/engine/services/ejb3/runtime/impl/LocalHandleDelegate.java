package com.sap.engine.services.ejb3.runtime.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.spi.HandleDelegate;

/**
 * Writes the homes and EJB objects of handles to the stream as they are: the (P4) stream decides how remote
 * objects travel.
 */
final class LocalHandleDelegate implements HandleDelegate {
  private static final LocalHandleDelegate INSTANCE = new LocalHandleDelegate();

  static HandleDelegate getHandleDelegate() {
    return INSTANCE;
  }

  public void writeEJBObject(EJBObject ejbObject, ObjectOutputStream ostream) throws IOException {
    ostream.writeObject(ejbObject);
  }

  public EJBObject readEJBObject(ObjectInputStream istream) throws IOException, ClassNotFoundException {
    return (EJBObject) istream.readObject();
  }

  public void writeEJBHome(EJBHome ejbHome, ObjectOutputStream ostream) throws IOException {
    ostream.writeObject(ejbHome);
  }

  public EJBHome readEJBHome(ObjectInputStream istream) throws IOException, ClassNotFoundException {
    return (EJBHome) istream.readObject();
  }
}
