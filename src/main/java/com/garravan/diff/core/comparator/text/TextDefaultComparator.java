/*
 * Computes a character-level diff of two texts and labels each differing position as created,
 * deleted or changed. The public compare walks both texts in step and skips equal characters. At
 * each mismatch it runs three resync strategies (new-text priority, old-text priority and a race
 * between them) from the same position, and keeps the block with the lowest density of
 * differences. The whole pass runs once per configured block size, and the pass with the fewest
 * marked positions is written into each container's result symbols. One iteration counter is
 * threaded through every loop of a pass and caps the work.
 */
package com.garravan.diff.core.comparator.text;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.TextElementContainer;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.util.AlgorithmResult;
import com.garravan.diff.core.util.Constants;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 *     Text comparator to find changes inside the text value
 * </pre>
 */
public class TextDefaultComparator extends AbstractItemComparator<TextElementContainer> implements ItemComparator<TextElementContainer> {

    /**
     * Minimum count of chars used in compare algorithm on inner iteration
     */
    private static final int MIN_COUNT_OF_CHARS_IN_BLOCK_DATA = 100;

    /**
     * Compares two text elements
     *
     * @param oldVersion old version of text
     * @param newVersion new version of text
     */
    @Override
    public void compare(TextElementContainer oldVersion, TextElementContainer newVersion) {
        // Passing null parameters makes the three-argument overload fall back to a single pass
        // with the default block size of 100.
        this.compare(oldVersion, newVersion, null);
    }


