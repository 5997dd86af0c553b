package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.content.converter.ContentConversionException;
import com.garravan.content.converter.ContentConverterFactory;
import com.garravan.content.converter.ConversionConfig;
import com.garravan.content.converter.enumeration.ContentConversionType;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.GenericPropertyTable;
import com.garravan.integration.directory.dto.GenericTableRow;
import com.garravan.integration.directory.dto.GenericTableRowTableCell;
import com.garravan.integration.directory.dto.ModuleProcess;
import com.garravan.integration.directory.dto.ProcessStep;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionException;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionTestData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.dto.CpiScriptResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.mapping.FileContentConverterData;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.MessageFlowEdge;
import com.sap.gateway.ip.core.customdev.util.Message;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import groovy.lang.GroovyShell;
import groovy.lang.Script;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class SenderCommunicationHandlerTest {

    private static final String TEMPLATE = "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:ifl='http:///com.sap.ifl.model/Ifl.xsd'>"
        + "<xsl:param name='senderComponent'/><xsl:param name='iflowTechnicalName'/>"
        + "<xsl:template match='/'><MessageFlow>"
        + "<ExtensionElements><ifl:property><key>Directory</key><value><xsl:value-of select='//Directory'/></value></ifl:property></ExtensionElements>"
        + "<ExternalProperties><property><key>Sender_<xsl:value-of select='$iflowTechnicalName'/></key><value><xsl:value-of select='$senderComponent'/></value></property></ExternalProperties>"
        + "</MessageFlow></xsl:template></xsl:stylesheet>";

    @Test
    void fileCsvSenderBecomesGroovyConverterThatConvertsCsv() throws Exception {
        ConversionInputData input = input(fileCsvChannel(CommunicationChannelDirection.SENDER, "Header,1,Item,*"));
        MainProcessConversionResult result = new MainProcessConversionResult();

        List<ConversionInputData> next = new SenderCommunicationHandler().handle(result, input);

        assertThat(result.getVertices()).extracting(CPIFlowComponent::getType).containsExactly(
            CPIComponentType.SENDER, CPIComponentType.START_MESSAGE_EVENT, CPIComponentType.SCRIPT, CPIComponentType.CONTENT_MODIFIER);
        CPIFlowComponent converterStep = result.getVertices().stream().filter(v -> v.getType() == CPIComponentType.SCRIPT).findFirst().orElseThrow();
        assertThat(converterStep.getName()).isEqualTo("CSV to XML");
        assertThat(next.get(0).getParentVertex().getName()).isEqualTo("Add SAP_Sender");
        assertThat(result.isHasInboundConversion()).isTrue();
        MessageFlowEdge senderFlow = (MessageFlowEdge) result.getEdges().get(0);
        assertThat(senderFlow.isXsltFound()).isTrue();
        assertThat(senderFlow.getProperties()).containsEntry("Directory", "/in/orders");
        assertThat(result.getIflowExternalProperties()).containsEntry("Sender_IF_Orders", "BS_SHOP");
        assertThat(result.getChannelsMapping()).extracting(ChannelMapping::getMigrationTemplateId).containsExactly("file-sender");

        FileContentConverterData data = new FileContentConverterGenerator().getFileContentConverterData(input, ProfileType.LOCAL_PROCESSES, null);
        FileContentConverterData.GroovyScriptData scriptData = data.getGroovyScriptDataList().get(0);
        assertThat(converterStep.getProperties()).containsEntry("script", scriptData.getName() + ".groovy");

        Script script = new GroovyShell().parse(new String(scriptData.getPayload(), StandardCharsets.UTF_8));
        Message message = new Message();
        message.setBody("H,1001,2026-12-01\nI,A-1,2\nI,B-7,5\n".getBytes(StandardCharsets.UTF_8));
        script.invokeMethod("processData", message);
        String xml = new String(((InputStream) message.getBody()).readAllBytes(), StandardCharsets.UTF_8);
        assertThat(xml).contains("<ns:Orders xmlns:ns=\"urn:shop\">", "<Recordset>",
            "<Header><type>H</type><id>1001</id><date>2026-12-01</date></Header>",
            "<Item><type>I</type><sku>A-1</sku><qty>2</qty></Item>", "<Item><type>I</type><sku>B-7</sku><qty>5</qty></Item>");
    }

    @Test
    void customModulesBeforeTheAdapterBecomeTheirReplacementScripts() {
        CommunicationChannel channel = fileCsvChannel(CommunicationChannelDirection.SENDER, "Header,1,Item,*");
        channel.setMessageProtocol("File");
        channel.setModuleProcess(new ModuleProcess());
        for (String module : List.of("localejbs/ShopDecrypt", "localejbs/ShopAudit", "localejbs/CallSapAdapter", "localejbs/ShopAfter")) {
            ProcessStep step = new ProcessStep();
            step.setModuleName(module);
            channel.getModuleProcess().getProcessStep().add(step);
        }
        ConversionInputData input = input(channel);
        CpiScriptResource script = new CpiScriptResource();
        script.setScriptCollectionName("SC_Shop_Modules");
        input.getModuleReplacements().add(new ModuleReplacement("localejbs/ShopDecrypt", script));
        MainProcessConversionResult result = new MainProcessConversionResult();

        new SenderCommunicationHandler().handle(result, input);

        assertThat(result.getVertices()).extracting(CPIFlowComponent::getName)
            .containsExactly("|BS_SHOP", "Start Event", "localejbs/ShopDecrypt", "Add SAP_Sender");
        assertThat(result.getLinkedScriptCollectionNames()).containsExactly("SC_Shop_Modules");
        assertThat(input.getMigrationLogData().getMessages()).extracting(MigrationLogData.Message::getMessage)
            .containsExactly("Adapter module localejbs/ShopAudit has no replacement in CPI");
    }

    @Test
    void contentConversionRules() {
        ConversionConfig receiverConfig = ConversionConfigFactory.createConversionConfig(fileCsvChannel(CommunicationChannelDirection.RECEIVER, "Item,*"));
        assertThat(receiverConfig.getContentConversionType()).isEqualTo(ContentConversionType.XML_TO_CSV);
        byte[] csv = ContentConverterFactory.initializeContentConverter(ContentConversionType.XML_TO_CSV).convert(
            "<Orders><Item><sku>A-1</sku><qty>2</qty><type>I</type></Item><Item><type>I</type><sku>B;7</sku></Item></Orders>".getBytes(StandardCharsets.UTF_8),
            receiverConfig);
        assertThat(new String(csv, StandardCharsets.UTF_8)).isEqualTo("I,A-1,2\nI,B;7,\n");

        ConversionConfig senderConfig = ConversionConfigFactory.createConversionConfig(fileCsvChannel(CommunicationChannelDirection.SENDER, "Header,1,Item,*"));
        assertThatThrownBy(() -> ContentConverterFactory.initializeContentConverter(ContentConversionType.CSV_TO_XML)
            .convert("H,1,x\nH,2,y\n".getBytes(StandardCharsets.UTF_8), senderConfig))
            .isInstanceOf(ContentConversionException.class).hasMessageContaining("Line 2: record type Header may occur 1 time(s) only");
        assertThatThrownBy(() -> ContentConverterFactory.initializeContentConverter(ContentConversionType.CSV_TO_XML)
            .convert("I,A-1,2,extra\n".getBytes(StandardCharsets.UTF_8), senderConfig))
            .isInstanceOf(ContentConversionException.class).hasMessageContaining("Line 1 has 4 fields");
        assertThatThrownBy(() -> ContentConverterFactory.initializeContentConverter(ContentConversionType.CSV_TO_XML)
            .convert("H,1,x\nX,2\n".getBytes(StandardCharsets.UTF_8), senderConfig))
            .isInstanceOf(ContentConversionException.class).hasMessageContaining("Line 2 matches no record type");
    }

    @Test
    void missingChannelTemplateOrConversionSettings() {
        CommunicationChannel channel = fileCsvChannel(CommunicationChannelDirection.SENDER, "Header,1,Item,*");
        ConversionInputData withoutChannel = input(channel);
        withoutChannel.getChannelsMap().clear();
        assertThatThrownBy(() -> new SenderCommunicationHandler().handle(new MainProcessConversionResult(), withoutChannel))
            .isInstanceOf(ConversionException.class).hasMessageContaining("Can't find channelData by |BS_SHOP|CC_Orders_File");

        ConversionInputData withoutTemplate = input(channel);
        withoutTemplate.getXsltMap().clear();
        MainProcessConversionResult result = new MainProcessConversionResult();
        new SenderCommunicationHandler().handle(result, withoutTemplate);
        assertThat(((MessageFlowEdge) result.getEdges().get(0)).isXsltFound()).isFalse();
        assertThat(result.getChannelsMapping()).extracting(ChannelMapping::getMigrationTemplateId).containsExactly((String) null);
        assertThat(withoutTemplate.getMigrationLogData().getMessages()).extracting(MigrationLogData.Message::getType)
            .containsExactly(MigrationLogType.MANUAL_ACTION_REQUIRED);

        channel.getAdapterSpecificAttribute().removeIf(attribute -> attribute.getName().equals("xml.recordsetStructure"));
        ConversionInputData withoutStructure = input(channel);
        assertThat(new FileContentConverterGenerator().getFileContentConverterData(withoutStructure, ProfileType.LOCAL_PROCESSES, null)
            .getGroovyScriptDataList()).isEmpty();
        assertThat(withoutStructure.getMigrationLogData().getMessages()).extracting(MigrationLogData.Message::getMessage)
            .containsExactly("Can't generate file content converter script data: IllegalArgumentException: Channel |BS_SHOP|CC_Orders_File has no recordset structure");
    }

    private static ConversionInputData input(CommunicationChannel channel) {
        ConversionInputData input = ConversionTestData.input();
        input.getIntegratedConfiguration().getInboundProcessing().setCommunicationChannel(channel.getCommunicationChannelID());
        input.setMigrationOptions(new MigrationOptions(ProfileType.LOCAL_PROCESSES));
        input.getIFlowParameters().setTechnicalName("IF_Orders");
        input.getChannelsMap().put(channel.getCommunicationChannelID(), new ChannelData(channel,
            "<CommunicationChannel><Directory>/in/orders</Directory></CommunicationChannel>".getBytes(StandardCharsets.UTF_8)));
        input.getXsltMap().put(XsltKey.builder().direction(CommunicationChannelDirection.SENDER).adapterType(AdapterType.FILE).build(),
            new XsltData(TEMPLATE.getBytes(StandardCharsets.UTF_8), "file-sender"));
        return input;
    }

    private static CommunicationChannel fileCsvChannel(CommunicationChannelDirection direction, String structure) {
        CommunicationChannel channel = new CommunicationChannel();
        channel.setCommunicationChannelID(ConversionTestData.channelId("BS_SHOP", "CC_Orders_File"));
        channel.setDirection(direction);
        channel.setMessageProtocol("FileCSV");
        DesignObjectID adapter = new DesignObjectID();
        adapter.setName("File");
        channel.setAdapterMetadata(adapter);
        channel.getAdapterSpecificAttribute().add(attribute("xml.documentName", "Orders"));
        channel.getAdapterSpecificAttribute().add(attribute("xml.documentNamespace", "urn:shop"));
        channel.getAdapterSpecificAttribute().add(attribute("xml.recordsetStructure", structure));
        GenericPropertyTable table = new GenericPropertyTable();
        table.setName("xml.conversionParameters");
        table.getValueTableRow().add(row("Header.fieldNames", "type,id,date"));
        table.getValueTableRow().add(row("Header.fieldSeparator", "','"));
        table.getValueTableRow().add(row("Header.keyFieldValue", "H"));
        table.getValueTableRow().add(row("Item.fieldNames", "type,sku,qty"));
        table.getValueTableRow().add(row("Item.fieldSeparator", ","));
        table.getValueTableRow().add(row("Item.keyFieldValue", "I"));
        channel.getAdapterSpecificTableAttribute().add(table);
        return channel;
    }

    private static GenericProperty attribute(String name, String value) {
        GenericProperty property = new GenericProperty();
        property.setName(name);
        property.setValue(value);
        return property;
    }

    private static GenericTableRow row(String name, String value) {
        GenericTableRow row = new GenericTableRow();
        row.getValueTableCell().add(cell("name", name));
        row.getValueTableCell().add(cell("value", value));
        return row;
    }

    private static GenericTableRowTableCell cell(String column, String value) {
        GenericTableRowTableCell cell = new GenericTableRowTableCell();
        cell.setColumnName(column);
        cell.setValue(value);
        return cell;
    }
}
