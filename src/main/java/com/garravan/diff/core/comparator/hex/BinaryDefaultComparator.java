/*
 * Computes a byte-level diff between two binary containers and records a CREATED, DELETED or
 * CHANGED code per byte position in each container's result-symbol list; when both files have
 * bytes, matching positions are not written. The public compare walks both byte arrays in lockstep
 * and skips equal runs. At each mismatch it asks three local strategies (old-priority,
 * new-priority and a combined race search) to label the next block of at least a given number of
 * bytes, and keeps the one whose labelled fraction is lowest. A full pass is run for every block
 * size in the comparison parameters, and the pass that labels the fewest positions overall is
 * written back. Within a pass the strategies share checkEndOfBothFiles for tails and one iteration
 * budget, and the two priority strategies share processFoundSequenceForAlgorithmWithPriority for
 * labelling.
 */
package com.garravan.diff.core.comparator.hex;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.BinaryElementContainer;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.util.AlgorithmResult;
import com.garravan.diff.core.util.Constants;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>Binary files comparator; implements of base ItemComparator&lt;T&gt; interface.
 * Basically, it uses combination of three algorithms for this purpose:</p>
 * <li>Algorithm which takes priority of an old file during comparing
 * (a difference algorithm is run for the old file to find its difference from a new file).
 * In case where no similarities have been found then the algorithm searches Delete elements for old file and Create elements for a new file.</li>
 * <li>Algorithm which takes priority of a new file by the same analogy with the one described above.
 * </li>
 * <li>Algorithm which tries to find similarities in both the old (the base file) and new file simultaneously.</li>
 * <p>Depending on such parameters as minCountOfCharsInBlockData an appropriate algorithm is determined which shows the least differences for returning.</p>
 */

