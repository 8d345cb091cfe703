/*
 * Keeps "name#score" strings in the record store "mcr". Callers use slot 1 for the sound setting
 * and slot 2 for the high score. The constructor pre-fills placeholder records so that setRecord
 * has slots to overwrite. readScore splits a record at its first '#'.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * description:Score store class*
 *A record is actually a byte array, so different data
 *type must be encoded and
 *decoded one by one*

 */
public class ScoreStore {

    private RecordStore store;
    private String storeName = "mcr";
    public int firstRecordId = 0;
    public int highScoreSlot = 2;
    public int recordCount = 10;

    public ScoreStore() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // Record IDs start at 1, so a next ID below 4 means fewer than three records were ever
            // added. On a new store the loop adds "Player#0" as IDs 1 through 10.
            if (store.getNextRecordID() < 4) {
                for (int index = store.getNextRecordID(); index <= recordCount; index++) {
                    this.addRecord("Player", "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRecord(String name, String score) {

        StringBuffer buffer = new StringBuffer(String.valueOf(name));
        buffer.append("#");
        buffer.append(score);

        byte[] bytes = buffer.toString().getBytes();

        try {
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecord(String name, String score, int slot) {

        StringBuffer buffer = new StringBuffer(String.valueOf(name));
        buffer.append("#");
        buffer.append(score);

        byte[] bytes = buffer.toString().getBytes();

        try {
            // Writing to an ID that does not exist throws, and the exception is only printed.
            store.setRecord(slot, bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScoreRecord readScore(int id) {

        ScoreRecord record = new ScoreRecord();
        try {
            byte[] bytes = store.getRecord(id);
            String rec = new String(bytes);

            // "pk#150" gives name "pk" and score 150. On any failure the record keeps a null name
            // and a score of 0.
            record.name = rec.substring(0, rec.indexOf("#"));
            record.score =
                    Integer.parseInt(rec.substring(rec.indexOf("#") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return record;
    }
}
