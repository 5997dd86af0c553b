package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;

import java.util.List;

/**
 * PI objects the conversion tests start from: the ICO of BS_SHOP's interface SI_Order_Out (urn:shop), conditions.
 */
public final class ConversionTestData {

    private ConversionTestData() {
    }

    public static ConversionInputData input() {
        IntegratedConfiguration750 ico = new IntegratedConfiguration750();
        MessageHeaderID id = new MessageHeaderID();
        id.setSenderComponentID("BS_SHOP");
        id.setInterfaceName("SI_Order_Out");
        id.setInterfaceNamespace("urn:shop");
        ico.setIntegratedConfigurationID(id);
        ico.setInboundProcessing(new InboundProcessing());
        ConversionInputData input = new ConversionInputData();
        input.setIntegratedConfiguration(ico);
        input.setMigrationLogData(new MigrationLogData());
        return input;
    }

    public static CommunicationChannelID channelId(String component, String channel) {
        CommunicationChannelID id = new CommunicationChannelID();
        id.setComponentID(component);
        id.setChannelID(channel);
        return id;
    }

    public static AtomicConditionBlock block(AtomicCondition... conditions) {
        AtomicConditionBlock block = new AtomicConditionBlock();
        block.getAtomicCondition().addAll(List.of(conditions));
        return block;
    }

    public static AtomicCondition condition(String operator, Extractor left, Extractor right) {
        AtomicCondition condition = new AtomicCondition();
        condition.setOperator(operator);
        condition.setLeftExtractor(left);
        condition.setRightExtractor(right);
        return condition;
    }

    public static Extractor extractor(ExtractorTypeCode type, String value) {
        Extractor extractor = new Extractor();
        extractor.setTypeID(type);
        extractor.setValue(value);
        return extractor;
    }
}
