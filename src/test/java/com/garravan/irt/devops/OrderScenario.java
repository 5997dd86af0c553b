package com.garravan.irt.devops;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.integration.directory.dto.ReceiverInterfaces;
import com.garravan.integration.directory.dto.Receivers750;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * A PI order scenario: BS_SENDER sends SI_Order_Out; orders of type "A&B" go to BS_RECEIVER_1 (SI_Order_In by
 * OM_Order when the amount isn't 0), German priority orders and orders to countries starting with A go to
 * BS_RECEIVER_2 (SI_A, SI_B) and BS_RECEIVER_3 (SI_C); the others to BS_DEFAULT.
 */
public final class OrderScenario {

    public static final String NAMESPACE = "urn:example.com:orders";

    private OrderScenario() {
    }

    public static IntegratedConfiguration750 ico() {
        IntegratedConfiguration750 ico = new IntegratedConfiguration750();
        ico.setIntegratedConfigurationID(key(""));
        PrefixNamespaceMapping prefix = new PrefixNamespaceMapping();
        prefix.setPrefix("p1");
        prefix.setURI(NAMESPACE);
        ico.getPrefixNamespaceMapping().add(prefix);
        Receivers750 receivers = new Receivers750();
        receivers.getReceiverRule().add(receiverRule(condition(List.of(atomic("/p1:Order/Type", "EQ", "A&B"))), "BS_RECEIVER_1"));
        receivers.getReceiverRule().add(receiverRule(condition(
            List.of(atomic("/p1:Order/Country", "EQ", "DE"), atomic("/p1:Order/Priority", "EX", null)),
            List.of(atomic("/p1:Order/Country", "CP", "A*"))
        ), "BS_RECEIVER_2", "BS_RECEIVER_3"));
        receivers.setNoReceiverReceiver(receiver("BS_DEFAULT"));
        ico.setReceivers(receivers);
        ico.getReceiverInterfaces().add(receiverInterfaces("BS_RECEIVER_1",
            interfaceRule(condition(List.of(atomic("/p1:Order/Amount", "NE", "0"))), design("OM_Order"), design("SI_Order_In"))));
        ico.getReceiverInterfaces().add(receiverInterfaces("BS_RECEIVER_2", interfaceRule(null, null, design("SI_A"), design("SI_B"))));
        ico.getReceiverInterfaces().add(receiverInterfaces("BS_RECEIVER_3", interfaceRule(null, null, design("SI_C"))));
        return ico;
    }

    public static CommunicationChannel channel(String component, String name, CommunicationChannelDirection direction) {
        CommunicationChannelID channelId = new CommunicationChannelID();
        channelId.setComponentID(component);
        channelId.setChannelID(name);
        CommunicationChannel channel = new CommunicationChannel();
        channel.setCommunicationChannelID(channelId);
        channel.setDirection(direction);
        return channel;
    }

    /**
     * @return OM_Order as the ESR gives it: message mapping MM_Order and the stylesheet xslt/Enrich.xsl for the request,
     * MM_Order_Response for the response
     */
    public static byte[] operationMapping() {
        return ("<xiObj><idInfo><vc swcGuid=\"swc\"/><key typeID=\"MAPPING\"><elem>OM_Order</elem><elem>" + NAMESPACE + "</elem></key></idInfo>"
            + "<content><operationMapping><request>" + step("XI_TRAFO", "MM_Order") + step("MAP_ARCHIVE_PRG", "xslt/Enrich.xsl") + "</request>"
            + "<response>" + step("XI_TRAFO", "MM_Order_Response") + "</response></operationMapping></content></xiObj>").getBytes(StandardCharsets.UTF_8);
    }

    private static String step(String typeId, String name) {
        return "<step><key typeID=\"" + typeId + "\"><elem>" + name + "</elem><elem>" + NAMESPACE + "</elem></key></step>";
    }

    public static MessageHeaderID key(String receiverComponent) {
        MessageHeaderID key = new MessageHeaderID();
        key.setSenderComponentID("BS_SENDER");
        key.setInterfaceName("SI_Order_Out");
        key.setInterfaceNamespace(NAMESPACE);
        key.setReceiverComponentID(receiverComponent);
        return key;
    }

    public static ReceiverDeterminationRule receiverRule(Condition condition, String... receiverComponents) {
        ReceiverDeterminationRule rule = new ReceiverDeterminationRule();
        rule.setCondition(condition);
        Arrays.stream(receiverComponents).forEach(component -> rule.getReceiver().add(receiver(component)));
        return rule;
    }

    public static CommunicationPartnerExtractor receiver(String component) {
        CommunicationPartnerExtractor receiver = new CommunicationPartnerExtractor();
        receiver.setCommunicationComponent(extractor(ExtractorTypeCode.CONSTANT, component));
        return receiver;
    }

    @SafeVarargs
    public static Condition condition(List<AtomicCondition>... blocks) {
        Condition condition = new Condition();
        for (List<AtomicCondition> atomicConditions : blocks) {
            AtomicConditionBlock block = new AtomicConditionBlock();
            block.getAtomicCondition().addAll(atomicConditions);
            condition.getAtomicConditionBlock().add(block);
        }
        return condition;
    }

    public static AtomicCondition atomic(String xpath, String operator, String constant) {
        AtomicCondition atomicCondition = new AtomicCondition();
        atomicCondition.setLeftExtractor(extractor(ExtractorTypeCode.X_PATH, xpath));
        atomicCondition.setOperator(operator);
        atomicCondition.setRightExtractor(constant != null ? extractor(ExtractorTypeCode.CONSTANT, constant) : null);
        return atomicCondition;
    }

    public static IntegratedConfigurationReceiverInterfaceRule interfaceRule(Condition condition, DesignObjectID mapping, DesignObjectID... interfaces) {
        IntegratedConfigurationReceiverInterfaceRule rule = new IntegratedConfigurationReceiverInterfaceRule();
        rule.setCondition(condition);
        rule.setMapping(mapping);
        rule.getInterface().addAll(Arrays.asList(interfaces));
        return rule;
    }

    public static DesignObjectID design(String name) {
        DesignObjectID designObjectID = new DesignObjectID();
        designObjectID.setName(name);
        designObjectID.setNamespace(NAMESPACE);
        return designObjectID;
    }

    private static ReceiverInterfaces receiverInterfaces(String component, IntegratedConfigurationReceiverInterfaceRule rule) {
        ReceiverInterfaces receiverInterfaces = new ReceiverInterfaces();
        receiverInterfaces.setReceiver(new CommunicationComponentID(null, component));
        receiverInterfaces.getReceiverInterfaceRule().add(rule);
        return receiverInterfaces;
    }

    private static Extractor extractor(ExtractorTypeCode type, String value) {
        Extractor extractor = new Extractor();
        extractor.setTypeID(type);
        extractor.setValue(value);
        return extractor;
    }
}
