/*
 * Defines one message dictionary and hands it over as a KourierDictDef in DictDef. Enum ordinals
 * supply the numeric tag and message codes, glam_tag_list pairs each tag code with a value type,
 * and glam_msg_list lists six message codes, three with a required-tag list. Instance initializers
 * run in textual order before the constructor body, so the req_msg_* lists exist before
 * glam_msg_list reads them, and the three arrays are filled before the constructor takes their
 * lengths. Three further enums hold indicator, transfer-type and event values, each with a fixed
 * order or explicit numbers.
 */
package kmsg;

import com.elranix.kmsg.kourier.ITag;
import com.elranix.kmsg.kourier.KourierDictDef;
import com.elranix.kmsg.kourier.KourierMetaDef;
import com.elranix.kmsg.kourier.KourierMsgDef;
import com.elranix.kmsg.kourier.KourierTagDef;

import kmsg.KTag.KTagType;

import java.util.ArrayList;
import java.util.Arrays;

public class GLAM_Mock
{
    /**
     * Both are 1 and become the first two arguments of the KourierDictDef built in the
     * constructor.
     */
    public final short dictID = 0x1;
    public final short dictVer = 0x1;

    /**
     * Only TAG_KEY_SN is listed. This field must stay above glam_msg_list, which reads it by
     * simple name; Java rejects that forward reference in an initializer.
     */
    ArrayList<ITag> req_msg_set = new ArrayList<>(Arrays.asList(
        GLAM_TagID.TAG_KEY_SN 
    ));

    ArrayList<ITag> req_msg_req = new ArrayList<>(Arrays.asList(
        GLAM_TagID.TAG_KEY_SN 
    ));

    ArrayList<ITag> req_msg_evt = new ArrayList<>(Arrays.asList(
            GLAM_TagID.TAG_KEY_SN 
    ));