    /**
     * Compares two text elements
     *
     * @param oldVersion           old version of text
     * @param newVersion           new version of text
     * @param comparisonParameters comparison parameters
     */
    @Override
    @SuppressWarnings("Duplicates")
    public void compare(TextElementContainer oldVersion, TextElementContainer newVersion, ComparisonParameters comparisonParameters) {

        // StringUtils.isNotBlank treats null, empty and whitespace-only text alike, so a text of
        // only spaces counts as absent. Old "  " against new "ab" therefore takes the created-only
        // branch below and leaves the old container untouched.
        if (StringUtils.isNotBlank(oldVersion.getText()) && StringUtils.isNotBlank(newVersion.getText())) {
            int[] arrayOfCountsCharsInComparingBlock = null;
            if (comparisonParameters != null) {
                arrayOfCountsCharsInComparingBlock = comparisonParameters.getArrayOfCountsCharsInComparingBlock();
            }
            // A null parameter object, a null array and an empty array all end up here, so at
            // least one pass always runs.
            if (ArrayUtils.isEmpty(arrayOfCountsCharsInComparingBlock)) {
                arrayOfCountsCharsInComparingBlock = new int[1];
                arrayOfCountsCharsInComparingBlock[0] = MIN_COUNT_OF_CHARS_IN_BLOCK_DATA;    // default value
            }
            // These start as empty placeholders and are replaced by the maps of the first pass;
            // later passes replace them only if they mark fewer positions.
            Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap = new HashMap<>();
            Map<Integer, Integer> newVersionNumberCharToDiffTypeMap = new HashMap<>();

            // Each block size gets an independent pass that restarts at index 0 of both texts,
            // with its own result and iteration budget.
            for (int index = 0; index < arrayOfCountsCharsInComparingBlock.length; index++) {

                // Collects the differences of this pass only: the chosen block of every step is
                // merged into it, and checkEndOfBothFiles adds the trailing marks to it.
                AlgorithmResult compareResult = new AlgorithmResult();
                int oldVersionIndex = 0;
                int newVersionIndex = 0;
                long iterationCounter = 0;
                // The cap is computed in long so that the sum of two large lengths cannot overflow
                // int. For texts of 5 and 7 characters it is 2 * 12 + 2 = 26 iterations per pass.
                long maxCountIteration = 2L * ((long) oldVersion.getText().length() + newVersion.getText().length()) + 2;
                // Each loop round consumes a run of equal characters and then exactly one block
                // chosen from the three strategies. The round ends the pass once either text is
                // exhausted.
                while (true) {
                    iterationCounter++;
                    if (iterationCounter > maxCountIteration) {
                        throw new IllegalStateException(
                            String.format(
                                "Infinite loop was detected. Comparison took too many iterations: %d. This value is larger than max length of compared texts.",
                                iterationCounter
                            )
                        );
                    }

                    // Advances both cursors over the common run. At a resync point the two
                    // characters are equal by construction, so after the first round this skips at
                    // least one character and the pass always makes progress.
                    while (oldVersionIndex < oldVersion.getText().length()
                        && newVersionIndex < newVersion.getText().length()
                        && CharUtils.compare(oldVersion.getText().charAt(oldVersionIndex), newVersion.getText().charAt(newVersionIndex)) == 0) {
                        oldVersionIndex++;
                        newVersionIndex++;
                    }

                    // When at least one text is used up, the rest of the other text is marked as
                    // created or deleted in this pass's maps before the pass is scored.
                    if (checkEndOfBothFiles(
                        oldVersion,
                        newVersion,
                        oldVersionIndex,
                        newVersionIndex,
                        compareResult.getOldVersionNumberCharToDiffTypeMap(),
                        compareResult.getNewVersionNumberCharToDiffTypeMap()
                    )) {
                        // The first pass is always adopted.
                        if (index == 0) {
                            oldVersionNumberCharToDiffTypeMap = compareResult.getOldVersionNumberCharToDiffTypeMap();
                            newVersionNumberCharToDiffTypeMap = compareResult.getNewVersionNumberCharToDiffTypeMap();
                        } else {
                            // Later passes win only with strictly fewer marked positions across
                            // both texts. On a tie the earlier, lower-indexed block size is kept.
                            if ((compareResult.getOldVersionNumberCharToDiffTypeMap().size() +
                                compareResult.getNewVersionNumberCharToDiffTypeMap().size()) < (oldVersionNumberCharToDiffTypeMap.size() +
                                newVersionNumberCharToDiffTypeMap.size())) {
                                oldVersionNumberCharToDiffTypeMap = compareResult.getOldVersionNumberCharToDiffTypeMap();
                                newVersionNumberCharToDiffTypeMap = compareResult.getNewVersionNumberCharToDiffTypeMap();
                            }
                        }
                        break;
                    }


                    // All three strategies start from the same cursors and the same counter value,
                    // and none writes into compareResult. Only the chosen result's marks, end
                    // indices and counter are carried forward.
                    AlgorithmResult algorithmResultOldPriority = applyOldFilePriorityAlgorithm(
                        oldVersion,
                        newVersion,
                        oldVersionIndex,
                        newVersionIndex,
                        iterationCounter,
                        maxCountIteration,
                        arrayOfCountsCharsInComparingBlock[index]
                    );
                    AlgorithmResult algorithmResultNewPriority = applyNewFilePriorityAlgorithm(
                        oldVersion,
                        newVersion,
                        oldVersionIndex,
                        newVersionIndex,
                        iterationCounter,
                        maxCountIteration,
                        arrayOfCountsCharsInComparingBlock[index]
                    );

                    AlgorithmResult algorithmResultRace = applyRaceAlgorithm(
                        oldVersion,
                        newVersion,
                        oldVersionIndex,
                        newVersionIndex,
                        iterationCounter,
                        maxCountIteration,
                        arrayOfCountsCharsInComparingBlock[index]
                    );

                    // Because the list always holds three elements, the Optional returned by min
                    // is never empty and get cannot fail.
                    List<AlgorithmResult> algorithmResults = Arrays.asList(algorithmResultNewPriority, algorithmResultOldPriority, algorithmResultRace);
                    // Density is the share of marked positions among the characters each strategy
                    // consumed, summed over both texts. Lower means the block aligned more
                    // characters as equal.
                    AlgorithmResult resultWithMinDensityOfDifferences = algorithmResults.stream()
                        .min(Comparator.comparingDouble(AlgorithmResult::getDensityOfDifferences)).get();

                    // The chosen block ends either at the text lengths or at a pair of equal
                    // characters, and the next round's equal-skip starts from there.
                    oldVersionIndex = resultWithMinDensityOfDifferences.getOldVersionSequenceEndIndex();
                    newVersionIndex = resultWithMinDensityOfDifferences.getNewVersionSequenceEndIndex();
                    // Adopting the winner's counter makes the cap count the outer rounds plus the
                    // inner rounds of the chosen strategy only, not those of the discarded ones.
                    iterationCounter = resultWithMinDensityOfDifferences.getIterationCounter();
                    // Blocks never overlap, because each starts where the previous one ended, so
                    // putAll only adds new positions.
                    compareResult.getOldVersionNumberCharToDiffTypeMap().putAll(resultWithMinDensityOfDifferences.getOldVersionNumberCharToDiffTypeMap());
                    compareResult.getNewVersionNumberCharToDiffTypeMap().putAll(resultWithMinDensityOfDifferences.getNewVersionNumberCharToDiffTypeMap());
                }
            }

            // Only positions present in the adopted maps are written; every other index keeps
            // whatever symbol the container already held.
            for (Map.Entry<Integer, Integer> entry : newVersionNumberCharToDiffTypeMap.entrySet()) {
                newVersion.getArrayOfDiffResultSymbols().set(
                    entry.getKey(),
                    entry.getValue()
                );
            }
            for (Map.Entry<Integer, Integer> entry : oldVersionNumberCharToDiffTypeMap.entrySet()) {
                oldVersion.getArrayOfDiffResultSymbols().set(
                    entry.getKey(),
                    entry.getValue()
                );
            }

        } else if (StringUtils.isNotBlank(oldVersion.getText())) {
            // Only the old text has content, so every one of its characters is labelled deleted.
            // When both texts are blank, neither branch runs and nothing is written.
            for (int ind = 0; ind < oldVersion.getText().length(); ind++) {
                oldVersion.getArrayOfDiffResultSymbols().set(ind, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
            }
        } else if (StringUtils.isNotBlank(newVersion.getText())) {
            // Only the new text has content, so every one of its characters is labelled created.
            for (int ind = 0; ind < newVersion.getText().length(); ind++) {
                newVersion.getArrayOfDiffResultSymbols().set(ind, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
            }
        }
    }

    /**
     * Resync strategy that favours the new text: it scans forward until the current new character
     * has already been seen in the scanned old window. It repeats this block by block until both
     * texts have advanced at least minCountOfCharsInBlockData characters or one text ends. The
     * caller's cursors are not changed; the end indices, marks, updated counter and density are
     * returned in an AlgorithmResult.
     */
    private AlgorithmResult applyNewFilePriorityAlgorithm(
        TextElementContainer oldVersion,
        TextElementContainer newVersion,
        int oldVersionStartIndex,
        int newVersionStartIndex,
        long iterationCounter,
        long maxCountIteration,
        int minCountOfCharsInBlockData
    ) {

        int oldVersionIndex = oldVersionStartIndex;
        int newVersionIndex = newVersionStartIndex;
        AlgorithmResult algorithmResult = new AlgorithmResult();
        // The block keeps growing while either side has consumed fewer characters than the
        // minimum. With the default of 100, the block continues until both texts have moved 100
        // characters past their starts.
        boolean oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
        boolean newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
        // Being true on entry, this guarantees at least one round even when the minimum is zero or
        // negative.
        boolean bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {

            // The counter arrives from the caller, so this strategy's rounds count against the
            // same per-pass cap.
            iterationCounter++;
            if (iterationCounter > maxCountIteration) {
                throw new IllegalStateException(
                    String.format(
                        "Infinite loop was detected. Comparison took too many iterations: %d. This value is larger than max length of compared texts.",
                        iterationCounter
                    )
                );
            }

            while (oldVersionIndex < oldVersion.getText().length()
                && newVersionIndex < newVersion.getText().length()
                && CharUtils.compare(oldVersion.getText().charAt(oldVersionIndex), newVersion.getText().charAt(newVersionIndex)) == 0) {
                oldVersionIndex++;
                newVersionIndex++;
            }

            // The same tail handling as the outer loop, but the marks go into this strategy's own
            // result so that they count in its density.
            if (checkEndOfBothFiles(
                oldVersion,
                newVersion,
                oldVersionIndex,
                newVersionIndex,
                algorithmResult.getOldVersionNumberCharToDiffTypeMap(),
                algorithmResult.getNewVersionNumberCharToDiffTypeMap()
            )) {
                // Both cursors jump to the ends because the tail of the longer side has just been
                // marked. The returned end indices then show the caller that nothing is left, and
                // the density denominators cover the marked tail.
                newVersionIndex = newVersion.getText().length();
                oldVersionIndex = oldVersion.getText().length();
                break;
            }

            // For each character, these maps hold the index of its first occurrence in the scanned
            // window of each text.
            Map<Character, Integer> oldVersionElemNearestOccurrenceMap = new HashMap<>();
            Map<Character, Integer> newVersionElemNearestOccurrenceMap = new HashMap<>();
            // On entry both cursors point at differing characters, because the equal-skip stopped
            // there and checkEndOfBothFiles confirmed that both texts still have characters. This
            // means no match can occur on the first scan step.
            int oldVersionSequenceIndex = oldVersionIndex;
            int newVersionSequenceIndex = newVersionIndex;
            int oldVersionSequenceEndIndex = oldVersionIndex;
            int newVersionSequenceEndIndex = newVersionIndex;


            // Both scan cursors move in lockstep. A cursor that reaches its text's last character
            // stays there while the other keeps advancing, so charAt stays within bounds.
            while (oldVersionSequenceIndex < oldVersion.getText().length() || newVersionSequenceIndex < newVersion.getText().length()) {

                char oldVersionElem = oldVersion.getText().charAt(oldVersionSequenceIndex);
                char newVersionElem = newVersion.getText().charAt(newVersionSequenceIndex);

                // Only the first sighting is stored, so a resync always uses the nearest
                // occurrence of a character.
                if (!oldVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    oldVersionElemNearestOccurrenceMap.put(oldVersionElem, oldVersionSequenceIndex);
                }
                if (!newVersionElemNearestOccurrenceMap.containsKey(newVersionElem)) {
                    newVersionElemNearestOccurrenceMap.put(newVersionElem, newVersionSequenceIndex);
                }


                // The new-priority stop rule is illustrated with offsets from the block start: old
                // "abc" against new "xa". Step 0 records a and x with no hit. At step 1 the new
                // character a is already in the old map at 0, so the old end is 0 and the new end
                // is 1, and the new "x" becomes a created span.
                if (oldVersionElemNearestOccurrenceMap.containsKey(newVersionElem)) {
                    oldVersionSequenceEndIndex = oldVersionElemNearestOccurrenceMap.get(newVersionElem);
                    newVersionSequenceEndIndex = newVersionSequenceIndex;
                    break;
                }

                // When both cursors sit on their last characters, both are pushed past the end,
                // which ends the scan without a match.
                if (oldVersionSequenceIndex + 1 == oldVersion.getText().length() && newVersionSequenceIndex + 1 == newVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                    continue;
                }

                // Old "xy" against new "pqrs" shows the stuck cursor: the old cursor stops at y
                // while the new cursor moves on to s.
                if (oldVersionSequenceIndex + 1 < oldVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                }
                if (newVersionSequenceIndex + 1 < newVersion.getText().length()) {
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                }
            }

            // No resync character was found anywhere, so the whole remainder of both texts becomes
            // one difference span.
            if (oldVersionSequenceIndex == oldVersion.getText().length() && newVersionSequenceIndex == newVersion.getText().length()) {
                oldVersionSequenceEndIndex = oldVersionSequenceIndex;
                newVersionSequenceEndIndex = newVersionSequenceIndex;
            }

            // The marks for the span from the cursors up to the resync point are written into this
            // strategy's maps.
            processFoundSequenceForAlgorithmWithPriority(
                oldVersionIndex,
                newVersionIndex,
                oldVersionSequenceEndIndex,
                newVersionSequenceEndIndex,
                algorithmResult.getOldVersionNumberCharToDiffTypeMap(),
                algorithmResult.getNewVersionNumberCharToDiffTypeMap()
            );

            // The next round resumes at the resync pair, whose characters are equal, so its
            // equal-skip advances at least one character.
            oldVersionIndex = oldVersionSequenceEndIndex;
            newVersionIndex = newVersionSequenceEndIndex;
            oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
            newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
            bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        }
        // These setters report what the block consumed and how many rounds it used, for the caller
        // to adopt if this strategy wins.
        algorithmResult.setIterationCounter(iterationCounter);
        algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
        algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
        // A side with no marks scores 0 even if it did not move, which avoids 0/0. For example, 2
        // marks over 10 old characters plus 3 marks over 12 new characters gives 0.2 + 0.25 =
        // 0.45.
        double oldDensityOfDifferences = (algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);

        double newDensityOfDifferences = (algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
        algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);

        return algorithmResult;
    }

    /**
     * Applied an algorithm of text difference finding, which assume that old file elements has higher priority then new
     * file elements
     *
     * @param oldVersion old version of text
     * @param newVersion new version of text
     * @return the value containing a list of difference detection result symbols
     */
    @SuppressWarnings("Duplicates")
    private AlgorithmResult applyOldFilePriorityAlgorithm(
        TextElementContainer oldVersion,
        TextElementContainer newVersion,
        int oldVersionStartIndex,
        int newVersionStartIndex,
        long iterationCounter,
        long maxCountIteration,
        int minCountOfCharsInBlockData
    ) {

        // The structure mirrors the new-priority strategy; only the stop rule in the scan differs.
        int oldVersionIndex = oldVersionStartIndex;
        int newVersionIndex = newVersionStartIndex;
        AlgorithmResult algorithmResult = new AlgorithmResult();
        boolean oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
        boolean newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
        boolean bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        // The loop runs at least once and grows the block until both sides pass the minimum or a
        // text ends.
        while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {
            iterationCounter++;
            if (iterationCounter > maxCountIteration) {
                throw new IllegalStateException(
                    String.format(
                        "Infinite loop was detected. Comparison took too many iterations: %d. This value is larger than max length of compared texts.",
                        iterationCounter
                    )
                );
            }

            while (oldVersionIndex < oldVersion.getText().length()
                && newVersionIndex < newVersion.getText().length()
                && CharUtils.compare(oldVersion.getText().charAt(oldVersionIndex), newVersion.getText().charAt(newVersionIndex)) == 0) {
                oldVersionIndex++;
                newVersionIndex++;
            }

            // When a text is exhausted, the remaining tail is marked here and both cursors move to
            // the ends.
            if (checkEndOfBothFiles(
                oldVersion,
                newVersion,
                oldVersionIndex,
                newVersionIndex,
                algorithmResult.getOldVersionNumberCharToDiffTypeMap(),
                algorithmResult.getNewVersionNumberCharToDiffTypeMap()
            )) {
                newVersionIndex = newVersion.getText().length();
                oldVersionIndex = oldVersion.getText().length();
                break;
            }

            // Both maps keep only the nearest occurrence of each character in the scanned windows.
            Map<Character, Integer> oldVersionElemNearestOccurrenceMap = new HashMap<>();
            Map<Character, Integer> newVersionElemNearestOccurrenceMap = new HashMap<>();
            int oldVersionSequenceIndex = oldVersionIndex;
            int newVersionSequenceIndex = newVersionIndex;
            int oldVersionSequenceEndIndex = oldVersionIndex;
            int newVersionSequenceEndIndex = newVersionIndex;


            // The cursors advance in lockstep, and a cursor stays on its last character while the
            // other text continues.
            while (oldVersionSequenceIndex < oldVersion.getText().length() || newVersionSequenceIndex < newVersion.getText().length()) {

                char oldVersionElem = oldVersion.getText().charAt(oldVersionSequenceIndex);
                char newVersionElem = newVersion.getText().charAt(newVersionSequenceIndex);

                if (!oldVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    oldVersionElemNearestOccurrenceMap.put(oldVersionElem, oldVersionSequenceIndex);
                }
                if (!newVersionElemNearestOccurrenceMap.containsKey(newVersionElem)) {
                    newVersionElemNearestOccurrenceMap.put(newVersionElem, newVersionSequenceIndex);
                }


                // The old-priority stop rule is the mirror image: the scan stops once the current
                // old character has been seen in the new window. Old "xa" against new "abc" stops
                // at step 1 with old end 1 and new end 0, so the old "x" is deleted.
                if (newVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    oldVersionSequenceEndIndex = oldVersionSequenceIndex;
                    newVersionSequenceEndIndex = newVersionElemNearestOccurrenceMap.get(oldVersionElem);
                    break;
                }

                // Both cursors are on their last characters, so both move past the end and the
                // scan finishes unmatched.
                if (oldVersionSequenceIndex + 1 == oldVersion.getText().length() && newVersionSequenceIndex + 1 == newVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                    continue;
                }

                if (oldVersionSequenceIndex + 1 < oldVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                }
                if (newVersionSequenceIndex + 1 < newVersion.getText().length()) {
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                }
            }

            // No resync was found, so the rest of both texts forms a single span.
            if (oldVersionSequenceIndex == oldVersion.getText().length() && newVersionSequenceIndex == newVersion.getText().length()) {
                oldVersionSequenceEndIndex = oldVersionSequenceIndex;
                newVersionSequenceEndIndex = newVersionSequenceIndex;
            }

            // The span is labelled by the same rules as the new-priority strategy.
            processFoundSequenceForAlgorithmWithPriority(
                oldVersionIndex,
                newVersionIndex,
                oldVersionSequenceEndIndex,
                newVersionSequenceEndIndex,
                algorithmResult.getOldVersionNumberCharToDiffTypeMap(),
                algorithmResult.getNewVersionNumberCharToDiffTypeMap()
            );

            // Progress is kept because the resync pair is equal and is consumed by the next
            // equal-skip.
            oldVersionIndex = oldVersionSequenceEndIndex;
            newVersionIndex = newVersionSequenceEndIndex;
            oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
            newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
            bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        }
        algorithmResult.setIterationCounter(iterationCounter);
        algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
        algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
        // The density formula is identical in all three strategies, so their results are
        // comparable.
        double oldDensityOfDifferences = (algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);

        double newDensityOfDifferences = (algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
        algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);

        return algorithmResult;
    }

    /**
     * Applied an algorithm of text difference finding, which assume that old and new file elements have an equal priority
     *
     * @param oldVersion old version of text
     * @param newVersion new version of text
     * @return the value containing a list of difference detection result symbols
     */
    @SuppressWarnings("Duplicates")
    private AlgorithmResult applyRaceAlgorithm(
        TextElementContainer oldVersion,
        TextElementContainer newVersion,
        int oldVersionStartIndex,
        int newVersionStartIndex,
        long iterationCounter,
        long maxCountIteration,
        int minCountOfCharsInBlockData
    ) {

        // The race strategy stops at the first step where either rule fires. It also labels a span
        // differently from the priority strategies, as described below.
        int oldVersionIndex = oldVersionStartIndex;
        int newVersionIndex = newVersionStartIndex;
        AlgorithmResult algorithmResult = new AlgorithmResult();
        boolean oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
        boolean newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
        boolean bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        // The entry and growth rules match those of the two priority strategies.
        while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {

            iterationCounter++;
            if (iterationCounter > maxCountIteration) {
                throw new IllegalStateException(
                    String.format(
                        "Infinite loop was detected. Comparison took too many iterations: %d. This value is larger than max length of compared texts.",
                        iterationCounter
                    )
                );
            }

            while (oldVersionIndex < oldVersion.getText().length()
                && newVersionIndex < newVersion.getText().length()
                && CharUtils.compare(oldVersion.getText().charAt(oldVersionIndex), newVersion.getText().charAt(newVersionIndex)) == 0) {
                oldVersionIndex++;
                newVersionIndex++;
            }

            if (checkEndOfBothFiles(
                oldVersion,
                newVersion,
                oldVersionIndex,
                newVersionIndex,
                algorithmResult.getOldVersionNumberCharToDiffTypeMap(),
                algorithmResult.getNewVersionNumberCharToDiffTypeMap()
            )) {
                newVersionIndex = newVersion.getText().length();
                oldVersionIndex = oldVersion.getText().length();
                break;
            }

            // These record first occurrences so that both stop rules can be tested on every step.
            Map<Character, Integer> oldVersionElemNearestOccurrenceMap = new HashMap<>();
            Map<Character, Integer> newVersionElemNearestOccurrenceMap = new HashMap<>();

            int oldVersionSequenceIndex = oldVersionIndex;
            int newVersionSequenceIndex = newVersionIndex;

            int oldVersionSequenceEndIndex = oldVersionIndex;
            int newVersionSequenceEndIndex = newVersionIndex;
            while (oldVersionSequenceIndex < oldVersion.getText().length() || newVersionSequenceIndex < newVersion.getText().length()) {

                // The cursors are always in bounds here, because a finished side stays on its last
                // index.
                char oldVersionElem = oldVersion.getText().charAt(oldVersionSequenceIndex);
                char newVersionElem = newVersion.getText().charAt(newVersionSequenceIndex);

                if (!oldVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    oldVersionElemNearestOccurrenceMap.put(oldVersionElem, oldVersionSequenceIndex);
                }
                if (!newVersionElemNearestOccurrenceMap.containsKey(newVersionElem)) {
                    newVersionElemNearestOccurrenceMap.put(newVersionElem, newVersionSequenceIndex);
                }

                // Both rules fired on the same step. The candidate whose larger end index is
                // smaller is taken, that is, the resync that consumes less of the farther side.
                if (oldVersionElemNearestOccurrenceMap.containsKey(newVersionElem) && newVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    int oldVersionSequenceEndIndexVar1, newVersionSequenceEndIndexVar1, maxSequenceEndIndexVar1;
                    int oldVersionSequenceEndIndexVar2, newVersionSequenceEndIndexVar2, maxSequenceEndIndexVar2;
                    oldVersionSequenceEndIndexVar1 = oldVersionElemNearestOccurrenceMap.get(newVersionElem);
                    newVersionSequenceEndIndexVar1 = newVersionSequenceIndex;
                    maxSequenceEndIndexVar1 = Math.max(oldVersionSequenceEndIndexVar1, newVersionSequenceEndIndexVar1);

                    oldVersionSequenceEndIndexVar2 = oldVersionSequenceIndex;
                    newVersionSequenceEndIndexVar2 = newVersionElemNearestOccurrenceMap.get(oldVersionElem);
                    maxSequenceEndIndexVar2 = Math.max(oldVersionSequenceEndIndexVar2, newVersionSequenceEndIndexVar2);

                    // On a tie the old-priority candidate wins. For old "ab" against new "ba",
                    // both candidates have a maximum of 1, so old end 1 with new end 0 is taken
                    // and "a" is deleted.
                    if (maxSequenceEndIndexVar1 < maxSequenceEndIndexVar2) {
                        oldVersionSequenceEndIndex = oldVersionSequenceEndIndexVar1;
                        newVersionSequenceEndIndex = newVersionSequenceEndIndexVar1;
                    } else {
                        oldVersionSequenceEndIndex = oldVersionSequenceEndIndexVar2;
                        newVersionSequenceEndIndex = newVersionSequenceEndIndexVar2;
                    }
                    break;
                } else if (oldVersionElemNearestOccurrenceMap.containsKey(newVersionElem)) {
                    oldVersionSequenceEndIndex = oldVersionElemNearestOccurrenceMap.get(newVersionElem);
                    newVersionSequenceEndIndex = newVersionSequenceIndex;
                    break;
                } else if (newVersionElemNearestOccurrenceMap.containsKey(oldVersionElem)) {
                    oldVersionSequenceEndIndex = oldVersionSequenceIndex;
                    newVersionSequenceEndIndex = newVersionElemNearestOccurrenceMap.get(oldVersionElem);
                    break;
                }

                // Both cursors are at their last characters, and stepping past the end ends the
                // scan with no resync.
                if (oldVersionSequenceIndex + 1 == oldVersion.getText().length() && newVersionSequenceIndex + 1 == newVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                    continue;
                }

                if (oldVersionSequenceIndex + 1 < oldVersion.getText().length()) {
                    oldVersionSequenceIndex = oldVersionSequenceIndex + 1;
                }
                if (newVersionSequenceIndex + 1 < newVersion.getText().length()) {
                    newVersionSequenceIndex = newVersionSequenceIndex + 1;
                }
            }

            // Without a resync, the span runs to the end of both texts.
            if (oldVersionSequenceIndex == oldVersion.getText().length() && newVersionSequenceIndex == newVersion.getText().length()) {
                oldVersionSequenceEndIndex = oldVersionSequenceIndex;
                newVersionSequenceEndIndex = newVersionSequenceIndex;
            }


            // Unlike processFoundSequenceForAlgorithmWithPriority, a two-sided span is labelled
            // changed throughout: an old span of 2 and a new span of 5 give 7 changed positions
            // and none created. One-sided spans are still created or deleted.
            if (oldVersionSequenceEndIndex == oldVersionIndex) {
                for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
                    algorithmResult.getNewVersionNumberCharToDiffTypeMap().put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
                }
            } else if (newVersionSequenceEndIndex == newVersionIndex) {
                for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
                    algorithmResult.getOldVersionNumberCharToDiffTypeMap().put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
                }
            } else {
                for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
                    algorithmResult.getNewVersionNumberCharToDiffTypeMap().put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
                for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
                    algorithmResult.getOldVersionNumberCharToDiffTypeMap().put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
            }


            // The next round starts at the equal resync pair.
            oldVersionIndex = oldVersionSequenceEndIndex;
            newVersionIndex = newVersionSequenceEndIndex;
            oldCountCharsInBlockDataLessThenMin = oldVersionIndex - oldVersionStartIndex < minCountOfCharsInBlockData;
            newCountCharsInBlockDataLessThenMin = newVersionIndex - newVersionStartIndex < minCountOfCharsInBlockData;
            bothSequencesAreEmpty = oldVersionIndex == oldVersionStartIndex && newVersionIndex == newVersionStartIndex;
        }
        algorithmResult.setIterationCounter(iterationCounter);
        algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
        algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
        // Every position in a span gets a mark under all three strategies, so the labels do not
        // change the density; only the span boundaries do.
        double oldDensityOfDifferences = (algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);

        double newDensityOfDifferences = (algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0) ? 0 :
            (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
        algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);
        return algorithmResult;
    }


