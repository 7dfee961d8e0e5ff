/*
 * Keeps string values by key in memory and mirrors each one to a single record of an RMS store.
 * The constructor reads every record into values and recordIds; get then reads only memory, while
 * put and remove change memory first and then the record. The key is the text before the first
 * '=', so a key must not contain '=', though a value may. All three methods are synchronized.
 */
package com.jarbull.jbf;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * String values by key, kept in one RMS record store so that they survive a restart. Each record
 * holds "key=value"; get answers null for a key that has no value.
 */
public final class Store {
    private RecordStore recordStore;
    private final Hashtable values = new Hashtable();
    /**
     * A record id per key lets put overwrite a key's record instead of adding a second one.
     */
    private final Hashtable recordIds = new Hashtable();

    public Store(String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                String record = new String(recordStore.getRecord(id), "UTF-8");
                // "a=b=c" gives key "a" and value "b=c". A record without '=' makes substring
                // throw, and the catch below leaves the later records unread.
                String key = record.substring(0, record.indexOf('='));
                values.put(key, record.substring(key.length() + 1));
                recordIds.put(key, new Integer(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized String get(String key) {
        return (String) values.get(key);
    }

    public final synchronized void put(String key, String value) {
        // Memory is updated first, so get answers the new value even when writing the record
        // fails.
        values.put(key, value);
        try {
            byte[] data = (key + "=" + value).getBytes("UTF-8");
            Integer id = (Integer) recordIds.get(key);
            if (id == null) {
                recordIds.put(key, new Integer(recordStore.addRecord(data, 0, data.length)));
            } else {
                recordStore.setRecord(id.intValue(), data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void remove(String key) {
        values.remove(key);
        // The key leaves both tables before the delete, so after a failed delete it is gone in
        // memory but loads again at the next start.
        Integer id = (Integer) recordIds.remove(key);
        try {
            if (id != null) {
                recordStore.deleteRecord(id.intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
