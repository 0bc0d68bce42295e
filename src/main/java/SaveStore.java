/*
 * Keeps game data as eleven UTF strings, one per RecordStore record, in a store that the
 * constructor opens or creates and seeds with defaults when empty. Callers address records by
 * index from 0: readAll returns them all in an array, writeRecord replaces one and appendRecord
 * adds one at the end. GameSettings uses indexes 0 to 4 and Scoreboard 5 to 9. Every method
 * catches its exceptions and returns quietly.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 此類透過RecordStore讀寫遊戲存檔，每條記錄保存一個字串。
 */
public class SaveStore
{
    /**
     * Stays null if opening fails. Later calls then throw inside their try blocks and do nothing.
     */
    private RecordStore store = null;
    RecordEnumeration records = null;

    public SaveStore(int i)
    {
        try
        {
            store = RecordStore.openRecordStore("PingPong2", true);

            records = store.enumerateRecords(null, null, false);
            // An empty store is seeded once with eleven records. A new store numbers records from
            // 1, which is why readAll and writeRecord add 1 to the index.
            if (!records.hasNextElement()) //沒有記錄時建立預設記錄
            {
                appendRecord("0"); // matches played
                appendRecord("0"); // matches won
                appendRecord("0"); // last results
                appendRecord("0"); // player 1 score
                appendRecord("0"); // level
                appendRecord("-1"); // rally number, -1: no saved match
                appendRecord("0"); // points of left
                appendRecord("0"); // points of right
                appendRecord("0"); // opponent character
                appendRecord("0"); // speed
                appendRecord("Y");
            }
        }
        catch (Exception e)
        {
        }
    }

    public String[] readAll()
    {
        // Eleven fixed slots. Slots with no record stay null, and a twelfth record would throw and
        // end the loop, returning what was read so far.
        String[] tmp=new String[11];

        int i=0;
        try
        {
            RecordEnumeration re
                = store.enumerateRecords(null, null, false);

            while (re.hasNextElement())
            {
                re.nextRecord();

                // The enumeration only counts the records; their contents are fetched by id i + 1,
                // which expects ids 1 upward.
                ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(i + 1));
                DataInputStream dis = new DataInputStream(bais);

                tmp[i]=dis.readUTF();
                System.out.println("tmp["+i+"] = "+tmp[i]);

                i++;
            }
        }
        catch (Exception e)
        {
        }

        return tmp;
    }



    /**
     * 寫入記錄
     * tmp 要寫入的字串
     * recordID 記錄索引（從0起算）
     */
    public void writeRecord( String tmp, int recordID ) {
        try
        {
            ByteArrayOutputStream baos =
                new ByteArrayOutputStream();

            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(tmp);

            byte[] b = baos.toByteArray();
            // setRecord replaces the record with an existing id and fails for an id that does not
            // exist; any failure is dropped.
            store.setRecord(recordID+1, b, 0, b.length);

            baos.close();
            dos.flush();
        }
        catch (Exception e) {
        }
    }

    /**
     * 添加記錄
     * tmp 要寫入的字串
     */
    public void appendRecord(String tmp) {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeUTF(tmp);

            byte[] b = baos.toByteArray();
            store.addRecord(b, 0, b.length);

            baos.close();
            dos.flush();
        }
        catch (Exception e) {
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        }
        catch (Exception e){}
    }
}