    /**
     * Checks that all characters were used, and processed
     *
     * @param oldVersion                        old version of text
     * @param newVersion                        new version of text
     * @param oldVersionIndex                   current index inside old text
     * @param newVersionIndex                   current index inside new text
     * @param oldVersionNumberCharToDiffTypeMap a map containing a list of difference detection result symbols for the old
     *                                          text
     * @param newVersionNumberCharToDiffTypeMap a map containing a list of difference detection result symbols for the new
     *                                          text
     * @return {@code true} case all characters were processed, otherwise returns {@code false}
     */
    @SuppressWarnings("Duplicates")
    private boolean checkEndOfBothFiles(
        TextElementContainer oldVersion,
        TextElementContainer newVersion,
        int oldVersionIndex,
        int newVersionIndex,
        Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap,
        Map<Integer, Integer> newVersionNumberCharToDiffTypeMap
    ) {
        // Returns true as soon as either cursor reaches its text's end, and false only while both
        // texts have characters left. Old exhausted: the new tail is created.
        if (oldVersionIndex >= oldVersion.getText().length() && newVersionIndex < newVersion.getText().length()) {
            for (int newVerInnerInd = newVersionIndex; newVerInnerInd < newVersion.getText().length(); newVerInnerInd++) {
                newVersionNumberCharToDiffTypeMap.put(newVerInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
            }
            return true;
        } else if (newVersionIndex >= newVersion.getText().length() && oldVersionIndex < oldVersion.getText().length()) {
            for (int oldVerInnerInd = oldVersionIndex; oldVerInnerInd < oldVersion.getText().length(); oldVerInnerInd++) {
                oldVersionNumberCharToDiffTypeMap.put(oldVerInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
            }
            return true;
        } else if (newVersionIndex >= newVersion.getText().length() && oldVersionIndex >= oldVersion.getText().length()) {
            return true;
        }
        return false;
    }

    /**
     * A part of algorithm, which process a difference sequence, and filled maps with a list of difference detection result
     * symbols
     *
     * @param oldVersionIndex                   current index inside old text
     * @param newVersionIndex                   current index inside new text
     * @param oldVersionSequenceEndIndex        end index of deletion sequence/s
     * @param newVersionSequenceEndIndex        end index of creation sequence/s
     * @param oldVersionNumberCharToDiffTypeMap a map containing a list of difference detection result symbols for the old
     *                                          text
     * @param newVersionNumberCharToDiffTypeMap a map containing a list of difference detection result symbols for the new
     *                                          text
     */
    @SuppressWarnings("Duplicates")
    private static void processFoundSequenceForAlgorithmWithPriority(
        int oldVersionIndex,
        int newVersionIndex,
        int oldVersionSequenceEndIndex,
        int newVersionSequenceEndIndex,
        Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap,
        Map<Integer, Integer> newVersionNumberCharToDiffTypeMap
    ) {
        // A span with no old characters is a pure insertion into the new text.
        if (oldVersionSequenceEndIndex == oldVersionIndex) {
            for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
                newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
            }
        } else if (newVersionSequenceEndIndex == newVersionIndex) {
            for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
                oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
            }
        } else {
            // Both sides are non-empty here; their lengths decide how created or deleted marks are
            // mixed with changed ones.
            int sizeOldSequence = oldVersionSequenceEndIndex - oldVersionIndex;
            int sizeNewSequence = newVersionSequenceEndIndex - newVersionIndex;
            // Equal lengths are treated as one-to-one replacement, and every position on both
            // sides is labelled changed.
            if (sizeOldSequence == sizeNewSequence) {
                for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
                    newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
                for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
                    oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
            } else if (sizeOldSequence < sizeNewSequence) {
                // The extra new characters are labelled created at the front of the span. For old
                // length 2 and new length 5, createdCount is 3: new offsets 0 to 2 are created, 3
                // and 4 are changed, and both old characters are changed.
                int createdCount = sizeNewSequence - sizeOldSequence;
                for (int newVersionInnerInd = 0; newVersionInnerInd < sizeNewSequence; newVersionInnerInd++) {
                    if (newVersionInnerInd < createdCount) {
                        newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd + newVersionIndex, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
                    } else {
                        newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd + newVersionIndex, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                    }
                }
                for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
                    oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
            } else {
                for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
                    newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                }
                // The extra old characters are labelled deleted at the front. For old length 4 and
                // new length 1, deletedCount is 3: old offsets 0 to 2 are deleted, offset 3 is
                // changed, and the single new character is changed.
                int deletedCount = sizeOldSequence - sizeNewSequence;
                for (int oldVersionInnerInd = 0; oldVersionInnerInd < sizeOldSequence; oldVersionInnerInd++) {
                    if (oldVersionInnerInd < deletedCount) {
                        oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd + oldVersionIndex, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
                    } else {
                        oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd + oldVersionIndex, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
                    }
                }
            }
        }
    }
}
