/*
 * Keeps one best-score string in the MIDP record store named "topscore" and caches it in topScore.
 * open() creates the store if needed, then either seeds it with a default string or reads record 1
 * into the cache, and loaded makes later calls skip the read. saveScore() writes record 1 through
 * the open store, or opens and closes one itself. getScore() does one open/close cycle to fill the
 * cache on first use. Failures are printed or swallowed, never thrown to callers.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class HighScoreStore {

    /**
     * Null whenever the store is closed, which saveScore uses to decide whether it must open and
     * close one itself.
     */
    static RecordStore store;
    static boolean loaded = false;
    static String topScore;

    private HighScoreStore() {
    }

    /**
     * The default goes in as the first record, which MIDP numbers 1, the ID every later read and
     * write uses.
     */
    private static final void addDefaultRecord() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            try {
                topScore = "A@0/B*0~C^0" + "(D)0!E#0%F&0";
                out.writeUTF(topScore);
                byte[] data = buffer.toByteArray();
                out.close();
                store.addRecord(data, 0, data.length);
            } catch (IOException e) {
                System.out.println(e);
                throw new RecordStoreException();
            }
        } catch (RecordStoreException e) {
            // Closing on failure sets store back to null.
            close();
            System.out.println(e);
        }
    }

    static final void open() {
        try {
            store = RecordStore.openRecordStore("topscore", true);

            // Once loaded, the store is left open and the cache is kept as it is.
            if (loaded) {
                return;
            }
            if (store.getNumRecords() == 0) {
                addDefaultRecord();
            } else {
                byte[] record;
                if ((record = store.getRecord(1)) != null) {
                    try {
                        ByteArrayInputStream buffer = new ByteArrayInputStream(record);
                        DataInputStream in = new DataInputStream(buffer);
                        topScore = in.readUTF();
                        in.close();
                        // A blank stored string is replaced by the default and written back; store
                        // is open here, so saveScore writes without closing it.
                        if (topScore.equals("")) {
                            topScore = "A@0/B*0~C^0" + "(D)0!E#0%F&0";
                            saveScore(topScore);
                        }
                    } catch (IOException e) {
                    }
                }
            }
            loaded = true;
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    static final void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            store = null;
        }
    }

    static final void saveScore(String score) {
        try {
            byte[] data;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                out.writeUTF(score);
                data = buffer.toByteArray();
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
            if (store == null) {

                open();
                // open() prints and swallows its own failures, so a still-null store is the only
                // sign that opening failed.
                if (store == null) {
                    throw new RecordStoreException();
                }
                try {
                    store.setRecord(1, data, 0, data.length);
                } finally {
                    close();
                }
            } else {

                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
        }

        // The cache is updated even when the write failed.
        topScore = score;
    }

    static final String getScore() {
        if (!loaded) {
            open();
            // If open failed and nothing was saved, topScore is still null.
            close();
        }
        return topScore;
    }
}
