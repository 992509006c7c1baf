/*
 * Reads and edits a named key/value list on the remote side through the shared Communication
 * instance. getMetaList blocks in CommunicationUtils.requestDataTimeout on the inner request's
 * signal object. When handleTags is given the tags of a reply, it appends one entry for each tag
 * group whose name matches, and onReady wakes the waiting thread. get then hands over a copy of
 * the collected entries and empties the list. sendMetaList and sendRemove build MSG_SET and
 * MSG_DEL messages directly and do not wait for any reply.
 */
package com.elranix.rsm.config.utilities;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;

import java.util.ArrayList;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM.RSM_TagID;

import static kmsg.rsm.RSM.RSM_MsgID.MSG_DEL;
import static kmsg.rsm.RSM.RSM_MsgID.MSG_REQ;
import static kmsg.rsm.RSM.RSM_MsgID.MSG_SET;
import static kmsg.rsm.RSM.RSM_TagID.TAG_CAP_ID;
import static kmsg.rsm.RSM.RSM_TagID.TAG_CAP_LABEL;
import static kmsg.rsm.RSM.RSM_TagID.TAG_CAP_VALUE;
import static kmsg.rsm.RSM.RSM_TagID.TAG_METALIST;
import static kmsg.rsm.RSM.RSM_TagID.TAG_METALIST_NAME;

public class MetaListRequest {

    /**
     * Created once and reused by every getMetaList call on this object; get clears its collected
     * entries after each successful read.
     */
    private final MetaListCommunicationRequest request;
    private String metaListName;

    public MetaListRequest(String metaListName) {
        this.request = new MetaListCommunicationRequest();
        this.metaListName = metaListName;
    }

    /**
     * Returns null for a null or empty name, and also when no reply is ready after
     * requestDataTimeout's attempts: at most two sends, each waiting up to 5000 ms.
     */
    public ArrayList<MetaListKeyValueClass> getMetaList() {
        if (metaListName == null || metaListName.equals("")) {
            return null;
        }
        boolean status;

        status = CommunicationUtils.requestDataTimeout(request, 5000);
        if (status) {
            return request.get();
        }

        return null;
    }

    /**
     * All entries go into one MSG_SET message, five tags per entry in this order: list marker,
     * list name, label, id, value. An empty list still sends a message that has no tags.
     */
    public void sendMetaList(ArrayList<MetaListKeyValueClass> data) {
        KTagFactory factory = new KTagFactory();
        KMsg kMsg = new KMsg(MSG_SET.ordinal());
        for (MetaListKeyValueClass variable : data) {
            kMsg.addTag(factory.createKTag(TAG_METALIST.ordinal()));
            kMsg.addTag(factory.createKTag(TAG_METALIST_NAME.ordinal(), metaListName));
            kMsg.addTag(factory.createKTag(TAG_CAP_LABEL.ordinal(), variable.getKey()));
            kMsg.addTag(factory.createKTag(TAG_CAP_ID.ordinal(), variable.getId()));
            if (variable.getValue() != null) {
                kMsg.addTag(factory.createKTag(TAG_CAP_VALUE.ordinal(), variable.getValue()));
            } else {
                // A null value is sent as an empty string, so the value tag is always present.
                kMsg.addTag(factory.createKTag(TAG_CAP_VALUE.ordinal(), ""));
            }
        }
        Communication.getInstance().sendKMessage(kMsg);
    }

    /**
     * The entry is identified by list name, label and id only; no value tag is sent.
     */
    public void sendRemove(MetaListKeyValueClass data) {
        KTagFactory factory = new KTagFactory();
        KMsg kMsg = new KMsg(MSG_DEL.ordinal());
        kMsg.addTag(factory.createKTag(TAG_METALIST.ordinal()));
        kMsg.addTag(factory.createKTag(TAG_METALIST_NAME.ordinal(), metaListName));
        kMsg.addTag(factory.createKTag(TAG_CAP_LABEL.ordinal(), data.getKey()));
        kMsg.addTag(factory.createKTag(TAG_CAP_ID.ordinal(), data.getId()));
        Communication.getInstance().sendKMessage(kMsg);
    }

    private class MetaListCommunicationRequest extends CommunicationRequest {

        /**
         * Filled by handleTags and emptied by get, so entries from one reply do not carry into the
         * next read.
         */
        private ArrayList<MetaListKeyValueClass> metaDataList;

        MetaListCommunicationRequest() {
            this.metaDataList = new ArrayList<>();
        }

        @Override
        public KMsg request() {
            // Uses the tag factory inherited from CommunicationRequest; the outer sendMetaList and
            // sendRemove make their own instead.
            KMsg kMsg = new KMsg(MSG_REQ.ordinal());
            kMsg.addTag(factory.createKTag(TAG_METALIST.ordinal()));
            kMsg.addTag(factory.createKTag(TAG_METALIST_NAME.ordinal(), metaListName));
            return kMsg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM_TagID mTagID) {
            return TAG_METALIST == mTagID;
        }

        @Override
        public void onReady() {

            // notify runs while holding the same lock that requestDataTimeout waits on; it wakes
            // one waiting thread.
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        /**
         * Scans every tag in order and keeps the last label, value and id it sees. A name tag that
         * does not match returns false at once and adds nothing. If no name tag is present,
         * nothing is added but the method still returns true. For example, with metaListName "a"
         * and tags NAME "a", LABEL "x", ID 7, VALUE "v", one entry ("x", "v", 7) is added.
         */
        @Override
        public boolean handleTags(RSM_TagID mTagID, ArrayList<KTag> mTags) {
            boolean isMyMessage = false;
            String label = "";
            String value = "";
            // Stays Long.MAX_VALUE, and label and value stay empty, when the group lacks the
            // matching tag.
            long id = Long.MAX_VALUE;

            for (int j = 0; j < mTags.size(); j++) {
                KTag tag = mTags.get(j);
                RSM_TagID myTagID = Communication.toKTagID(tag.getTagID());
                switch (myTagID) {
                    case TAG_METALIST_NAME:
                        if (metaListName.equals(Communication.codec.getString(tag))) {
                            isMyMessage = true;
                        } else {
                            return false;
                        }
                        break;
                    case TAG_CAP_LABEL:
                        label = Communication.codec.getString(tag);
                        break;
                    case TAG_CAP_VALUE:
                        value = Communication.codec.getString(tag);
                        break;
                    case TAG_CAP_ID:
                        id = Communication.codec.getUInt32(tag);
                        break;
                }
            }

            if (isMyMessage) {
                metaDataList.add(new MetaListKeyValueClass(label, value, id));
            }

            return true;
        }

        @Override
        public ArrayList<MetaListKeyValueClass> get() {
            // Gives a copy and clears the internal list, so the caller owns the result. Returns
            // null while the request is not ready.
            if (isReady()) {
                ArrayList<MetaListKeyValueClass> metaDataListTmp = new ArrayList<>(metaDataList);
                metaDataList.clear();
                return metaDataListTmp;
            } else {
                return null;
            }
        }

    }
}
