package com.garravan.diff.core.comparator.edi;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.edi.EdiGroup;
import com.garravan.diff.core.dto.edi.EdiInterchange;
import com.garravan.diff.core.dto.edi.EdiMessage;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Compares two EDI interchanges: the service string advice, header and trailer segment by segment; functional groups
 * and then messages are matched by their correlation keys (repeated keys in order of occurrence). Matched messages
 * are compared segment list against segment list; what has no counterpart is created or deleted.
 */
public class EdiInterchangeComparator extends AbstractItemComparator<EdiInterchange> implements ItemComparator<EdiInterchange> {

    private final EdiSegmentComparator ediSegmentComparator;
    private final ItemComparator<List<EdiSegment>> ediCollectionComparator;

    public EdiInterchangeComparator(EdiSegmentComparator ediSegmentComparator, ItemComparator<List<EdiSegment>> ediCollectionComparator) {
        this.ediSegmentComparator = ediSegmentComparator;
        this.ediCollectionComparator = ediCollectionComparator;
    }

    @Override
    public void compare(EdiInterchange oldVersion, EdiInterchange newVersion) {
        if (oldVersion.isEmpty() || newVersion.isEmpty()) {
            oldVersion.getSegments().forEach(segment -> segment.setDiffTypeToAllComponents(DiffType.DELETED));
            newVersion.getSegments().forEach(segment -> segment.setDiffTypeToAllComponents(DiffType.CREATED));
            return;
        }
        compareSegments(oldVersion.getStyleSegment(), newVersion.getStyleSegment());
        compareSegments(oldVersion.getInterchangeSegment(), newVersion.getInterchangeSegment());
        matchByKey(oldVersion.getEdiGroups(), newVersion.getEdiGroups(), EdiGroup::getKey, this::compareGroups,
            EdiGroup::setDiffTypeToAllComponents);
        compareMessages(oldVersion.getEdiMessages(), newVersion.getEdiMessages());
        compareSegments(oldVersion.getInterchangeTrailerSegment(), newVersion.getInterchangeTrailerSegment());
    }

    private void compareGroups(EdiGroup oldGroup, EdiGroup newGroup) {
        ediSegmentComparator.compare(oldGroup.getGroupStartSegment(), newGroup.getGroupStartSegment());
        compareMessages(oldGroup.getEdiMessages(), newGroup.getEdiMessages());
        ediSegmentComparator.compare(oldGroup.getGroupTrailerSegment(), newGroup.getGroupTrailerSegment());
    }

    private void compareMessages(List<EdiMessage> oldMessages, List<EdiMessage> newMessages) {
        matchByKey(oldMessages, newMessages, EdiMessage::getKey,
            (oldMessage, newMessage) -> ediCollectionComparator.compare(oldMessage.getSegments(), newMessage.getSegments()),
            EdiMessage::setDiffTypeToAllComponents);
    }

    private void compareSegments(EdiSegment oldSegment, EdiSegment newSegment) {
        if (oldSegment != null || newSegment != null) {
            ediSegmentComparator.compare(oldSegment, newSegment);
        }
    }

    private <T> void matchByKey(List<T> oldItems, List<T> newItems, Function<T, String> key, BiConsumer<T, T> compareMatched,
                                BiConsumer<T, DiffType> markUnmatched) {
        List<T> unmatchedNewItems = new ArrayList<>(newItems);
        for (T oldItem : oldItems) {
            T newItem = unmatchedNewItems.stream()
                .filter(item -> Objects.equals(key.apply(oldItem), key.apply(item)))
                .findFirst()
                .orElse(null);
            if (newItem != null) {
                unmatchedNewItems.remove(newItem);
                compareMatched.accept(oldItem, newItem);
            } else {
                markUnmatched.accept(oldItem, DiffType.DELETED);
            }
        }
        unmatchedNewItems.forEach(newItem -> markUnmatched.accept(newItem, DiffType.CREATED));
    }
}