public class BinaryDefaultComparator extends AbstractItemComparator<BinaryElementContainer>
    implements ItemComparator<BinaryElementContainer> {

  /**
   * Block size used when no parameters are given or their block-size array is empty; each strategy
   * keeps labelling fragments until it has moved at least this many bytes past its start in both
   * files, or has reached an end.
   */
  private static final int MIN_COUNT_OF_CHARS_IN_BLOCK_DATA = 100;

  /**
   * Runs the comparison with null parameters, so exactly one pass with the default block size of
   * 100 is made.
   */
  @Override
  public void compare(BinaryElementContainer oldVersion, BinaryElementContainer newVersion) {
    compare(oldVersion, newVersion, null);
  }

  /**
   * Writes results into both containers' result-symbol lists rather than returning them. When both
   * arrays have bytes it runs the block-based search; when only one side has bytes, every position
   * of that side is marked DELETED (old) or CREATED (new); when both are empty nothing is written.
   */
  @Override
  public void compare(BinaryElementContainer oldVersion, BinaryElementContainer newVersion,
                      ComparisonParameters comparisonParameters) {
    if (ArrayUtils.isNotEmpty(oldVersion.getBytes()) && ArrayUtils.isNotEmpty(newVersion.getBytes())) {
      // Null parameters are allowed and lead to the default block size below.
      int[] arrayOfCountsCharsInComparingBlock = comparisonParameters != null
                                                 ? comparisonParameters.getArrayOfCountsCharsInComparingBlock() : null;
      // A null or empty array from the parameters is replaced by a one-element array holding the
      // default, so the pass loop below runs at least once.
      if (ArrayUtils.isEmpty(arrayOfCountsCharsInComparingBlock)) {
        arrayOfCountsCharsInComparingBlock = new int[1];
        arrayOfCountsCharsInComparingBlock[0] = MIN_COUNT_OF_CHARS_IN_BLOCK_DATA;
      }
      // Best labelling found so far across block sizes; the first pass overwrites these
      // unconditionally, and later passes only when they label fewer positions in total.
      Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap = new HashMap<>();
      Map<Integer, Integer> newVersionNumberCharToDiffTypeMap = new HashMap<>();
      // Each block size gets an independent full pass from index 0, with its own accumulator and
      // iteration budget; passes share nothing but the best-result maps.
      for (int i = 0; i < arrayOfCountsCharsInComparingBlock.length; i++) {
        AlgorithmResult compareResult = new AlgorithmResult();
        long iterationCounter = 0;
        // Upper bound on loop steps for this pass, counting the outer steps here plus the inner
        // steps of whichever strategy wins each round; for files of 10 and 20 bytes it is 2 * 30 +
        // 2 = 62. Every strategy checks it too while running, and exceeding it throws
        // IllegalStateException instead of looping on.
        long maxCountIteration = 2L * ((long) oldVersion.getBytes().length + newVersion.getBytes().length) + 2;
        int oldVersionIndex = 0;
        int newVersionIndex = 0;
        // iterate over both files at same position
        while (true) {
          iterationCounter++;
          if (iterationCounter > maxCountIteration) {
            throw new IllegalStateException(
                String.format("Infinite loop was detected. Comparison took too many iterations: %d. " +
                                  "This value is larger than max length of compared texts.", iterationCounter));
          }
          // iterate over both files at same time
          // find same characters. Pay attention to boundaries of files
          while (oldVersionIndex < oldVersion.getBytes().length && newVersionIndex < newVersion.getBytes().length
                 && new Byte(oldVersion.getBytes()[oldVersionIndex]).compareTo(new Byte(newVersion.getBytes()[newVersionIndex]))
                    == 0) {
            // Skips the run of equal bytes at the current positions; the comparison through Byte
            // objects gives the same result as comparing the two byte values directly, and the
            // length checks stop at the shorter file's end.
            oldVersionIndex++;
            newVersionIndex++;
          }
          //define end of two file lines; pay attention to boundaries of files
          if (checkEndOfBothFiles(oldVersion, newVersion, oldVersionIndex, newVersionIndex,
                                  compareResult.getOldVersionNumberCharToDiffTypeMap(), compareResult.
                                      getNewVersionNumberCharToDiffTypeMap())) {
            // Reached when either index is past its end. checkEndOfBothFiles has already labelled
            // the other file's remaining bytes as CREATED or DELETED in this pass's maps, so the
            // pass is complete and is weighed against the best so far.
            if (i == 0) {
              oldVersionNumberCharToDiffTypeMap = compareResult.getOldVersionNumberCharToDiffTypeMap();
              newVersionNumberCharToDiffTypeMap = compareResult.getNewVersionNumberCharToDiffTypeMap();
            } else {
              // Later passes win only with strictly fewer labelled positions in both files
              // combined, so on a tie the earlier block size is kept; for example, a pass
              // labelling 12 + 8 = 20 positions replaces one labelling 25.
              if (compareResult.getOldVersionNumberCharToDiffTypeMap().size() + compareResult.getNewVersionNumberCharToDiffTypeMap().size() <
                      (oldVersionNumberCharToDiffTypeMap.size() + newVersionNumberCharToDiffTypeMap.size())) {
                oldVersionNumberCharToDiffTypeMap = compareResult.getOldVersionNumberCharToDiffTypeMap();
                newVersionNumberCharToDiffTypeMap = compareResult.getNewVersionNumberCharToDiffTypeMap();
              }
            }
            // Leaves the scanning loop for this block size; the enclosing for loop then starts the
            // next size.
            break;
          }
          //applying of the algorithm which takes priority of an old file
          AlgorithmResult algorithmResultOldPriority = applyOldFilePriorityAlgorithm(oldVersion, newVersion, oldVersionIndex, newVersionIndex, iterationCounter, maxCountIteration,
              arrayOfCountsCharsInComparingBlock[i]);
          //applying of the algorithm which takes priority of a new file
          AlgorithmResult algorithmResultNewPriority = applyNewFilePriorityAlgorithm(oldVersion, newVersion, oldVersionIndex, newVersionIndex, iterationCounter, maxCountIteration, arrayOfCountsCharsInComparingBlock[i]);
          //applying of the algorithm which looks for same text in both files
          AlgorithmResult algorithmResultRace = applyRaceAlgorithm(oldVersion, newVersion, oldVersionIndex, newVersionIndex, iterationCounter, maxCountIteration, arrayOfCountsCharsInComparingBlock[i]);
          // All three strategies start from the same indexes and counter value, and each fills its
          // own new result, so running one does not change the inputs of the others.
          List<AlgorithmResult> algorithmResults = Arrays.asList(algorithmResultNewPriority, algorithmResultOldPriority, algorithmResultRace);
          //choose the algorithm for returning in accordance with density of differences in compared files.
          //for this purpose we search algorithm with minimum density
          AlgorithmResult resultWithMinDensityOfDifferences = algorithmResults.stream()
              .min(Comparator.comparingDouble(result -> result.getDensityOfDifferences())).get();
          // The winner is the result with the smallest summed density, i.e. the lowest fraction of
          // advanced bytes it labelled. The scan resumes where that strategy stopped, which is at
          // least the block size past the current positions in both files unless an end was
          // reached.
          oldVersionIndex = resultWithMinDensityOfDifferences.getOldVersionSequenceEndIndex();
          newVersionIndex = resultWithMinDensityOfDifferences.getNewVersionSequenceEndIndex();
          // Adopting the winner's counter charges only its inner steps to the budget; steps taken
          // by the losing strategies are not carried forward.
          iterationCounter = resultWithMinDensityOfDifferences.getIterationCounter();
          // Labels from the winner are merged into this pass's maps; its keys lie between this
          // round's start and end positions, so they do not overlap keys from earlier rounds.
          compareResult.getOldVersionNumberCharToDiffTypeMap().putAll(resultWithMinDensityOfDifferences.
                                                                          getOldVersionNumberCharToDiffTypeMap());
          compareResult.getNewVersionNumberCharToDiffTypeMap().putAll(resultWithMinDensityOfDifferences.
                                                                          getNewVersionNumberCharToDiffTypeMap());
        }
      }
      // fill former and latter parts of array
      for (Map.Entry<Integer, Integer> entry : newVersionNumberCharToDiffTypeMap.entrySet()) {
        // Only labelled positions are written, by index into the result-symbol list; matched
        // positions keep whatever the list already held.
        newVersion.getArrayOfDiffResultSymbols().set(entry.getKey(), entry.getValue());
      }
      // The old file's labels are written the same way; the two loops touch different containers,
      // so their order does not matter.
      for (Map.Entry<Integer, Integer> entry : oldVersionNumberCharToDiffTypeMap.entrySet()) {
        oldVersion.getArrayOfDiffResultSymbols().set(entry.getKey(), entry.getValue());
      }
    } else if (ArrayUtils.isNotEmpty(oldVersion.getBytes())) {
      // Only the old file has bytes, so every one of its positions is DELETED without any search.
      for (int ind = 0; ind < oldVersion.getBytes().length; ind++) {
        oldVersion.getArrayOfDiffResultSymbols().set(ind, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
      }
    } else if (ArrayUtils.isNotEmpty(newVersion.getBytes())) {
      // Only the new file has bytes, so every position is CREATED; when both are empty neither
      // branch runs and nothing is written.
      for (int ind = 0; ind < newVersion.getBytes().length; ind++) {
        newVersion.getArrayOfDiffResultSymbols().set(ind, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
      }
    }
  }

  /**
   * The algorithm which takes priority of a new file during comparing
   * (a similarity algorithm is run for the new file to find its similarity with an old file).
   * In case where no similarities have been found then the algorithm searches Create elements for a new file and Delete elements for old file.
   */
  private AlgorithmResult applyNewFilePriorityAlgorithm(BinaryElementContainer oldVersion,
                                                        BinaryElementContainer newVersion,
                                                        int oldVersionStartIndex,
                                                        int newVersionStartIndex,
                                                        long iterationCounter,
                                                        long maxCountIteration,
                                                        int minCountOfCharsInBlockData) {
    // Starting at the given positions, this repeatedly skips equal bytes and then scans both files
    // forward together until the current new byte has already been seen in the old file. The bytes
    // before that meeting point are labelled by processFoundSequenceForAlgorithmWithPriority, and
    // the scan restarts from there. The counter passed in is continued rather than reset, and its
    // final value is returned for the caller to adopt.
    int oldVersionIndex = oldVersionStartIndex;
    int newVersionIndex = newVersionStartIndex;
    AlgorithmResult algorithmResult = new AlgorithmResult();
    // bothSequencesAreEmpty starts true, so the loop body runs at least once, even with a block
    // size of zero or less.
    boolean oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
    boolean newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
    boolean bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    // Keeps going until both files have advanced at least minCountOfCharsInBlockData bytes from
    // their start; with 100, advancing 150 in old but only 40 in new still continues. The
    // end-of-file check inside is the other way out.
    while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {
      iterationCounter++;
      if (iterationCounter > maxCountIteration) {
        throw new IllegalStateException(
            String.format("Infinite loop was detected. Comparison took too many iterations: %d. " +
                              "This value is larger than max length of compared texts.", iterationCounter));
      }
      // iterate over both files at same time
      // find same characters. Pay attention to boundaries of files
      while (oldVersionIndex < oldVersion.getBytes().length && newVersionIndex < newVersion.getBytes().length && oldVersion.getBytes()[oldVersionIndex] == newVersion.getBytes()[newVersionIndex]) {
        oldVersionIndex++;
        newVersionIndex++;
      }
      //define end of two file lines; pay attention to boundaries of files
      if (checkEndOfBothFiles(oldVersion, newVersion, oldVersionIndex, newVersionIndex, algorithmResult.getOldVersionNumberCharToDiffTypeMap(), algorithmResult.getNewVersionNumberCharToDiffTypeMap())) {
        // Both indexes are set to the file lengths, so if this result wins, the caller resumes at
        // the end and its own end check finishes the pass; the tail labels are already in this
        // result's maps.
        newVersionIndex = newVersion.getBytes().length;
        oldVersionIndex = oldVersion.getBytes().length;
        break;
      }
      // Each map records the first index at which a byte value appears in its file's scanned
      // window; later duplicates are ignored, so a lookup gives the occurrence nearest the window
      // start.
      Map<Byte, Integer> oldVersionByteNearestOccurrenceMap = new HashMap<>();
      Map<Byte, Integer> newVersionByteNearestOccurrenceMap = new HashMap<>();
      int oldVersionSequenceIndex = oldVersionIndex;
      int newVersionSequenceIndex = newVersionIndex;
      int oldVersionSequenceEndIndex = oldVersionIndex;
      int newVersionSequenceEndIndex = newVersionIndex;
      //find similarity in same areas of two compared file lines
      while (oldVersionSequenceIndex < oldVersion.getBytes().length || newVersionSequenceIndex < newVersion.getBytes().length) {
        // Both scan indexes start inside the files, because the end check above returned false,
        // and the stepping below clamps each at its last index until both reach it, so these reads
        // stay in range.
        byte oldVersionByte = oldVersion.getBytes()[oldVersionSequenceIndex];
        byte newVersionByte = newVersion.getBytes()[newVersionSequenceIndex];
        if (!oldVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          oldVersionByteNearestOccurrenceMap.put(oldVersionByte, oldVersionSequenceIndex);
        }
        if (!newVersionByteNearestOccurrenceMap.containsKey(newVersionByte)) {
          newVersionByteNearestOccurrenceMap.put(newVersionByte, newVersionSequenceIndex);
        }
        // Stop rule that favours the new file: a match is taken as soon as the current new byte
        // has occurred anywhere in the old window, pairing that first old occurrence with the
        // current new position. The first step cannot match, because the skip above left two
        // different bytes there.
        if (oldVersionByteNearestOccurrenceMap.containsKey(newVersionByte)) {
          oldVersionSequenceEndIndex = oldVersionByteNearestOccurrenceMap.get(newVersionByte);
          newVersionSequenceEndIndex = newVersionSequenceIndex;
          break;
        }
        // When both scan indexes are at their last byte they step past the end together, which
        // ends the loop. Otherwise each advances only if it has room, so the shorter file's index
        // waits at its last byte while the longer one keeps going; with lengths 5 and 8 from 0,
        // old sits at 4 while new moves on through 5, 6 and 7.
        if (oldVersionSequenceIndex + 1 == oldVersion.getBytes().length && newVersionSequenceIndex + 1 == newVersion.getBytes().length) {
          oldVersionSequenceIndex++;
          newVersionSequenceIndex++;
        } else {
          if (oldVersionSequenceIndex + 1 < oldVersion.getBytes().length) {
            oldVersionSequenceIndex++;
          }
          if (newVersionSequenceIndex + 1 < newVersion.getBytes().length) {
            newVersionSequenceIndex++;
          }
        }
      }
      //pay attention to boundaries of both files
      if (oldVersionSequenceIndex == oldVersion.getBytes().length && newVersionSequenceIndex == newVersion.getBytes().length) {
        // Reached only when no match was found, since a break leaves both scan indexes inside the
        // files; the whole remainder of both files then becomes the fragment to label.
        oldVersionSequenceEndIndex = oldVersionSequenceIndex;
        newVersionSequenceEndIndex = newVersionSequenceIndex;
      }
      // Labels the old range up to oldVersionSequenceEndIndex and the new range up to
      // newVersionSequenceEndIndex in this result's maps. The scan then continues from the
      // fragment ends, where the two bytes are equal in the matched case.
      processFoundSequenceForAlgorithmWithPriority(oldVersionIndex, newVersionIndex, oldVersionSequenceEndIndex, newVersionSequenceEndIndex, algorithmResult.getOldVersionNumberCharToDiffTypeMap(), algorithmResult.getNewVersionNumberCharToDiffTypeMap());
      oldVersionIndex = oldVersionSequenceEndIndex;
      newVersionIndex = newVersionSequenceEndIndex;
      // Progress is measured from the strategy's start, not from the last fragment, so these flags
      // are cumulative over all fragments in this call.
      oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
      newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
      bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    }
    algorithmResult.setIterationCounter(iterationCounter);
    algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
    algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
    // Density per file is labelled positions divided by bytes advanced. Labels fall only inside
    // the advanced range, so each part lies between 0 and 1 and the divisor is non-zero whenever
    // the map is non-empty. Example: old advanced 120 with 30 labelled and new advanced 100 with
    // 10 labelled gives 0.25 + 0.1 = 0.35.
    double oldDensityOfDifferences = algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);
    double newDensityOfDifferences = algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
    algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);
    return algorithmResult;
  }

  /**
   * The algorithm which takes priority of an old file during comparing
   * (a similarity algorithm is run for the old file to find its similarity with a new file).
   * In case where no similarities have been found then the algorithm searches Delete elements for old file and Create elements for a new file.
   */
  private AlgorithmResult applyOldFilePriorityAlgorithm(BinaryElementContainer oldVersion,
                                                        BinaryElementContainer newVersion,
                                                        int oldVersionStartIndex,
                                                        int newVersionStartIndex,
                                                        long iterationCounter,
                                                        long maxCountIteration,
                                                        int minCountOfCharsInBlockData) {
    // Uses the same loop, end handling, window scan and labelling as the new-priority strategy;
    // only the stop rule differs, and it favours the old file.
    int oldVersionIndex = oldVersionStartIndex;
    int newVersionIndex = newVersionStartIndex;
    AlgorithmResult algorithmResult = new AlgorithmResult();
    boolean oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
    boolean newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
    boolean bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {
      iterationCounter++;
      if (iterationCounter > maxCountIteration) {
        throw new IllegalStateException(
            String.format("Infinite loop was detected. Comparison took too many iterations: %d. " +
                              "This value is larger than max length of compared texts.", iterationCounter));
      }
      // iterate over both files at same time
      while (oldVersionIndex < oldVersion.getBytes().length && newVersionIndex < newVersion.getBytes().length && oldVersion.getBytes()[oldVersionIndex] == newVersion.getBytes()[newVersionIndex]) {
        oldVersionIndex++;
        newVersionIndex++;
      }
      if (checkEndOfBothFiles(oldVersion, newVersion, oldVersionIndex, newVersionIndex, algorithmResult.getOldVersionNumberCharToDiffTypeMap(), algorithmResult.getNewVersionNumberCharToDiffTypeMap())) {
        newVersionIndex = newVersion.getBytes().length;
        oldVersionIndex = oldVersion.getBytes().length;
        break;
      }
      Map<Byte, Integer> oldVersionByteNearestOccurrenceMap = new HashMap<>();
      Map<Byte, Integer> newVersionByteNearestOccurrenceMap = new HashMap<>();
      int oldVersionSequenceIndex = oldVersionIndex;
      int newVersionSequenceIndex = newVersionIndex;
      int oldVersionSequenceEndIndex = oldVersionIndex;
      int newVersionSequenceEndIndex = newVersionIndex;
      while (oldVersionSequenceIndex < oldVersion.getBytes().length || newVersionSequenceIndex < newVersion.getBytes().length) {
        byte oldVersionByte = oldVersion.getBytes()[oldVersionSequenceIndex];
        byte newVersionByte = newVersion.getBytes()[newVersionSequenceIndex];
        if (!oldVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          oldVersionByteNearestOccurrenceMap.put(oldVersionByte, oldVersionSequenceIndex);
        }
        if (!newVersionByteNearestOccurrenceMap.containsKey(newVersionByte)) {
          newVersionByteNearestOccurrenceMap.put(newVersionByte, newVersionSequenceIndex);
        }
        // A match is taken as soon as the current old byte has occurred anywhere in the new
        // window, pairing the current old position with that byte's first index in the new file.
        if (newVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          oldVersionSequenceEndIndex = oldVersionSequenceIndex;
          newVersionSequenceEndIndex = newVersionByteNearestOccurrenceMap.get(oldVersionByte);
          break;
        }
        if (oldVersionSequenceIndex + 1 == oldVersion.getBytes().length && newVersionSequenceIndex + 1 == newVersion.getBytes().length) {
          oldVersionSequenceIndex++;
          newVersionSequenceIndex++;
        } else {
          if (oldVersionSequenceIndex + 1 < oldVersion.getBytes().length) {
            oldVersionSequenceIndex++;
          }
          if (newVersionSequenceIndex + 1 < newVersion.getBytes().length) {
            newVersionSequenceIndex++;
          }
        }
      }
      if (oldVersionSequenceIndex == oldVersion.getBytes().length && newVersionSequenceIndex == newVersion.getBytes().length) {
        oldVersionSequenceEndIndex = oldVersionSequenceIndex;
        newVersionSequenceEndIndex = newVersionSequenceIndex;
      }
      processFoundSequenceForAlgorithmWithPriority(oldVersionIndex, newVersionIndex, oldVersionSequenceEndIndex, newVersionSequenceEndIndex, algorithmResult.getOldVersionNumberCharToDiffTypeMap(), algorithmResult.getNewVersionNumberCharToDiffTypeMap());
      oldVersionIndex = oldVersionSequenceEndIndex;
      newVersionIndex = newVersionSequenceEndIndex;
      oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
      newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
      bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    }
    algorithmResult.setIterationCounter(iterationCounter);
    algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
    algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
    double oldDensityOfDifferences = algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);
    double newDensityOfDifferences = algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
    algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);
    return algorithmResult;
  }

  /**
   * The algorithm which tries to find similarities in both the old (the base file) and new file simultaneously.
   * It specifies a fragment of the old file where some similarities have been found
   * to compare it with a concrete chunk from a new file.
   * Conversely, the algorithm specifies a fragment of a new file where some similarities have been found
   * to compare it then with a concrete chunk from the old file.
   */
  private AlgorithmResult applyRaceAlgorithm(BinaryElementContainer oldVersion,
                                             BinaryElementContainer newVersion,
                                             int oldVersionStartIndex,
                                             int newVersionStartIndex,
                                             long iterationCounter,
                                             long maxCountIteration,
                                             int minCountOfCharsInBlockData) {
    // Same overall loop as the two priority strategies, but each scan step checks both directions
    // and, when both match, picks the closer pairing. Its labelling marks non-empty fragment pairs
    // wholly CHANGED instead of splitting off a created or deleted surplus.
    int oldVersionIndex = oldVersionStartIndex;
    int newVersionIndex = newVersionStartIndex;
    AlgorithmResult algorithmResult = new AlgorithmResult();
    boolean oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
    boolean newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
    boolean bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    while (bothSequencesAreEmpty || oldCountCharsInBlockDataLessThenMin || newCountCharsInBlockDataLessThenMin) {
      iterationCounter++;
      if (iterationCounter > maxCountIteration) {
        throw new IllegalStateException(
            String.format("Infinite loop was detected. Comparison took too many iterations: %d. " +
                              "This value is larger than max length of compared texts.", iterationCounter));
      }
      // iterate over both files at same time
      while (oldVersionIndex < oldVersion.getBytes().length && newVersionIndex < newVersion.getBytes().length && oldVersion.getBytes()[oldVersionIndex] == newVersion.getBytes()[newVersionIndex]) {
        oldVersionIndex++;
        newVersionIndex++;
      }
      if (checkEndOfBothFiles(oldVersion, newVersion, oldVersionIndex, newVersionIndex, algorithmResult.getOldVersionNumberCharToDiffTypeMap(), algorithmResult.getNewVersionNumberCharToDiffTypeMap())) {
        newVersionIndex = newVersion.getBytes().length;
        oldVersionIndex = oldVersion.getBytes().length;
        break;
      }
      Map<Byte, Integer> oldVersionByteNearestOccurrenceMap = new HashMap<>();
      Map<Byte, Integer> newVersionByteNearestOccurrenceMap = new HashMap<>();
      int oldVersionSequenceIndex = oldVersionIndex;
      int newVersionSequenceIndex = newVersionIndex;
      int oldVersionSequenceEndIndex = oldVersionIndex;
      int newVersionSequenceEndIndex = newVersionIndex;
      while (oldVersionSequenceIndex < oldVersion.getBytes().length || newVersionSequenceIndex < newVersion.getBytes().length) {
        byte oldVersionByte = oldVersion.getBytes()[oldVersionSequenceIndex];
        byte newVersionByte = newVersion.getBytes()[newVersionSequenceIndex];
        if (!oldVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          oldVersionByteNearestOccurrenceMap.put(oldVersionByte, oldVersionSequenceIndex);
        }
        if (!newVersionByteNearestOccurrenceMap.containsKey(newVersionByte)) {
          newVersionByteNearestOccurrenceMap.put(newVersionByte, newVersionSequenceIndex);
        }
        // Both bytes at this step have a partner in the other window, which gives two candidate
        // pairings: the new byte with its first old occurrence (Var1), or the old byte with its
        // first new occurrence (Var2).
        if (oldVersionByteNearestOccurrenceMap.containsKey(newVersionByte) && newVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          int oldVersionSequenceEndIndexVar1 = oldVersionByteNearestOccurrenceMap.get(newVersionByte);
          int newVersionSequenceEndIndexVar1 = newVersionSequenceIndex;
          int maxSequenceEndIndexVar1 = Math.max(oldVersionSequenceEndIndexVar1, newVersionSequenceEndIndexVar1);
          int oldVersionSequenceEndIndexVar2 = oldVersionSequenceIndex;
          int newVersionSequenceEndIndexVar2 = newVersionByteNearestOccurrenceMap.get(oldVersionByte);
          int maxSequenceEndIndexVar2 = Math.max(oldVersionSequenceEndIndexVar2, newVersionSequenceEndIndexVar2);
          // The candidate whose larger end index is smaller wins, and Var2 is kept on ties.
          // Example: scanning at old 14 and new 4 with Var1 = (11, 4) and Var2 = (14, 2), the
          // maxima are 11 and 14, so Var1 is chosen.
          if (maxSequenceEndIndexVar1 < maxSequenceEndIndexVar2) {
            oldVersionSequenceEndIndex = oldVersionSequenceEndIndexVar1;
            newVersionSequenceEndIndex = newVersionSequenceEndIndexVar1;
          } else {
            oldVersionSequenceEndIndex = oldVersionSequenceEndIndexVar2;
            newVersionSequenceEndIndex = newVersionSequenceEndIndexVar2;
          }
          break;
        }
        // Only one direction matched, so this check and the next behave like the new-priority and
        // old-priority stop rules respectively.
        if (oldVersionByteNearestOccurrenceMap.containsKey(newVersionByte)) {
          oldVersionSequenceEndIndex = oldVersionByteNearestOccurrenceMap.get(newVersionByte);
          newVersionSequenceEndIndex = newVersionSequenceIndex;
          break;
        }
        if (newVersionByteNearestOccurrenceMap.containsKey(oldVersionByte)) {
          oldVersionSequenceEndIndex = oldVersionSequenceIndex;
          newVersionSequenceEndIndex = newVersionByteNearestOccurrenceMap.get(oldVersionByte);
          break;
        }
        if (oldVersionSequenceIndex + 1 == oldVersion.getBytes().length && newVersionSequenceIndex + 1 == newVersion.getBytes().length) {
          oldVersionSequenceIndex++;
          newVersionSequenceIndex++;
        } else {
          if (oldVersionSequenceIndex + 1 < oldVersion.getBytes().length) {
            oldVersionSequenceIndex++;
          }
          if (newVersionSequenceIndex + 1 < newVersion.getBytes().length) {
            newVersionSequenceIndex++;
          }
        }
      }
      if (oldVersionSequenceIndex == oldVersion.getBytes().length && newVersionSequenceIndex == newVersion.getBytes().length) {
        oldVersionSequenceEndIndex = oldVersionSequenceIndex;
        newVersionSequenceEndIndex = newVersionSequenceIndex;
      }
      // mark the found fragments of both files as created, deleted or changed
      if (oldVersionSequenceEndIndex == oldVersionIndex) {
        // An empty old fragment means pure insertion, so the new fragment is CREATED.
        for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
          algorithmResult.getNewVersionNumberCharToDiffTypeMap().put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
        }
      } else if (newVersionSequenceEndIndex == newVersionIndex) {
        // An empty new fragment means pure removal, so the old fragment is DELETED.
        for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
          algorithmResult.getOldVersionNumberCharToDiffTypeMap().put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
        }
      } else {
        // Both fragments are non-empty. Unlike processFoundSequenceForAlgorithmWithPriority, every
        // byte of both is CHANGED even when the lengths differ, so old 2 and new 5 bytes yield 7
        // CHANGED labels.
        for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
          algorithmResult.getNewVersionNumberCharToDiffTypeMap().put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
        }
        for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
          algorithmResult.getOldVersionNumberCharToDiffTypeMap().put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
        }
      }
      oldVersionIndex = oldVersionSequenceEndIndex;
      newVersionIndex = newVersionSequenceEndIndex;
      oldCountCharsInBlockDataLessThenMin = (oldVersionIndex - oldVersionStartIndex) < minCountOfCharsInBlockData;
      newCountCharsInBlockDataLessThenMin = (newVersionIndex - newVersionStartIndex) < minCountOfCharsInBlockData;
      bothSequencesAreEmpty = (oldVersionIndex == oldVersionStartIndex) && (newVersionIndex == newVersionStartIndex);
    }
    algorithmResult.setIterationCounter(iterationCounter);
    algorithmResult.setNewVersionSequenceEndIndex(newVersionIndex);
    algorithmResult.setOldVersionSequenceEndIndex(oldVersionIndex);
    // Density counts labels of any type, so CHANGED versus CREATED or DELETED makes no difference
    // here; only where fragments end, and so how many bytes are labelled, matters when this result
    // is compared with the priority strategies.
    double oldDensityOfDifferences = algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getOldVersionNumberCharToDiffTypeMap().size() / (oldVersionIndex - oldVersionStartIndex);
    double newDensityOfDifferences = algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() == 0 ? 0.0 : (double) algorithmResult.getNewVersionNumberCharToDiffTypeMap().size() / (newVersionIndex - newVersionStartIndex);
    algorithmResult.setDensityOfDifferences(oldDensityOfDifferences + newDensityOfDifferences);
    return algorithmResult;
  }

  /**
   * Returns true when either index has reached its file's end. If only one has, it labels every
   * remaining byte of the other file as CREATED (new) or DELETED (old) in the given maps. The maps
   * change only in the true case, so a false result leaves them untouched and means both indexes
   * point at real bytes.
   */
  private boolean checkEndOfBothFiles(BinaryElementContainer oldVersion,
                                      BinaryElementContainer newVersion,
                                      int oldVersionIndex,
                                      int newVersionIndex,
                                      Map<Integer, Integer> oldVersionNumberCharToDiffTypeMap,
                                      Map<Integer, Integer> newVersionNumberCharToDiffTypeMap) {
    // if only the old file is ended then mark all remaining symbols from new file as "Create"
    if (oldVersionIndex >= oldVersion.getBytes().length && newVersionIndex < newVersion.getBytes().length) {
      for (int newVerInnerInd = newVersionIndex; newVerInnerInd < newVersion.getBytes().length; newVerInnerInd++) {
        newVersionNumberCharToDiffTypeMap.put(newVerInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
      }
      return true;
    } else if (newVersionIndex >= newVersion.getBytes().length && oldVersionIndex < oldVersion.getBytes().length) {
      // if only the new file is ended then mark all remaining symbols from old file as "Delete"
      for (int oldVerInnerInd = oldVersionIndex; oldVerInnerInd < oldVersion.getBytes().length; oldVerInnerInd++) {
        // Keys run from the old index to the last byte, so a tail of 3 bytes at positions 7 to 9
        // adds three DELETED entries.
        oldVersionNumberCharToDiffTypeMap.put(oldVerInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
      }
      return true;
    } else if (newVersionIndex >= newVersion.getBytes().length && oldVersionIndex >= oldVersion.getBytes().length) {
      // if we approached the end of both files simultaneously
      return true;
    } else {
      // Both indexes are inside their files, which the callers rely on before reading bytes at
      // them.
      return false;
    }
  }

  /**
   * Labels the two fragments, each running from its start index up to its end index exclusive, for
   * the two priority strategies. An empty side makes the other side purely CREATED or DELETED;
   * otherwise the overlap is CHANGED and the longer side's surplus at its front is CREATED or
   * DELETED.
   */
  private void processFoundSequenceForAlgorithmWithPriority(int oldVersionIndex, int newVersionIndex, int oldVersionSequenceEndIndex, int newVersionSequenceEndIndex, Map<Integer, Integer>
      oldVersionNumberCharToDiffTypeMap, Map<Integer, Integer> newVersionNumberCharToDiffTypeMap) {
    if (oldVersionSequenceEndIndex == oldVersionIndex) {
      for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
        newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CREATED));
      }
    } else if (newVersionSequenceEndIndex == newVersionIndex) {
      for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
        oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.DELETED));
      }
    } else {
      // Both sizes are positive here because the two empty cases were handled above.
      int sizeOldSequence = oldVersionSequenceEndIndex - oldVersionIndex;
      int sizeNewSequence = newVersionSequenceEndIndex - newVersionIndex;
      // Equal sizes pair the bytes one to one, so both fragments are wholly CHANGED.
      if (sizeOldSequence == sizeNewSequence) {
        for (int newVersionInnerInd = newVersionIndex; newVersionInnerInd < newVersionSequenceEndIndex; newVersionInnerInd++) {
          newVersionNumberCharToDiffTypeMap.put(newVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
        }
        for (int oldVersionInnerInd = oldVersionIndex; oldVersionInnerInd < oldVersionSequenceEndIndex; oldVersionInnerInd++) {
          oldVersionNumberCharToDiffTypeMap.put(oldVersionInnerInd, Constants.DIFF_TYPE_TO_INTEGER_MAP.get(DiffType.CHANGED));
        }
      } else if (sizeOldSequence < sizeNewSequence) {
        // the surplus at the start of the new fragment is created, the rest is changed
        int createdCount = sizeNewSequence - sizeOldSequence;
        // Offsets here are relative to newVersionIndex. Example: an old fragment of 2 bytes and a
        // new fragment of 5 bytes from index 40 give createdCount 3, so 40 to 42 are CREATED and
        // 43 and 44 are CHANGED, while both old bytes are CHANGED.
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
        // the surplus at the start of the old fragment is deleted, the rest is changed
        int deletedCount = sizeOldSequence - sizeNewSequence;
        // Mirror of the case above: with 6 old bytes from index 10 and 4 new bytes, deletedCount
        // is 2, so 10 and 11 are DELETED and 12 to 15 are CHANGED.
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
