/*
 * Wraps one RMS record store held in a public field: open it before reading and close it after, as
 * drawHighScore does. Records come back as strings.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveStore {

    public RecordStore recordStore;

    /**
     * Opens the named store, creating it if absent; a failure prints a trace and the field keeps
     * its previous value.
     */
    public final void open(String path) {
        System.out.println(" open record store***************");
        try {
            recordStore = RecordStore.openRecordStore(path, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void close() {
        System.out.println("  close the records ");
        try {
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads IDs 1 to getNumRecords into a buffer that grows to fit the largest record seen; each
     * string uses only the byte count getRecord returns. An exception ends the loop, returning
     * what was read.
     */
    public final Vector readRecords() {
        int rsize = 0;
        Vector items = new Vector();
        try {
            byte b[] = new byte[4];
            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                if (recordStore.getRecordSize(i) > b.length) {
                    b = new byte[recordStore.getRecordSize(i)];
                }
                rsize = recordStore.getRecord(i, b, 0);
                items.addElement(new String(b, 0, rsize));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * Deletes the named store only when the device lists some store; a failure just prints a
     * trace.
     */
    public static void deleteStore(String recordstorename) {
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(recordstorename);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Enumerates with a ScoreFilter and no comparator, keeping the first five matches in
     * enumeration order.
     */
    public final Vector readTopScores() {
        RecordEnumeration enumeration;
        Vector topScores = new Vector();
        try {
            if (recordStore.getNumRecords() > 0) {
                ScoreFilter scoreFilter = new ScoreFilter(this);
                enumeration = recordStore.enumerateRecords(null, scoreFilter, false);
                while (enumeration.hasNextElement()) {
                    String score = new String(enumeration.nextRecord());
                    if (topScores.size() < 5) {// just add top 5 scores to
                        // the list
                        topScores.addElement(score);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return topScores;
    }

}
