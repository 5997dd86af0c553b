/*
 * Builds receiver and interface determination XSLT and writes it, along with an inbound conversion
 * endpoint URL, into the partner directory of the migration's target agent. The two build methods
 * load the integrated configuration by PI object id and organization, then hand it to
 * PartnerDirectoryXsltBuilder and return the text. The upload methods take the sender name and
 * sender interface from the migration options to form a pid (interface determination also appends
 * the service name). They then create, update or leave the parameter depending on what the
 * directory already holds. Each of those outcomes is written to the migration context's progress
 * log.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.BinaryParameterUpdateRequest;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterCreationRequest;
import com.garravan.integration.cpi.entity.partner_directory.StringParameterUpdateRequest;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildInterfaceDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildReceiverDeterminationXsltRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PartnerDirectoryService {

    private static final Logger log = LoggerFactory.getLogger(PartnerDirectoryService.class);

    private final PartnerDirectoryClient partnerDirectoryClient;
    /**
     * Turns the migration's target agent into the RequestContext that every partner directory call
     * here is sent with.
     */
    private final RequestContextCreationService requestContextCreationService;

    /**
     * Used only by the two build methods, which fetch the integrated configuration themselves
     * instead of receiving it from the caller.
     */
    private final MigrationUtilsService migrationUtilsService;

    /**
     * Returns the receiver determination XSLT without storing it. The integrated configuration is
     * fetched by the request's PI integration object id within the given organization, then passed
     * with the request's receiver settings to the same builder that
     * uploadReceiverDeterminationXslt uses.
     */
    public String buildReceiverDeterminationXslt(BuildReceiverDeterminationXsltRequest request, String organizationId) {
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            request.getPiIntegrationObjectId(),
            organizationId
        );
        return PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(request.getReceiverSettingsList(), integratedConfiguration);
    }

    /**
     * Interface counterpart of buildReceiverDeterminationXslt: it fetches the configuration the
     * same way and builds from the request's interface settings, without uploading anything.
     */
    public String buildInterfaceDeterminationXslt(BuildInterfaceDeterminationXsltRequest request, String organizationId) {
        IntegratedConfiguration750 integratedConfiguration = migrationUtilsService.getIntegratedConfiguration(
            request.getPiIntegrationObjectId(),
            organizationId
        );
        return PartnerDirectoryXsltBuilder.buildInterfaceDeterminationXslt(request.getInterfaceSettingsList(), integratedConfiguration);
    }

    /**
     * Stores the XSLT as binary parameter id "receiverDetermination" under pid "sender~interface".
     * For example, sender "S1" and interface "SI_Order" give pid "S1~SI_Order". Unlike the build
     * method, the caller supplies the integrated configuration.
     */
    public void uploadReceiverDeterminationXslt(
        MigrationProcessContext migrationProcessContext,
        List<ReceiverSettings> receiverSettingsList,
        IntegratedConfiguration750 integratedConfiguration
    ) {
        log.debug("#uploadReceiverDeterminationXslt: receiverSettingsList = {}", receiverSettingsList);
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String receiverDeterminationXslt = PartnerDirectoryXsltBuilder.buildReceiverDeterminationXslt(receiverSettingsList, integratedConfiguration);
        uploadBinaryParameter(
            migrationProcessContext,
            "receiverDetermination",
            String.format("%s~%s", senderName, interfaceName),
            receiverDeterminationXslt
        );
    }

    /**
     * The pid gets the service name as a third segment, for example "S1~SI_Order~Svc". Each
     * service therefore has its own interfaceDetermination parameter under the same sender and
     * interface.
     */
    public void uploadInterfaceDeterminationXslt(
        MigrationProcessContext migrationProcessContext,
        String serviceName,
        List<InterfaceSettings> interfaceSettingsList,
        IntegratedConfiguration750 integratedConfiguration
    ) {
        log.debug("#uploadInterfaceDeterminationXslt: interfaceSettingsList = {}, serviceName = {}", interfaceSettingsList, serviceName);
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        String interfaceDeterminationXslt = PartnerDirectoryXsltBuilder.buildInterfaceDeterminationXslt(interfaceSettingsList, integratedConfiguration);
        uploadBinaryParameter(
            migrationProcessContext,
            "interfaceDetermination",
            String.format("%s~%s~%s", senderName, interfaceName, serviceName),
            interfaceDeterminationXslt
        );
    }

    /**
     * Stores the URL as string parameter id "InboundConversionEndpoint", using the same two-part
     * "sender~interface" pid as receiver determination. As a result there is one endpoint value
     * per sender and interface pair.
     */
    public void uploadInboundConversionEndpoint(MigrationProcessContext migrationProcessContext, String url) {
        String senderName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderName();
        String interfaceName = migrationProcessContext.getMigrationCheckRequest().getMigrationOptions().getSenderInterface();
        uploadStringParameter(
            migrationProcessContext,
            "InboundConversionEndpoint",
            String.format("%s~%s", senderName, interfaceName),
            url
        );
    }

    /**
     * Create-or-update keyed by id and pid. A fresh request context is built for the target agent
     * on every call. The existing parameter is read first, so a repeat run with unchanged XSLT
     * performs no write and only logs that nothing changed.
     */
    private void uploadBinaryParameter(MigrationProcessContext migrationProcessContext, String id, String pid, String xslt) {
        log.debug("#uploadBinaryParameter: id = {}, pid = {}", id, pid);
        RequestContext requestContext = requestContextCreationService.createRequestContext(migrationProcessContext.getTargetAgent());

        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryClient.retrieveBinaryParameter(id, pid, requestContext);

        // The same "xsl" content type goes into both the creation and the update request.
        String contentType = "xsl";
        // Encoded as UTF-8 here so that the comparison below works on bytes, against the decoded
        // existing value.
        byte[] newXsltValue = xslt.getBytes(StandardCharsets.UTF_8);
        if (!partnerDirectoryParameterOptional.isPresent()) {
            BinaryParameterCreationRequest binaryParameterCreationRequest = new BinaryParameterCreationRequest(id, pid, newXsltValue, contentType);
            partnerDirectoryClient.createBinaryParameter(binaryParameterCreationRequest, requestContext);
            migrationProcessContext.logProgress(String.format("Binary parameter '%s' is created", pid));
        } else {
            // The existing binary value comes back as Base64 text, while the requests are built
            // from raw bytes. The text is therefore decoded before comparing.
            String existingBase64Value = partnerDirectoryParameterOptional.get().getValue();
            byte[] existingXsltValue = decodeBase64Value(existingBase64Value);
            // Arrays.equals compares contents rather than references. If decoding failed, the
            // empty array differs from any non-empty XSLT, so the parameter is overwritten.
            if (!Arrays.equals(existingXsltValue, newXsltValue)) {
                BinaryParameterUpdateRequest binaryParameterUpdateRequest = new BinaryParameterUpdateRequest(newXsltValue, contentType);
                partnerDirectoryClient.updateBinaryParameter(id, pid, binaryParameterUpdateRequest, requestContext);
                migrationProcessContext.logProgress(String.format("Binary parameter '%s' is updated", pid));
            } else {
                migrationProcessContext.logProgress(String.format(
                    "Binary parameter '%s' is not updated because it has the same value as the existing one",
                    pid
                ));
            }
        }
    }

    /**
     * Same create, update or skip flow as uploadBinaryParameter, but the value is plain text
     * compared with Objects.equals, which also treats two nulls as equal. The value itself is
     * written to the debug log here, whereas the binary method logs only id and pid.
     */
    private void uploadStringParameter(MigrationProcessContext migrationProcessContext, String id, String pid, String value) {
        log.debug("#uploadStringParameter: id = {}, pid = {}, value = {}", id, pid, value);
        RequestContext requestContext = requestContextCreationService.createRequestContext(migrationProcessContext.getTargetAgent());

        Optional<PartnerDirectoryParameter> partnerDirectoryParameterOptional = partnerDirectoryClient.retrieveStringParameter(id, pid, requestContext);

        if (!partnerDirectoryParameterOptional.isPresent()) {
            StringParameterCreationRequest stringParameterCreationRequest = new StringParameterCreationRequest(id, pid, value);
            partnerDirectoryClient.createStringParameter(stringParameterCreationRequest, requestContext);
            migrationProcessContext.logProgress(String.format("String parameter '%s' is created", pid));
        } else {
            String existingValue = partnerDirectoryParameterOptional.get().getValue();
            if (!Objects.equals(existingValue, value)) {
                StringParameterUpdateRequest stringParameterUpdateRequest = new StringParameterUpdateRequest(value);
                partnerDirectoryClient.updateStringParameter(id, pid, stringParameterUpdateRequest, requestContext);
                migrationProcessContext.logProgress(String.format("String parameter '%s' is updated", pid));
            } else {
                migrationProcessContext.logProgress(String.format(
                    "String parameter '%s' is not updated because it has the same value as the existing one",
                    pid
                ));
            }
        }
    }

    /**
     * Turns malformed Base64 into an empty array and logs the error instead of throwing, so the
     * upload continues and treats the existing value as different. Only IllegalArgumentException
     * is caught; a null string makes the JDK decoder throw NullPointerException, which passes
     * through.
     */
    private byte[] decodeBase64Value(String existingBase64Value) {
        try {
            return Base64.getDecoder().decode(existingBase64Value);
        } catch (IllegalArgumentException ex) {
            log.error(String.format("Can't decode value '%s': ", existingBase64Value), ex);
            return new byte[0];
        }
    }

}
