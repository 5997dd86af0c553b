// Stand-in for the SAP CIM service (the object bound in JNDI as "CIMService"): CIM domains, each with an in-memory
// repository that outlives the domain's runtime context (destroying a domain deactivates its object manager; the
// next initialization works on the same data), local WBEM clients and an import of model archives (zip files of
// CIM-XML documents). Local clients start in the namespace "active".
package com.sap.cim.api.core;

import com.sap.cim.api.admin.ICIMImport;
import com.sap.cim.api.admin.ICIMImportStatus;
import com.sap.cim.api.admin.ICIMPreparationStatus;
import com.sap.cim.api.security.CIMUser;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CIMDomainManager implements ICIMDomainManager {
    /** The namespace local clients work in until they are given another. */
    private static final CIMNamespace DEFAULT_NAMESPACE = new CIMNamespace("active");

    private final Map<CIMDomain, WBEMClient.Repository> repositories = new EnumMap<>(CIMDomain.class);
    private final Map<CIMDomain, ICIMDomainContext> contexts = new EnumMap<>(CIMDomain.class);

    @Override
    public synchronized ICIMDomainContext getDomainContext(CIMDomain domain) {
        return contexts.get(domain);
    }

    /** Starts the domain's runtime context; its object manager answers once activated. */
    @Override
    public synchronized ICIMDomainContext initializeDomain(CIMDomain domain, Properties settings) throws CIMException {
        if (contexts.containsKey(domain)) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Domain " + domain + " is already initialized");
        }
        WBEMClient.Repository repository = repositories.computeIfAbsent(domain, d -> new WBEMClient.Repository());
        repository.setActive(false);
        ICIMDomainContext context = new ICIMDomainContext() {
            public void activateObjectManager() {
                repository.setActive(true);
            }

            public WBEMLocalTransactionClient createWBEMLocalClient(CIMUser user) {
                WBEMLocalTransactionClient client = new WBEMLocalTransactionClient(repository);
                client.setTargetNamespace(DEFAULT_NAMESPACE);
                return client;
            }

            public ICIMImport getImportManager() {
                return new ModelImport(repository);
            }
        };
        contexts.put(domain, context);
        return context;
    }

    @Override
    public synchronized void destroyDomain(CIMDomain domain) {
        if (contexts.remove(domain) != null) {
            repositories.get(domain).setActive(false);
        }
    }

    private static class ModelImport implements ICIMImport, ICIMPreparationStatus, ICIMImportStatus {
        private final WBEMClient.Repository repository;
        private final List<CIMDeclaration> models = new ArrayList<>();
        private final List<String> errors = new ArrayList<>();
        private CIMNamespace namespace;
        private Thread worker;
        private volatile int status;
        private volatile String error;

        ModelImport(WBEMClient.Repository repository) {
            this.repository = repository;
        }

        public ICIMPreparationStatus prepareImport(InputStream archive, CIMNamespace target, CIMUser user) throws CIMException {
            if (archive == null) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No model archive given");
            }
            try (ZipInputStream zip = new ZipInputStream(archive)) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (entry.getName().endsWith(".xml")) {
                        models.add((CIMDeclaration) new CIMXmlParser().parse(new ByteArrayInputStream(zip.readAllBytes())));
                    }
                }
            } catch (IOException e) {
                throw new CIMException(CIMException.CIM_ERR_FAILED, "Cannot read the model archive: " + e.getMessage(), e);
            }
            if (models.isEmpty()) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "The model archive holds no CIM-XML document");
            }
            namespace = target;
            status = PREPARED;
            return this;
        }

        public void performImport(ICIMPreparationStatus prepared) throws CIMException {
            if (prepared != this || status != PREPARED) {
                throw new CIMException(CIMException.CIM_ERR_FAILED, "The import was not prepared");
            }
            status = RUNNING;
            worker = new Thread(() -> {
                WBEMClient client = new WBEMLocalTransactionClient(repository);
                client.setTargetNamespace(namespace);
                try {
                    for (CIMDeclaration model : models) {
                        errors.addAll(client.load(model));
                    }
                    status = FINISHED;
                } catch (CIMException e) {
                    error = e.getMessage();
                    status = FAILED;
                }
            }, "cim-model-import");
            worker.start();
        }

        public void join() throws InterruptedException {
            if (worker != null) {
                worker.join();
            }
        }

        public ICIMImportStatus getImportStatus() {
            return this;
        }

        public int getStatus() {
            return status;
        }

        public String getError() {
            return error;
        }

        public int getFailures() {
            return errors.size();
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
