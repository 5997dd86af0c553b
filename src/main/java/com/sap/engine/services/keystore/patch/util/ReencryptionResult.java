/*
 * Counts how many stored entries were already encrypted or were reencrypted, measured against a
 * total set by the caller, and turns those counts into a DataState.
 */
package com.sap.engine.services.keystore.patch.util;

import com.sap.engine.services.keystore.server.KeyStoreServiceFrame;

public class ReencryptionResult {
        private int totalEntries;
        private int alreadyEncrypted;
        private int reencrypted;

        public void setTotalEntries(int totalEntries) {
            this.totalEntries = totalEntries;
        }

        public void incrementAlreadyEncrypted() {
            alreadyEncrypted++;
        }

        public void incrementReencrypted() {
            reencrypted++;
        }

        /**
         * The checks run in order. With 5 total entries, 2 already encrypted plus 3 reencrypted
         * gives ENCRYPTED, 0 of 5 gives UNENCRYPTED, 3 of 5 gives PARTIALLY_ENCRYPTED, and 6 of 5
         * throws. Zero entries with zero counts matches the first check, so it yields ENCRYPTED.
         */
        public DataState evaluateDataState() {
            int totalEncrypted = alreadyEncrypted + reencrypted;
            if (KeyStoreServiceFrame.inDebug()) {
                KeyStoreServiceFrame.dump("Total entries: " + totalEntries +
                        " -- already encrypted: " + alreadyEncrypted + " -- reencrypted: " +
                        reencrypted + " -- total encrypted: " + totalEncrypted);
            }
            if (totalEncrypted == totalEntries) {
                return DataState.ENCRYPTED;
            } else if (totalEntries > 0 && totalEncrypted == 0) {
                return DataState.UNENCRYPTED;
            } else if (totalEncrypted < totalEntries) {
                return DataState.PARTIALLY_ENCRYPTED;
            } else {
                throw new IllegalStateException("Encrypted entries number is invalid");
            }
        }

    }
