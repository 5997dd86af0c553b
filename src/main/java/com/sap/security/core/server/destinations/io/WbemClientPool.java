package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.util.Vector;

public class WbemClientPool {
    WbemClientFactory factory = null;
    int maxPoolSize = 0;
    int currentPoolSize = 0;

    Vector<WBEMClient> wbemClientVector = null;

    public WbemClientPool(WbemClientFactory factory, int maxPoolSize) {
        this.factory = factory;
        this.currentPoolSize = 0;
        this.maxPoolSize = maxPoolSize;
        this.wbemClientVector = new Vector<WBEMClient>();
    }
    public WbemClientPool(WBEMClient wbemClient) {
        this.maxPoolSize = 1;
        this.currentPoolSize = 1;
        this.wbemClientVector = new Vector<WBEMClient>();
        this.wbemClientVector.add(wbemClient);
    }

    public WBEMClient getWbemClientFromPool() throws DestinationException{
        int i = 1;
        synchronized(wbemClientVector){
            while(i <= 10 || factory == null) {
                if (wbemClientVector.size() > 0) {
                    // we have a WbemClient in the Vector ...
                    WBEMClient tmp  = wbemClientVector.iterator().next();
                    wbemClientVector.remove(tmp);
                    return tmp;
                } else {
                    // no WbemClient in the Vector ...
                    if(this.currentPoolSize < this.maxPoolSize) {
                        // maxpoolsize not reached, now create a new client
                        WBEMClient tmp = factory.createClient();
                        this.currentPoolSize++;
                        return tmp;
                    }
                    // max client's reached
                    i++;
                    try {
                        wbemClientVector.wait();   // wait for freed client max. 10 times
                    } catch(InterruptedException e) {}
                }
            }
            //if there was no free client within the wait round's, we create a new temp Client
            WBEMClient tmp = factory.createClient();
            return tmp;
        }
    }

    public void returnWbemClientToPool(WBEMClient wbemClient) {
        if (wbemClient == null) {
            return;
        }
        synchronized(wbemClientVector){
            if(wbemClientVector.size() < this.maxPoolSize) {
                // add the connection to the pool if we have
                // less than maxpoolsize's
                wbemClientVector.add(wbemClient);
                wbemClientVector.notify();
            }
        }
    }

    public static void main(String[] args){
        // test thread that takes a client from the pool and gives it back
        class WbemPoolTestThread extends Thread {
            WbemClientPool pool;
            String threadName;

            WbemPoolTestThread(WbemClientPool pool, String threadName) {
                this.pool = pool;
                this.threadName = threadName;
            }

            public void run() {
                try {
                    WBEMClient client = pool.getWbemClientFromPool();
                    pool.returnWbemClientToPool(client);
                } catch (DestinationException e) {
                    e.printStackTrace();
                }
            }
        }

        WbemClientPool pool = new WbemClientPool(new WbemClientFactoryCIMXMLWBEMClient(), 4);
        WbemPoolTestThread [] threadArray = new WbemPoolTestThread[1000];
        for (int i = 0; i < threadArray.length; i++) {
            threadArray[i] = new WbemPoolTestThread(pool, i + "");
        }
        for (int i = 0; i < threadArray.length; i++) {
           threadArray[i].start();
        }
    }
}