    /**
     * Holds one entry per GLAM_TagID constant, 28 in all, in the same order. Each pairs a tag with
     * the KTagType its value is written in. A tag added to GLAM_TagID needs a matching entry here,
     * because the array length becomes the dictionary's tag count.
     */
    final public KourierTagDef[] glam_tag_list = new KourierTagDef[] {
        new KourierTagDef(GLAM_TagID.TAG_KEY_SN,    KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_KEY_BOX,    KTagType.KT_STRING),

        new KourierTagDef(GLAM_TagID.TAG_KEY_SW,     KTagType.KT_STRING),
        new KourierTagDef(GLAM_TagID.TAG_KEY_HW,     KTagType.KT_STRING),
        new KourierTagDef(GLAM_TagID.TAG_KEY_INDICATE,  KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_KEY_BAR,     KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_EVT_TYPE,   KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_SN,    KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_SEQ,   KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_LAT,   KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_LON,   KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_TIME,  KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_TAG,   KTagType.KT_BYTES),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_RADUIS,KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_STATUS,KTagType.KT_STRING),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_OPEN,  KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_CLOSE, KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_LOCK_DESC,  KTagType.KT_STRING),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_TYPE,  KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_START,  KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_END,   KTagType.KT_UINT32),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_ACK,   KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_CNT,   KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_REQ,   KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_TRANS_DURES,   KTagType.KT_UINT8),
        new KourierTagDef(GLAM_TagID.TAG_SRV_NAME,   KTagType.KT_STRING),
        new KourierTagDef(GLAM_TagID.TAG_SRV_PORT,   KTagType.KT_UINT16),
        new KourierTagDef(GLAM_TagID.TAG_BIN_DATA,   KTagType.KT_BYTES)
    };

    /**
     * Message codes come from GLAM_MsgID ordinals, so MSG_SET is 0 and MSG_DATA is 5. The count
     * argument is the list's own size, and 0 with null where no tag list is given.
     */
    final public KourierMsgDef[] glam_msg_list = new KourierMsgDef[] {
        new KourierMsgDef(GLAM_MsgID.MSG_SET.ordinal(), req_msg_set.size(), req_msg_set),
        new KourierMsgDef(GLAM_MsgID.MSG_REQ.ordinal(), req_msg_req.size(), req_msg_req),
        new KourierMsgDef(GLAM_MsgID.MSG_ERR.ordinal(), 0, null),
        new KourierMsgDef(GLAM_MsgID.MSG_EVT.ordinal(), req_msg_evt.size(), req_msg_evt),
        new KourierMsgDef(GLAM_MsgID.MSG_TRANS.ordinal(),0,null),
        new KourierMsgDef(GLAM_MsgID.MSG_DATA.ordinal(), 0, null)
    };

    /**
     * Empty, so the dictionary gets a meta count of 0.
     */
    final public KourierMetaDef[] glam_meta_list = new KourierMetaDef[] {};

    public KourierDictDef DictDef;

    /**
     * There are no explicit numbers, so only ordinals 0 to 2 tell these apart.
     */
    public enum TAG_KEY_INDICATE_Type
    {
        INDICATE_KEY_TRANSFER, INDICATE_KEY_LOCK, INDICATE_KEY_ERROR
    }

    public enum TAG_TRANS_TYPE_Type
    {
        /**
         * The value kept in mask runs from 1 to 6, one above the ordinal. For example,
         * TRANS_TYPE_ACCESS has ordinal 0 but getMask returns 1.
         */
        TRANS_TYPE_ACCESS(1), TRANS_TYPE_COMMISSION(2), TRANS_TYPE_ACCESS_COMM(
        3), TRANS_TYPE_NOAUTH(4), TRANS_TYPE_LATE_AUTH(5), TRANS_TYPE_REPLACE_LATCH(
        6);

        private final int mask;

        private TAG_TRANS_TYPE_Type(final int mask)
        {
            this.mask = mask;
        }

        public int getMask()
        {
            return mask;
        }
    }

    public enum TAG_EVT_TYPE_Type
    {
        /**
         * The numbers are explicit and skip after 17, so ordinal and getMask differ from
         * EVENT_KEY_COMMS_FAILURE on. It has ordinal 18 but value 22, and
         * EVENT_KEY_INIT_COMMS_FAILURE has ordinal 19 but value 25.
         */
        EVENT_KEY_START(0),
        EVENT_KEY_LOCK_DISCOVERY(1),
        EVENT_KEY_OPEN_AUTH(2),
        EVENT_KEY_CLOSE_AUTH(3),
        EVENT_KEY_CLOSE_AUTH_LATE(4),
        EVENT_KEY_OPEN_AUTH_CLOSED(5),
        EVENT_KEY_CLOSE_AUTH_OPENED(6),
        EVENT_KEY_OPEN_ERROR(7),
        EVENT_KEY_CLOSE_ERROR(8),
        EVENT_KEY_OPEN_ATTEMPT(9),
        EVENT_KEY_CLOSE_ATTEMPT(10),
        EVENT_KEY_AUTH_COMM_SUCCESS(11),
        EVENT_KEY_AUTH_COMM_FAILURE(12),
        EVENT_KEY_OPEN_NOTAG(13),
        EVENT_KEY_CLOSE_NOTAG(14),
        EVENT_KEY_TAG_CHECK_ERROR(15),
        EVENT_KEY_DURESS(16),
        EVENT_KEY_TAMPER(17),
        EVENT_KEY_COMMS_FAILURE(22),
        EVENT_KEY_INIT_COMMS_FAILURE(25);

        private final int mask;

        private TAG_EVT_TYPE_Type(final int mask)
        {
            this.mask = mask;
        }

        public int getMask()
        {
            return mask;
        }
    }

    /**
     * intValue returns the ordinal, so position alone sets each tag's numeric ID: TAG_KEY_SN is 0
     * and TAG_BIN_DATA is 27. Inserting or reordering a constant shifts every later ID.
     */
    public enum GLAM_TagID implements ITag
    {
        TAG_KEY_SN, TAG_KEY_BOX,
        TAG_KEY_SW, TAG_KEY_HW, TAG_KEY_INDICATE, TAG_KEY_BAR,
        TAG_EVT_TYPE, TAG_LOCK_SN, TAG_LOCK_SEQ, TAG_LOCK_LAT, TAG_LOCK_LON,
        TAG_LOCK_TIME, TAG_LOCK_TAG, TAG_LOCK_RADUIS, TAG_LOCK_STATUS,
        TAG_LOCK_OPEN, TAG_LOCK_CLOSE, TAG_LOCK_DESC,
        TAG_TRANS_TYPE, TAG_TRANS_START, TAG_TRANS_END,
        TAG_TRANS_ACK, TAG_TRANS_CNT, TAG_TRANS_REQ,
        TAG_TRANS_DURES, TAG_SRV_NAME, TAG_SRV_PORT, TAG_BIN_DATA;

        @Override
        public int intValue()
        {
            return ordinal();
        }
    }

    public enum GLAM_MsgID
    {
        MSG_SET,
        MSG_REQ,
        MSG_ERR,
        MSG_EVT,
        MSG_TRANS,
        MSG_DATA;
    }

    /**
     * With the arrays above, the counts passed are 6 messages, 28 tags and 0 meta entries.
     */
    public GLAM_Mock() {
        KourierDictDef glam_dict_def = new KourierDictDef(dictID, dictVer,
                glam_msg_list.length, glam_tag_list.length, glam_meta_list.length,
                glam_msg_list, glam_tag_list, glam_meta_list);

        this.DictDef = glam_dict_def;
    }
}
