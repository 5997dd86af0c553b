// Stand-in for the PI transport service bean (SAP XI session beans): transports recorded by the system, export of
// objects to a file and import of such a file.
package com.sap.aii.ib.sbeans.transport;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TransportinfoSearchFilter;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.GUID;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TransportServiceRemote extends Remote {

    TpInformation getTpInformation(GUID transportId) throws NotFoundException, UserAuthorizationException, ResourceException, RemoteException;

    TpInformation[] getTpInfoList(TransportinfoSearchFilter filter) throws UserAuthorizationException, ResourceException, RemoteException;

    /** @return the object versions the transport took */
    XiReference[] getTransportedXiObjects(GUID transportId) throws NotFoundException, UserAuthorizationException, ResourceException, RemoteException;

    /** @return the object versions an import made */
    XiReference[] getGeneratedXiObjects(GUID transportId) throws NotFoundException, UserAuthorizationException, ResourceException, RemoteException;

    /**
     * exports the named versions (the active one where a reference names none) of objects of the workspace
     *
     * @param asynchronous the stand-in always exports at once
     */
    ExportResult exportXiObjects(WorkspaceId workspaceId, XiReference[] objects, TransportContentType contentType, String description,
                                 ExportOptions options, boolean asynchronous)
        throws NotFoundException, UserAuthorizationException, ResourceException, RemoteException;

    /** imports an export file: new versions of its objects in a new change list of the user */
    ImportResult importXiStream(byte[] exportFile, ImportOptions options) throws UserAuthorizationException, ResourceException, RemoteException;
}
