/*
 * Keeps at most capacity byte records in an RMS record store as a ring. Record 1 is a header with
 * the capacity and the next slot to overwrite, and records from 2 on hold data. The constructor
 * loads existing records into a cache, oldest first, and closes the store, and takeCache hands
 * that array over once. Each append opens the store, adds a record until capacity is reached and
 * then overwrites the oldest one, rewrites the header and closes the store again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class RecordRingBuffer
{
    private static final int RECORD_HEADER = 1;
    private static final int RECORD_DATA_START = 2;

    private RecordStore store;
    private int writeIndex;
    private int recordCount;
    private int capacity;
    private String storeName;
    private byte[][] cache;

    public RecordRingBuffer(String name, int maxRecords)
    {
        capacity = maxRecords;
        storeName = name;
        openStore(false);
        if (store != null)
        {
            try
            {
                // Leaves out the header record; an empty store gives -1 and nothing is loaded.
                recordCount = store.getNumRecords() - 1;
                writeIndex = 0;
                if (recordCount > 0)
                    loadRecords();
            }
            catch (Throwable ignored) {}
            closeStore();
        }
    }

    private final void openStore(boolean create)
    {
        if (store == null)
        {
            try
            {
                store = RecordStore.openRecordStore(storeName, create);
            }
            catch (Throwable ignored) {}
        }
    }

    private final void closeStore()
    {
        try
        {
            store.closeRecordStore();
        }
        catch (Throwable ignored) {}
        store = null;
    }

    public final void deleteStore()
    {
        closeStore();
        // A new store starts filling from its first slot again.
        writeIndex = 0;
        try
        {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (Throwable ignored) {}
    }

    private final void loadRecords()
    {
        cache = new byte[capacity][];
        byte[][] allRecords = new byte[recordCount][];
        boolean needsRewrite = false;
        DataInputStream in = null;
        try
        {
            byte[] header = store.getRecord(RECORD_HEADER);
            in = new DataInputStream(new ByteArrayInputStream(header));
            int savedCapacity = in.readInt();
            writeIndex = in.readInt();

            for (int i = 0; i < recordCount; i++)
                allRecords[i] = store.getRecord(i + RECORD_DATA_START);

            // Rotate records to restore chronological order
            if (writeIndex > 0)
            {
                // Rotates right recordCount - writeIndex times so the oldest slot comes first:
                // slots [s0, s1, s2] with writeIndex 1 become [s1, s2, s0].
                for (int r = recordCount - writeIndex; r > 0; r--)
                {
                    byte[] last = allRecords[recordCount - 1];
                    for (int j = recordCount - 2; j >= 0; j--)
                        allRecords[j + 1] = allRecords[j];
                    allRecords[0] = last;
                }
            }

            cache = new byte[ObjectUtils.min(capacity, recordCount)][];
            // If the capacity shrank, only the newest records are kept: 5 records with capacity 3
            // skip 2 and keep the last 3.
            int skip = recordCount - capacity;
            if (skip < 0) skip = 0;
            for (int i = 0; i < cache.length; i++)
            {
                cache[i] = allRecords[i + skip];
                allRecords[i + skip] = null;
            }
            if (savedCapacity != capacity)
                needsRewrite = true;
        }
        catch (Throwable ignored) {}
        try
        {
            in.close();
        }
        catch (Throwable ignored) {}

        // A changed capacity makes the store be deleted and rebuilt from the cache, so the header
        // and slot layout match the new capacity.
        if (needsRewrite)
        {
            deleteStore();
            writeIndex = 0;
            for (int i = 0; i < cache.length; i++)
                append(cache[i]);
        }
    }

    /**
     * Returns the loaded records once; later calls, or calls when nothing was loaded, give null.
     */
    public final byte[][] takeCache()
    {
        byte[][] buffer = this.cache;
        cache = null;
        return buffer;
    }

    public final boolean append(byte[] data)
    {
        boolean success = true;
        if (data != null)
        {
            openStore(true);
            try
            {
                int count = store.getNumRecords() - 1;
                // A new store gets its header first, so the header takes record id 1.
                if (count < 0)
                    writeHeader(true);
                // Below capacity records are added; after that slot writeIndex is overwritten and
                // the index wraps, so capacity 3 with writeIndex 2 overwrites record 4 and moves
                // to slot 0.
                if (capacity > count)
                    store.addRecord(data, 0, data.length);
                else
                {
                    store.setRecord(RECORD_DATA_START + writeIndex, data, 0, data.length);
                    writeIndex++;
                    writeIndex = writeIndex % capacity;
                }
            }
            catch (Throwable ignored) { success = false; }
            // The header is rewritten after each append, even a failed one, so the stored
            // writeIndex follows the in-memory one.
            writeHeader(false);
            closeStore();
        }
        return success;
    }

    private final void writeHeader(boolean create)
    {
        byte[] header = new ByteWriter().putInt(capacity).putInt(writeIndex).toByteArray();
        try
        {
            if (create)
                store.addRecord(header, 0, header.length);
            else
                store.setRecord(RECORD_HEADER, header, 0, header.length);
        }
        catch (Throwable ignored) {}
    }
}
