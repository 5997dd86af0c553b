/*
 * Turns the results of an adapter-framework message search into a list of DTOs, and builds a
 * one-line "sender -> receiver" interface string either from a raw web-service record or from a
 * DTO. Both string builders use the same eight-field layout: four sender fields, then " -> ", then
 * four receiver fields, all separated by pipes. All methods are static and keep no state, so they
 * can be called in any order.
 */
package com.garravan.irt.service.polling.pi.utils;

import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.defaultnamespace.MessageSearchReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AdapterFrameworkDataUtils {

    /**
     * Walks the nested wrapper chain of the search result and maps each adapter-framework record
     * to a DTO. The output keeps the order of the source list.
     */
    public static List<AdapterFrameworkIrtData> getAfdListFromLookupResult(MessageSearchReturnValue messagesLookupResult) {
        // Every wrapper level is checked before it is dereferenced. CollectionUtils.isEmpty is
        // true for both a null list and an empty one, so either case falls through to the else
        // branch.
        if (messagesLookupResult != null
                && messagesLookupResult.getList() != null
                && messagesLookupResult.getList().getValue() != null
                && !CollectionUtils.isEmpty(messagesLookupResult.getList().getValue().getAdapterFrameworkData())) {
            return messagesLookupResult.getList().getValue().getAdapterFrameworkData()
                    .stream()
                    .map(AdapterFrameworkIrtData::buildFromAdapterFrameworkData)
                    .collect(Collectors.toList());
        } else {
            // Callers receive an empty list, never null, when any link in the chain is missing or
            // the list is empty.
            return new ArrayList<>();
        }
    }

    /**
     * Returns null for a null record. Any sender or receiver field that is missing at any wrapper
     * level becomes an empty string, so the output always contains seven pipes and one arrow.
     */
    public static String createMessageInterfaceFromAdapterFrameworkData(AdapterFrameworkData adapterFrameworkData) {
        if (adapterFrameworkData == null) {
            return null;
        }
        // For example, sender party "A", name "S", interface "I" and namespace "urn:x", with no
        // receiver data, gives "A|S|I|urn:x -> |||". The name fields have only one wrapper level,
        // while the party and interface fields have three. defaultIfEmpty maps a null inner value
        // to "" so that "null" never appears in the string.
        return String.format("%s|%s|%s|%s -> %s|%s|%s|%s",
                (adapterFrameworkData.getSenderParty() != null
                        && adapterFrameworkData.getSenderParty().getValue() != null
                        && adapterFrameworkData.getSenderParty().getValue().getName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getSenderParty().getValue().getName().getValue(), "")
                        : "",
                (adapterFrameworkData.getSenderName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getSenderName().getValue(), "")
                        : "",
                (adapterFrameworkData.getSenderInterface() != null
                        && adapterFrameworkData.getSenderInterface().getValue() != null
                        && adapterFrameworkData.getSenderInterface().getValue().getName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getSenderInterface().getValue().getName().getValue(), "")
                        : "",
                (adapterFrameworkData.getSenderInterface() != null
                        && adapterFrameworkData.getSenderInterface().getValue() != null
                        && adapterFrameworkData.getSenderInterface().getValue().getNamespace() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getSenderInterface().getValue().getNamespace().getValue(), "")
                        : "",
                (adapterFrameworkData.getReceiverParty() != null
                        && adapterFrameworkData.getReceiverParty().getValue() != null
                        && adapterFrameworkData.getReceiverParty().getValue().getName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getReceiverParty().getValue().getName().getValue(), "")
                        : "",
                (adapterFrameworkData.getReceiverName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getReceiverName().getValue(), "")
                        : "",
                (adapterFrameworkData.getReceiverInterface() != null
                        && adapterFrameworkData.getReceiverInterface().getValue() != null
                        && adapterFrameworkData.getReceiverInterface().getValue().getName() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getReceiverInterface().getValue().getName().getValue(), "")
                        : "",
                (adapterFrameworkData.getReceiverInterface() != null
                        && adapterFrameworkData.getReceiverInterface().getValue() != null
                        && adapterFrameworkData.getReceiverInterface().getValue().getNamespace() != null)
                        ? StringUtils.defaultIfEmpty(adapterFrameworkData.getReceiverInterface().getValue().getNamespace().getValue(), "")
                        : "");
    }

    /**
     * Builds the same layout as the raw-record version, but from the DTO's flat string getters. It
     * returns null for a null DTO.
     */
    public static String createMessageInterfaceFromAdapterFrameworkIrtData(AdapterFrameworkIrtData afd) {
        if (afd == null) {
            return null;
        }
        // Each null getter result becomes an empty string, so a DTO with no values set yields "|||
        // -> |||".
        return String.format("%s|%s|%s|%s -> %s|%s|%s|%s",
                StringUtils.defaultIfEmpty(afd.getSenderParty(), ""),
                StringUtils.defaultIfEmpty(afd.getSenderName(), ""),
                StringUtils.defaultIfEmpty(afd.getSenderInterfaceName(), ""),
                StringUtils.defaultIfEmpty(afd.getSenderInterfaceNamespace(), ""),
                StringUtils.defaultIfEmpty(afd.getReceiverParty(), ""),
                StringUtils.defaultIfEmpty(afd.getReceiverName(), ""),
                StringUtils.defaultIfEmpty(afd.getReceiverInterfaceName(), ""),
                StringUtils.defaultIfEmpty(afd.getReceiverInterfaceNamespace(), ""));
    }
}
