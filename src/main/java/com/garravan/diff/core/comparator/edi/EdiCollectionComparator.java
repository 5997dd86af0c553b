package com.garravan.diff.core.comparator.edi;

import com.garravan.commons.Assert;
import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Comparator for two collections of EdiSegments
 */
public class EdiCollectionComparator extends AbstractItemComparator<List<EdiSegment>> implements ItemComparator<List<EdiSegment>> {

    /**
     * Used for every position-by-position pair that the alignment decides to compare.
     */
    private final EdiSegmentComparator ediSegmentComparator;

    public EdiCollectionComparator(EdiSegmentComparator ediSegmentComparator) {
        this.ediSegmentComparator = ediSegmentComparator;
    }

    /**
     * Aligns two segment lists greedily and marks segments in place as CREATED, DELETED or
     * pairwise-compared. Neither list is reordered or resized. Example: old [A,B,C], new
     * [X,A,B,C]. At the start, A sits 1 ahead in new and X is absent from old, so X is marked
     * CREATED if A and B differ in plain data from X and A. A, B and C then match at distance 0
     * and are left unmarked.
     */
    @Override
    public void compare(List<EdiSegment> oldVersion, List<EdiSegment> newVersion) {

        // A null list counts as empty. If one side is empty, every segment on the other side is
        // marked. If both are empty, nothing happens.
        if (CollectionUtils.isNotEmpty(oldVersion) && CollectionUtils.isNotEmpty(newVersion)) {

            int newVersionInd = 0;
            int oldVersionInd = 0;

            // Each pass consumes at least one segment from one side. Every pass rescans the
            // remaining suffixes with indexOf and frequency, so the work grows roughly
            // quadratically with list length.
            while (newVersionInd < newVersion.size() && oldVersionInd < oldVersion.size()) {

                // boolean flag is used to understand if both indexes still need to be incremented at the end of the iteration
                boolean needToIncrementOldVersionAndNewVersion = true;

                EdiSegment newVersionSegment = newVersion.get(newVersionInd);
                EdiSegment oldVersionSegment = oldVersion.get(oldVersionInd);

                // try to find first occurrence of old version element in new version
                int firstOccurrenceOfOldVersionSegmentInNewVersion = newVersion.subList(newVersionInd, newVersion.size()).indexOf(oldVersionSegment);

                // calculate distance to the first occurrence of old version element in new version
                // or set Integer.MAX_VALUE if old version element isn't found in new version
                int distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion = firstOccurrenceOfOldVersionSegmentInNewVersion == -1
                    ? Integer.MAX_VALUE
                    : firstOccurrenceOfOldVersionSegmentInNewVersion;

                // try to find first occurrence of new version element in old version
                int firstOccurrenceOfNewVersionSegmentInOldVersion = oldVersion.subList(oldVersionInd, oldVersion.size()).indexOf(newVersionSegment);

                // calculate distance to the first occurrence of new version element in old version
                // or set Integer.MAX_VALUE if new version element isn't found in old version
                int distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion = firstOccurrenceOfNewVersionSegmentInOldVersion == -1
                    ? Integer.MAX_VALUE
                    : firstOccurrenceOfNewVersionSegmentInOldVersion;

                // The distances are offsets from the current indexes, not absolute positions.
                // Equal distances, including both being MAX_VALUE, go to the final else.
                if (distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion < distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion) {

                    // if new version element is already found in the old version
                    // and the distance to the first occurrence of this element is less than distance to the first occurrence of old version
                    // we need to calculate count of changed diff and count of new version elements in old version

                    // distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion can point to the element
                    // which is the last one in old and new versions and there is no possible to calculate count of changed diffs
                    // so we need to check that it is possible theoretically
                    boolean ifItIsPossibleToCalculateAlternativeChangedDiffCount
                        = oldVersionInd + distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion + 1 < oldVersion.size()
                        && newVersionInd + distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion + 1 < newVersion.size();

                    // countOfAlternativeChangedDiffs - number of changed segments between current position in old and new versions
                    // and position in old and new versions where distance between oldVersionInd and newVersionInd is equal
                    // to distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion
                    int countOfAlternativeChangedDiffs = ifItIsPossibleToCalculateAlternativeChangedDiffCount
                        // if it is possible to calculate count of changed segments, we will calculate it
                        ? calculateCountOfAlternativeChangedDiffs(
                        oldVersion.subList(oldVersionInd, oldVersionInd + distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion + 1),
                        newVersion.subList(newVersionInd, newVersionInd + distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion + 1)
                    )

                        // otherwise, just set some abstract value with it was eventually known that distance is too significant
                        : Integer.MAX_VALUE;

                    // countOfNewVersionSegmentsInOldVersion - count of new version entry segments in old version from position
                    // oldVersionInd
                    int countOfNewVersionSegmentsInOldVersion = Collections.frequency(oldVersion.subList(oldVersionInd, oldVersion.size()), newVersionSegment);
                    // Pairing is chosen only when this count differs from the old-side count. It
                    // also needs at most distance mismatches in a window of distance+1 pairs,
                    // which means at least one pair in the window has matching plain data.
                    int countOfNewVersionSegmentsInNewVersion = Collections.frequency(newVersion.subList(newVersionInd, newVersion.size()), newVersionSegment);

                    // the difference between countOfNewVersionSegmentsInOldVersion and countOfNewVersionSegmentsInNewVersion - is
                    // possible number of deleted entry in case newVersionSegment entry occurs in old version less times then
                    // in new version
                    if (countOfAlternativeChangedDiffs <= distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion
                        && countOfNewVersionSegmentsInOldVersion != countOfNewVersionSegmentsInNewVersion) {

                        // if distance to changed elements less than distance to deleted and created, we will just compare pairs of segments
                        // by the same pair of positions in old and new versions
                        for (int counter = 0; counter <= distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion; counter++) {
                            // The get calls after the increments stay in range only because the
                            // possibility check held. When it fails, the count is MAX_VALUE and
                            // this loop is never reached.
                            ediSegmentComparator.compare(oldVersionSegment, newVersionSegment);

                            oldVersionInd++;
                            newVersionInd++;

                            oldVersionSegment = oldVersion.get(oldVersionInd);
                            newVersionSegment = newVersion.get(newVersionInd);

                            // Both indexes already point past the compared window, so the step at
                            // the end of the pass must not move them again.
                            needToIncrementOldVersionAndNewVersion = false;
                        }
                    } else {
                        // otherwise, we will just delete old version segment
                        for (int counter = 0; counter < distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion; counter++) {

                            // old version segment
                            oldVersionSegment.setDiffTypeToAllComponents(DiffType.DELETED);

                            // move to the next old version segment
                            oldVersionInd++;
                            // After the last pass, oldVersionInd sits on the match for
                            // newVersionSegment. The flag stays true, so that matched pair is
                            // stepped over without calling the segment comparator.
                            oldVersionSegment = oldVersion.get(oldVersionInd);
                        }
                    }
                } else if (distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion > distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion) {

                    // if old version element is already found in new version
                    // and the distance to the first occurrence of this element is less than distance to the first occurrence of new version
                    // we need to calculate count of changed diff and count of old version elements in new version

                    // distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion can point to the element
                    // which is the last one in old and new versions and there is no possible to calculate count of changed diffs
                    // so we need to check that it is possible theoretically
                    boolean ifItIsPossibleToCalculateAlternativeChangedDiffCount
                        = oldVersionInd + distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion + 1 < oldVersion.size()
                        && newVersionInd + distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion + 1 < newVersion.size();

                    // countOfAlternativeChangedDiffs - number of changed segments between current position in old and new versions
                    // and position in old and new versions where distance between oldVersionInd and newVersionInd is equal
                    // to distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion
                    int countOfAlternativeChangedDiffs = ifItIsPossibleToCalculateAlternativeChangedDiffCount
                        // if it is possible to calculate count of changed segments, we will calculate it
                        ? calculateCountOfAlternativeChangedDiffs(
                        oldVersion.subList(oldVersionInd, oldVersionInd + distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion + 1),
                        newVersion.subList(newVersionInd, newVersionInd + distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion + 1)
                    )

                        // otherwise, just set some abstract value with it was eventually known that distance is too significant
                        : Integer.MAX_VALUE;

                    // countOfOldVersionSegmentsInOldVersion - count of old version entry segments in old version from position
                    // oldVersionInd
                    int countOfOldVersionSegmentsInOldVersion = Collections.frequency(oldVersion.subList(oldVersionInd, oldVersion.size()), oldVersionSegment);
                    // Pairing is chosen only when this count differs from the old-side count, as
                    // in the branch above.
                    int countOfOldVersionSegmentsInNewVersion = Collections.frequency(newVersion.subList(newVersionInd, newVersion.size()), oldVersionSegment);

                    // the difference between countOfOldVersionSegmentsInOldVersion and countOfOldVersionSegmentsInNewVersion - is
                    // possible number of created entry in case oldVersionSegment entry occurs in new version more times then
                    // in old version
                    if (countOfAlternativeChangedDiffs <= distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion
                        && countOfOldVersionSegmentsInOldVersion != countOfOldVersionSegmentsInNewVersion) {

                        // if distance to changed elements less than distance to deleted and created, we will just compare pairs of segments
                        // by the same pair of positions in old and new versions
                        for (int counter = 0; counter <= distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion; counter++) {
                            // This is safe for the same reason as in the first branch: the final
                            // get calls are reached only when the possibility check held.
                            ediSegmentComparator.compare(oldVersionSegment, newVersionSegment);

                            oldVersionInd++;
                            newVersionInd++;

                            oldVersionSegment = oldVersion.get(oldVersionInd);
                            newVersionSegment = newVersion.get(newVersionInd);

                            needToIncrementOldVersionAndNewVersion = false;
                        }
                    } else {
                        // otherwise, we will just mark new version segments as created
                        for (int counter = 0; counter < distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion; counter++) {

                            // new version segment
                            newVersionSegment.setDiffTypeToAllComponents(DiffType.CREATED);

                            // move to the next new version segment
                            newVersionInd++;
                            // newVersionInd ends on the match for oldVersionSegment. The shared
                            // increment below then skips that pair without comparing it.
                            newVersionSegment = newVersion.get(newVersionInd);
                        }
                    }
                } else {

                    // in this case, both distances are equal
                    // and that's why we need to check whether the old version element is found in new version at all
                    if (distanceToFirstOccurrenceOfOldVersionSegmentInNewVersion != Integer.MAX_VALUE) {

                        // When both distances are 0, the current segments are equal and this loop
                        // does not run; the increment below skips them. Otherwise distance pairs
                        // are compared, and the index start+distance exists in both lists because
                        // each segment was found there.
                        for (int counter = 0; counter < distanceToFirstOccurrenceOfNewVersionSegmentInOldVersion; counter++) {
                            ediSegmentComparator.compare(oldVersionSegment, newVersionSegment);

                            oldVersionInd++;
                            newVersionInd++;

                            oldVersionSegment = oldVersion.get(oldVersionInd);
                            newVersionSegment = newVersion.get(newVersionInd);

                            needToIncrementOldVersionAndNewVersion = false;
                        }
                    } else {
                        // if we are here it means that neither current segment is found in the other version
                        // just compare current pair of segments
                        ediSegmentComparator.compare(oldVersionSegment, newVersionSegment);
                    }
                }

                // False only when a pairing loop already advanced both indexes itself.
                if (needToIncrementOldVersionAndNewVersion) {
                    newVersionInd++;
                    oldVersionInd++;
                }
            }

            // Whatever remains on one side after the other is exhausted has no counterpart.
            if (newVersionInd < newVersion.size()) {
                for (int ind = newVersionInd; ind < newVersion.size(); ind++) {
                    EdiSegment newVersionSegment = newVersion.get(ind);

                    newVersionSegment.setDiffTypeToAllComponents(DiffType.CREATED);
                }
            }

            if (oldVersionInd < oldVersion.size()) {
                for (int ind = oldVersionInd; ind < oldVersion.size(); ind++) {
                    EdiSegment oldVersionSegment = oldVersion.get(ind);

                    oldVersionSegment.setDiffTypeToAllComponents(DiffType.DELETED);
                }
            }
        } else if (CollectionUtils.isNotEmpty(oldVersion)) {
            for (EdiSegment element : oldVersion) {
                element.setDiffTypeToAllComponents(DiffType.DELETED);
            }
        } else if (CollectionUtils.isNotEmpty(newVersion)) {
            for (EdiSegment element : newVersion) {
                element.setDiffTypeToAllComponents(DiffType.CREATED);
            }
        }
    }

    /**
     * Counts the positions whose plain segment data differ. The result ranges from 0 to the list
     * size, for example 2 for [A,B] against [X,A] when all four differ. The two lists must be the
     * same size.
     */
    private int calculateCountOfAlternativeChangedDiffs(List<EdiSegment> oldVersionSegments, List<EdiSegment> newVersionSegments) {
        Assert.isTrue(CollectionUtils.size(oldVersionSegments) == CollectionUtils.size(newVersionSegments));

        int countOfDifferentSegments = 0;

        for (int ind = 0; ind < oldVersionSegments.size(); ind++) {
            // Plain data is compared as strings, with two nulls counted as equal. This is not the
            // element equality that indexOf and frequency use above.
            if (!StringUtils.equals(oldVersionSegments.get(ind).getPlainSegmentData(), newVersionSegments.get(ind).getPlainSegmentData())) {
                countOfDifferentSegments++;
            }
        }

        return countOfDifferentSegments;
    }
}
