package com.elranix.rsm.config.utilities;

import android.util.Log;

/**
 * One entry of a named meta list: a key (TAG_CAP_LABEL), its value (TAG_CAP_VALUE) and the id
 * (TAG_CAP_ID) that groups entries of one item, e.g. one contact or one camera.
 */
public class MetaListKeyValueClass {
    private String key;
    private String value;
    // long, so the id is sent as a UINT32 like TAG_CAP_ID
    private long id;

    public MetaListKeyValueClass(String key, String value) {
        this(key, value, 0);
    }

    public MetaListKeyValueClass(String key, String value, long id) {
        this.key = key;
        this.value = value;
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getId() {
        return id;
    }

    public void dbgPrint() {
        Log.i("MetaListKeyValueClass", String.format("\nkey   : %s", key) +
                String.format("\nvalue : %s", value) +
                String.format("\nid    : %d", id));
    }
}
