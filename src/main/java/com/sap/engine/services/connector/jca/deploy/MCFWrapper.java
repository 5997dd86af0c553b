/*
 * Holds a managed connection factory with its transaction support level and pool settings
 * (aliases, initial and maximum connections, wait time, lifetime, cleanup setting and pooling
 * flag), each readable and replaceable through a getter and setter. Constructors fill in the
 * settings, while the adapter name is only set afterwards through setAdapterName. The class is
 * Serializable, and toString reports the adapter name and some of the pool limits.
 */
package com.sap.engine.services.connector.jca.deploy;

import java.io.Serializable;

import javax.resource.spi.ManagedConnectionFactory;

public class MCFWrapper implements Serializable{
    
	/**
	 * Keeping this value fixed keeps instances serialized earlier readable, and changing it makes
	 * their deserialization fail.
	 */
	static final long serialVersionUID = 5973822491186568400L;
/**
 * No constructor sets this, so it stays null until setAdapterName is called, and toString then
 * prints "null".
 */
private String adapterName;
  private ManagedConnectionFactory mcf;
  private int tr_support;

  private String [] aliases;
  private int initConn;
  private int maxConn;
  private int timeToWaitConn;
  private int connLifetime;
  private int runCleanupThread;
  private boolean pooling;

  /**
   * Only the factory, transaction support and maximum are set, so aliases stays null, the other
   * counts stay 0 and pooling is off.
   */
  public MCFWrapper(ManagedConnectionFactory mcf, int tr_support, int _maxConn){
    this.mcf = mcf;
    this.tr_support = tr_support;
    maxConn = _maxConn;
    this.pooling = false; 
  }

  public MCFWrapper(ManagedConnectionFactory mcf, int tr_support, String [] _aliases, int _initConn, int _maxConn, int _timeToWaitConn, int _connLifetime, int _runCleanupThread){
    // Delegates to the full constructor with pooling switched on.
    this(mcf, tr_support, _aliases, _initConn, _maxConn, _timeToWaitConn, _connLifetime, _runCleanupThread, true);
  }

  public MCFWrapper(ManagedConnectionFactory mcf, int tr_support, String [] _aliases, int _initConn, int _maxConn, int _timeToWaitConn, int _connLifetime, int _runCleanupThread, boolean _pooling){
    this.mcf = mcf;
    this.tr_support = tr_support;

    this.aliases = _aliases;
    this.initConn = _initConn;
    this.maxConn = _maxConn;
    this.timeToWaitConn = _timeToWaitConn;
    this.connLifetime = _connLifetime;
    this.runCleanupThread = _runCleanupThread;
    this.pooling = _pooling;
  }

  public void setAdapterName(String adapterName){
     this.adapterName = adapterName;
  }

  public String getAdapterName(){
    return this.adapterName;
  }
  public void setManagedConnectionFactory(ManagedConnectionFactory mcf){
    this.mcf = mcf;
  }

  public ManagedConnectionFactory getManagedConnectionFactory(){
    return this.mcf;
  }

  public void setTransactionSupport(int tr_support){
    this.tr_support = tr_support;
  }

  public int getTransactionSupport(){
    return this.tr_support;
  }

  public void setAliases(String [] _aliases){
    this.aliases = _aliases;
  }

  /**
   * Returns the stored array itself, so changes made by the caller show up in this wrapper.
   */
  public String [] getAliases(){
    return aliases;
  }

  public void setInitConn(int _initConn){
    this.initConn = _initConn;
  }

  public int getInitConn(){
    return initConn;
  }

  public void setMaxConn(int _maxConn){
    this.maxConn = _maxConn;
  }

  public int getMaxConn(){
    return maxConn;
  }

  public void setTimeToWaitConn(int _timeToWaitConn){
    this.timeToWaitConn = _timeToWaitConn;
  }

  public int getTimeToWaitConn(){
    return timeToWaitConn;
  }

  public void setConnLifetime(int _connLifetime){
    this.connLifetime = _connLifetime;
  }

  public int getConnLifetime(){
    return connLifetime;
  }

  public void setRunCleanupThread(int _runCleanupThread){
    this.runCleanupThread = _runCleanupThread;
  }

  public int getRunCleanupThread(){
    return runCleanupThread;
  }

  public void setPooling(boolean _pooling){
    this.pooling = _pooling;
  }

  public boolean getPooing(){
    return pooling;
  }

  public String toString(){
    // Starts from Object's class name and hash, then puts each setting on its own line, leaving
    // out transaction support, aliases, initConn and pooling.
    StringBuffer buffer = new StringBuffer(super.toString());
    buffer.append("\n")
          .append(", Connector           -> ")
          .append(getAdapterName())
          .append("\n")
          .append(", MaxConn             -> ")
          .append(getMaxConn())
          .append("\n")
          .append(", TimeToWaitForConn   -> ")
          .append(getTimeToWaitConn())
          .append("\n")
          .append(", RunCleanUpThread    -> ")
          .append(getRunCleanupThread())
          .append("\n")
          .append(", ConnLifeTime        -> ")
          .append(getConnLifetime());

    return buffer.toString();

  }

}
