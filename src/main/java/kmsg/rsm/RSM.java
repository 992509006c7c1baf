/*
 * Defines a message dictionary for the kourier classes: an enum of tag identifiers, an enum of
 * message identifiers, a set of enums naming the values single tags can take, and three tables
 * built from them. rsm_tag_list pairs each tag with a KTag wire type. rsm_msg_list gives each
 * message id a tag list and count, and rsm_meta_list does the same for a subset of tags typed
 * KT_NULL. The constructor bundles the dictionary id, version, all three arrays and their lengths
 * into one KourierDictDef kept in DictDef. Every numeric id here comes from an enum ordinal, so
 * declaration order is part of the encoding, and callers can reach the shared tables through
 * get().
 */
package kmsg.rsm;

import com.elranix.kmsg.kourier.ITag;
import com.elranix.kmsg.kourier.KourierDictDef;

import java.util.ArrayList;
import java.util.Arrays;

import kmsg.KTag;

/**
 * Holds the dictionary tables as instance fields, so each new RSM() rebuilds every list and array
 * and its own KourierDictDef, while the instance from get() is created once when the class
 * initializes. Field initializers run top to bottom before the constructor body. The req_ lists
 * must stay above the arrays that name them, because Java rejects a simple-name forward reference
 * in a field initializer.
 */
public class RSM {

    /**
     * Tag identifiers. intValue() returns the ordinal, so a tag's number is its position in this
     * list: TAG_BUS_EVT is 0, TAG_DEV_ID is 8, and TAG_SITE_SVP_PORT, the last of the 182
     * constants, is 181. Inserting, removing or reordering a constant renumbers every tag after
     * it, and anything holding the old numbers would then resolve them to different tags.
     * rsm_tag_list follows this same order entry for entry.
     */
    public enum RSM_TagID implements com.elranix.kmsg.kourier.ITag {
        TAG_BUS_EVT,
        /**
         * TAG_ERR_MSGID (1) and TAG_ERR_TAGID (2) are UINT8 in rsm_tag_list. They are the
         * single-tag lists of the meta entries for TAG_ERR_UNKNOWN_MSGID (4) and
         * TAG_ERR_UNKNOWN_TAGID (3). A UINT8 holds 0 to 255, while the highest tag ordinal here is
         * 181 and the highest message ordinal is 5.
         */
        TAG_ERR_MSGID,
        TAG_ERR_TAGID,
        TAG_ERR_UNKNOWN_TAGID,
        TAG_ERR_UNKNOWN_MSGID,
        /**
         * TAG_DEV_CFG (5) is typed KT_NULL and has a meta entry with count 0 and a null list, like
         * most other KT_NULL tags in this enum.
         */
        TAG_DEV_CFG,
        TAG_DEV_STATE,
        TAG_DEV_STATUS,
        /**
         * TAG_DEV_ID (8) is UINT32 and is the only tag in the lists given to MSG_SET, MSG_REQ and
         * MSG_EVT.
         */
        TAG_DEV_ID,
        TAG_DEV_LABEL,
        TAG_DEV_TYPE,
        /**
         * These four count tags (11 to 14) are UINT8 in the table, so each carries a value from 0
         * to 255.
         */
        TAG_DEV_NDISCINPUT,
        TAG_DEV_NDISCOUTPUT,
        TAG_DEV_NANALOGINPUT,
        TAG_DEV_NANALOGOUTPUT,
        /**
         * TAG_IP_CFG (15) and TAG_OP_CFG (16) are both KT_NULL with meta entries. In rsm_meta_list
         * they appear as OP_CFG then IP_CFG, the reverse of this order, which works only because
         * meta entries carry their ordinals explicitly.
         */
        TAG_IP_CFG,
        TAG_OP_CFG,
        TAG_IO_STATE,
        TAG_IO_PNUM,
        TAG_IO_TYPE,
        TAG_IO_DEFAULT_STATE,
        TAG_IO_LABEL,
        TAG_IO_STATUS,
        TAG_PORT_CFG,
        TAG_PORT_TYPE,
        TAG_PORT_PNUM,
        TAG_PORT_LABEL,
        TAG_PORT_STATE,
        TAG_PORT_ALARM_STATUS,
        TAG_SITE_CFG,
        TAG_SITE_ID,
        TAG_SITE_LABEL,
        TAG_SITE_NMS_ADDRESS,
        TAG_SITE_CURR_EVT_SEQ,
        TAG_SITE_LAST_EVT_SEQ,
        TAG_SITE_STATE,
        TAG_EVT_LOG_ENTRY,
        TAG_EVT_SEQ,
        TAG_EVT_TYPE,
        TAG_EVT_TIMESTAMP,
        TAG_EVT_OBJTYPE,
        TAG_EVT_ALARM_STATUS,
        TAG_EVT_OP_STATE,
        TAG_EVT_OPERATION_TYPE,
        TAG_EVT_START_SEQ,
        TAG_EVT_END_SEQ,
        TAG_EVT_START_TIME,
        TAG_EVT_END_TIME,
        TAG_AI_CFG,
        /**
         * These three IO_ tags sit inside the AI_ block rather than with the other IO_ tags. Their
         * ordinals are therefore 49, 50 and 51, right after TAG_AI_CFG at 48, and all three are
         * FLOAT.
         */
        TAG_IO_SAMPLED_VALUE,
        TAG_IO_OFFSET,
        TAG_IO_GAIN,
        TAG_AI_CALCULATED_VALUE,
        TAG_AI_ALARM_LOW_WARN,
        TAG_AI_ALARM_LOW_ERR,
        TAG_AI_ALARM_HIGH_WARN,
        TAG_AI_ALARM_HIGH_ERR,
        TAG_AI_SAMPLE_RATE,
        TAG_AI_REPORT_RATE,
        TAG_AI_DISPLAY_UNIT,
        TAG_AI_SAMPLE_SEQ,
        TAG_AI_SAMPLE_SEQ_START,
        TAG_AI_SAMPLE_SEQ_END,
        TAG_AI_SAMPLE,
        TAG_VERSION,
        /**
         * TAG_MSG_INFO (65) is KT_NULL and has a meta entry. TAG_MSG_INFO_IDX_ONLY (66) is also
         * KT_NULL but is the one KT_NULL tag with no rsm_meta_list entry.
         */
        TAG_MSG_INFO,
        TAG_MSG_INFO_IDX_ONLY,
        /**
         * TAG_DEV_ID_OLD (67) and TAG_DEV_ID_NEW (68) are UINT32, the same type as TAG_DEV_ID. In
         * that order they form the two-tag list of MSG_REP.
         */
        TAG_DEV_ID_OLD,
        TAG_DEV_ID_NEW,
        TAG_MSG_INFO_MAX_REPLIES,
        TAG_SITE_CURR_TREND_SEQ,
        TAG_SITE_LAST_TREND_SEQ,
        TAG_TREND_LOG_ENTRY,
        TAG_ACCESS,
        TAG_ACCESS_SCAN_CODE,
        TAG_AI_ACCEPTABLE_NOISE,
        TAG_AI_TYPE,
        TAG_AO_CFG,
        TAG_AO_TYPE,
        TAG_AO_ALARM_LOW_WARN,
        TAG_AO_ALARM_LOW_ERR,
        TAG_AO_ALARM_HIGH_WARN,
        TAG_AO_ALARM_HIGH_ERR,
        TAG_AO_DISPLAY_UNIT,
        TAG_AO_OUTPUT_VALUE,
        TAG_AO_MAXIMUM_VALUE,
        TAG_AO_MINIMUM_VALUE,
        TAG_AO_OUTPUT_FREQUENCY,
        TAG_PORT_LAST_TOGGLED,
        TAG_NET_IF_CFG,
        TAG_NET_IF_NAME,
        TAG_NET_IF_ADDRESS,
        TAG_NET_IF_NETMASK,
        TAG_NET_IF_GATEWAY,
        TAG_NET_IF_ADDR_METHOD,
        /**
         * TAG_NET_DNS_SERVER (95) and TAG_NET_DNS_DOMAIN (96) are KT_NULL with meta entries, while
         * the neighbouring name and address tags carry KT_STRING values.
         */
        TAG_NET_DNS_SERVER,
        TAG_NET_DNS_DOMAIN,
        TAG_NET_SERVERNAME,
        TAG_NET_DOMAINNAME,
        TAG_NET_DHCP_CFG,
        TAG_NET_DHCP_DOMAIN,
        TAG_NET_SUBNET,
        TAG_NET_NETMASK,
        TAG_NET_ROUTER,
        TAG_NET_DHCP_ADDR_START,
        TAG_NET_DHCP_ADDR_END,
        TAG_NET_PF_CFG,
        TAG_NET_LABEL,
        TAG_NET_PROTOCOL,
        /**
         * TAG_NET_INPORT and TAG_NET_OUTPORT, with TAG_BUS_BAUD and TAG_BUS_PORT below, are the
         * only UINT16 tags, so each carries 0 to 65535. Every other numeric tag is UINT8, UINT32
         * or FLOAT.
         */
        TAG_NET_INPORT,
        TAG_NET_OUTPORT,
        TAG_NET_IP,
        TAG_NET_PRIORITY,
        /**
         * TAG_BUS_SERIAL, TAG_BUS_SNMP, TAG_BUS_TEMPLATES and TAG_BUS_SERIAL_DEV are the KT_NULL
         * tags of this block and each has a meta entry. The remaining BUS_ tags are strings or
         * small integers whose value sets appear in the TAG_BUS_*_Types enums.
         */
        TAG_BUS_SERIAL,
        TAG_BUS_DEVICE,
        TAG_BUS_OWNER,
        TAG_BUS_BAUD,
        TAG_BUS_DATA,
        TAG_BUS_STOP,
        TAG_BUS_NBLOCK,
        TAG_BUS_MODE,
        TAG_BUS_SNMP,
        TAG_BUS_LABEL,
        TAG_BUS_SERIALNUM,
        TAG_BUS_TEMPLATE,
        TAG_BUS_HOST,
        TAG_BUS_COMMUNITY,
        TAG_BUS_VERSION,
        TAG_BUS_TEMPLATES,
        TAG_BUS_MAKE,
        TAG_BUS_MODEL,
        TAG_BUS_TYPE,
        TAG_BUS_SERIAL_DEV,
        TAG_BUS_PATH,
        TAG_BUS_ADDR,
        TAG_BUS_GATE_ADDR,
        TAG_BUS_PORT,
        TAG_BUS_PARITY,
        /**
         * The first five CCD_ tags, RESTART through AC, are KT_NULL with meta entries.
         * TAG_CCD_RANGE, TAG_CCD_DELTA and TAG_CCD_FAN_TYPE are UINT8 and have matching _Types
         * enums below.
         */
        TAG_CCD_RESTART,
        TAG_CCD_CFG,
        TAG_CCD_OVERRIDE,
        TAG_CCD_FAN,
        TAG_CCD_AC,
        TAG_CCD_FILENAME,
        TAG_CCD_LABEL,
        TAG_CCD_TEMP,
        TAG_CCD_RANGE,
        TAG_CCD_INTERNAL,
        TAG_CCD_EXTERNAL,
        TAG_CCD_ACMONITOR,
        TAG_CCD_DELTA,
        TAG_CCD_DELTA_TEMP,
        TAG_CCD_DELTA_MIN,
        TAG_CCD_PRIORITY,
        TAG_CCD_FAN_TYPE,
        /**
         * TAG_LOGIC_CFG, TAG_LOGIC_INPUTS and TAG_LOGIC_OUTPUTS are KT_NULL with meta entries.
         * TAG_LOGIC_OPERATION, TAG_LOGIC_INVERSE and TAG_LOGIC_TYPE are UINT8 with value enums
         * below.
         */
        TAG_LOGIC_CFG,
        TAG_LOGIC_INPUTS,
        TAG_LOGIC_OUTPUTS,
        TAG_LOGIC_ID,
        TAG_LOGIC_OPERATION,
        TAG_LOGIC_INVERSE,
        TAG_LOGIC_LABEL,
        TAG_LOGIC_TYPE,
        TAG_DATETIME_CFG,
        TAG_DATETIME_DATE,
        TAG_DATETIME_TIME,
        TAG_DATETIME_SERVER,
        TAG_DATETIME_CLOCK_SOFTWARE,
        TAG_DATETIME_CLOCK_HARDWARE,
        /**
         * TAG_METALIST, TAG_CAP_DEF and TAG_ADHOC_EVT are KT_NULL with meta entries. The string
         * and UINT32 tags after each of them are ordinary scalar tags.
         */
        TAG_METALIST,
        TAG_METALIST_NAME,
        TAG_CAP_DEF,
        TAG_CAP_LABEL,
        TAG_CAP_VALUE,
        TAG_CAP_ID,
        TAG_ADHOC_EVT,
        TAG_ADHOC_LABEL,
        TAG_ADHOC_VALUE,
        TAG_SITE_CURR_ADHOC_SEQ,
        TAG_SITE_LAST_ADHOC_SEQ,
        TAG_SITE_SVP_ADDRESS,
        /**
         * Last constant, ordinal 181, typed UINT32 in the table, whereas the other port tags are
         * UINT16. A constant added after it takes the next ordinal and leaves every existing
         * number unchanged, but it also needs a new entry at the end of rsm_tag_list to keep the
         * two in step.
         */
        TAG_SITE_SVP_PORT;

        /**
         * Supplies ITag's numeric id from ordinal(), so the number depends only on declaration
         * position and not on the name. For example, TAG_SITE_CFG is the thirtieth constant and
         * returns 29.
         */
        @Override
        public int intValue() {
            return ordinal();
        }
    }

    /**
     * Message identifiers. rsm_msg_list passes each one's ordinal as the message id, giving
     * MSG_SET 0, MSG_REQ 1, MSG_ERR 2, MSG_EVT 3, MSG_DEL 4 and MSG_REP 5. This enum does not
     * implement ITag, so its numbers enter the dictionary only through ordinal() where the table
     * is built, and reordering it renumbers messages the same way.
     */
    public enum RSM_MsgID {
        MSG_SET,
        MSG_REQ,
        MSG_ERR,
        MSG_EVT,
        MSG_DEL,
        MSG_REP
    }

    /**
     * Named values for the UINT8 tag TAG_DEV_STATE. Nothing in this class converts them to bytes,
     * and their ordinals are DISCOVERED 0, MAINTENANCE 1 and OPERATIONAL 2.
     */
    public enum TAG_DEV_STATE_Types {
        TAG_DEV_STATE_DISCOVERED,
        TAG_DEV_STATE_MAINTENANCE,
        TAG_DEV_STATE_OPERATIONAL
    }

    /**
     * OFFLINE has ordinal 0 and ONLINE has ordinal 1.
     */
    public enum TAG_DEV_STATUS_Types {
        TAG_DEV_STATUS_OFFLINE,
        TAG_DEV_STATUS_ONLINE
    }

    /**
     * Eleven device types with ordinals 0 to 10. TAG_DEV_TYPE_OTHER is 9 and not the last, because
     * TAG_DEV_TYPE_GSM follows it at 10.
     */
    public enum TAG_DEV_TYPE_Types {
        TAG_DEV_TYPE_IO,
        TAG_DEV_TYPE_AC,
        TAG_DEV_TYPE_ANALOG,
        TAG_DEV_TYPE_ANALOG_IO,
        TAG_DEV_TYPE_SNMP,
        TAG_DEV_TYPE_MODBUS,
        TAG_DEV_TYPE_DLMS,
        TAG_DEV_TYPE_VEEDER_ROOT,
        TAG_DEV_TYPE_CAMERA,
        TAG_DEV_TYPE_OTHER,
        TAG_DEV_TYPE_GSM
    }

    /**
     * Values for TAG_IO_STATE with an explicit mask. LOW and OFF share mask 0b00, and HIGH and ON
     * share mask 0b01. Their ordinals still differ (0, 1, 2, 3): for example, ON has ordinal 3 but
     * mask 1. Code that maps a mask back to a constant cannot tell LOW from OFF or HIGH from ON.
     */
    public enum TAG_IO_STATE_Types {
        TAG_IO_STATE_LOW(0b00),
        TAG_IO_STATE_HIGH(0b01),
        TAG_IO_STATE_OFF(0b00),
        TAG_IO_STATE_ON(0b01);

        /**
         * Bit value given in each constant's declaration. It is fixed per constant and independent
         * of ordinal().
         */
        private final int mask;

        /**
         * Enum constructors are implicitly private, so the four declarations above are the only
         * places a mask is set.
         */
        TAG_IO_STATE_Types(final int mask) {
            this.mask = mask;
        }

        /**
         * Returns the declared bit value, 0 or 1 for the current constants, rather than the
         * ordinal.
         */
        public int getMask() {
            return mask;
        }
    }

    /**
     * IO kinds in declaration order, ACMON_IN 0 through ANALOG_OUT 4. This numbering differs from
     * TAG_PORT_TYPE_Types, where 0 is UNKNOWN and DISCRETE_INPUT is 1.
     */
    public enum TAG_IO_TYPE_Types {
        TAG_IO_TYPE_ACMON_IN,
        TAG_IO_TYPE_DISCRETE_IN,
        TAG_IO_TYPE_RELAY_OUT,
        TAG_IO_TYPE_ANALOG_IN,
        TAG_IO_TYPE_ANALOG_OUT
    }

    /**
     * Ordinals are DISCOVERED 0, MAINTENANCE 1 and the last constant 2, the same pattern as the
     * device, port, site and event state enums.
     */
    public enum TAG_IO_STATUS_Types {
        TAG_IO_STATUS_DISCOVERED,
        TAG_IO_STATUS_MAINTENANCE,
        TAG_IO_STATUS_OPREATIONAL
    }

    /**
     * Port kinds starting with UNKNOWN at 0, so DISCRETE_INPUT is 1 and ANALOG_OUTPUT is 4.
     */
    public enum TAG_PORT_TYPE_Types {
        TAG_PORT_TYPE_UNKNOWN,
        TAG_PORT_TYPE_DISCRETE_INPUT,
        TAG_PORT_TYPE_DISCRETE_OUTPUT,
        TAG_PORT_TYPE_ANALOG_INPUT,
        TAG_PORT_TYPE_ANALOG_OUTPUT
    }

    public enum TAG_PORT_STATE_Types {
        TAG_PORT_STATE_DISCOVERED,
        TAG_PORT_STATE_MAINTENANCE,
        TAG_PORT_STATE_OPERATIONAL
    }

    /**
     * Port alarm values CLEARED 0, SET 1 and WARN 2. TAG_EVT_ALARM_STATUS_Types below puts UNKNOWN
     * first, so the same state sits one ordinal higher there: SET is 1 here but 2 there. Copying
     * an ordinal from one enum to the other shifts the meaning.
     */
    public enum TAG_PORT_ALARM_STATUS_Types {
        TAG_PORT_ALARM_CLEARED,
        TAG_PORT_ALARM_SET,
        TAG_PORT_ALARM_WARN
    }

    public enum TAG_SITE_STATE_Types {
        TAG_SITE_STATE_DISCOVERED,
        TAG_SITE_STATE_MAINTENANCE,
        TAG_SITE_STATE_OPERATIONAL
    }

    /**
     * Event object kinds with UNKNOWN at 0, then DEVICE 1, PORT 2 and SITE 3.
     */
    public enum TAG_EVT_TYPE_Types {
        TAG_EVT_TYPE_UNKNOWN,
        TAG_EVT_TYPE_DEVICE,
        TAG_EVT_TYPE_PORT,
        TAG_EVT_TYPE_SITE
    }

    /**
     * Event alarm values with UNKNOWN at 0, CLEARED 1, SET 2 and WARN 3.
     */
    public enum TAG_EVT_ALARM_STATUS_Types {
        TAG_EVT_ALARM_UNKNOWN,
        TAG_EVT_ALARM_CLEARED,
        TAG_EVT_ALARM_SET,
        TAG_EVT_ALARM_WARN
    }

    public enum TAG_EVT_OP_STATE_Types {
        TAG_EVT_OP_STATE_DISCOVERED,
        TAG_EVT_OP_STATE_MAINTENANCE,
        TAG_EVT_OP_STATE_OPERATIONAL
    }

    /**
     * Operations with UNKNOWN at 0, then CREATE 1, UPDATE 2, REMOVE 3 and REPLACE 4.
     */
    public enum TAG_EVT_OPERATION_TYPE_Types {
        TAG_EVT_OPERATION_TYPE_UNKNOWN,
        TAG_EVT_OPERATION_TYPE_CREATE,
        TAG_EVT_OPERATION_TYPE_UPDATE,
        TAG_EVT_OPERATION_TYPE_REMOVE,
        TAG_EVT_OPERATION_TYPE_REPLACE
    }

    /**
     * Analog input kinds UNKNOWN 0, DUMB 1, SMART 2 and GENIUS 3, used as values of the UINT8 tag
     * TAG_AI_TYPE.
     */
    public enum TAG_AI_TYPE_Types {
        TAG_AI_TYPE_UNKNOWN,
        TAG_AI_TYPE_DUMB,
        TAG_AI_TYPE_SMART,
        TAG_AI_TYPE_GENIUS
    }

    public enum TAG_AO_TYPE_Types {
        TAG_AO_TYPE_UNKNOWN,
        TAG_AO_TYPE_GENERAL,
        TAG_AO_TYPE_PWM
    }

    /**
     * Who last toggled a port, from UNKNOWN 0 to CCD 4. NONE is 1, so 0 and "none" are distinct
     * values.
     */
    public enum TAG_PORT_LAST_TOGGLED_Types {
        TAG_PORT_TOGGLED_UNKNOWN,
        TAG_PORT_TOGGLED_NONE,
        TAG_PORT_TOGGLED_WEBSITE,
        TAG_PORT_TOGGLED_IODRIVER,
        TAG_PORT_TOGGLED_CCD
    }

    /**
     * Address methods NONE 0, DHCP 1, STATIC 2 and PPP 3.
     */
    public enum TAG_NET_IF_ADDR_METHOD_Types {
        TAG_NET_IF_ADDR_METHOD_NONE,
        TAG_NET_IF_ADDR_METHOD_DHCP,
        TAG_NET_IF_ADDR_METHOD_STATIC,
        TAG_NET_IF_ADDR_METHOD_PPP
    }

    public enum TAG_NET_PROTOCOL_Types {
        TAG_NET_PROTOCOL_NONE,
        TAG_NET_PROTOCOL_TCP,
        TAG_NET_PROTOCOL_UDP
    }

    /**
     * Bus owners, ordinals 0 to 4 in declaration order. The names are used exactly as declared.
     */
    public enum TAG_BUS_OWNER_Types {
        TAG_BUS_OWNER_RDD,
        TAG_BUS_OWNER_MDD,
        TAG_BUS_OWNER_DDD,
        TAG_BUS_OWNER_FLDD,
        TAG_BUS_OWNER_TSD
    }

    /**
     * TRUE has ordinal 0 and FALSE has ordinal 1, the reverse of the usual boolean-to-number
     * mapping, so an ordinal cannot be read as a flag.
     */
    public enum TAG_BUS_NBLOCK_Types {
        TAG_BUS_NBLOCK_TRUE,
        TAG_BUS_NBLOCK_FALSE
    }

    /**
     * Serial modes RS232 0, RS485 1 and FOURWIRE 2.
     */
    public enum TAG_BUS_MODE_Types {
        TAG_BUS_MODE_RS232,
        TAG_BUS_MODE_RS485,
        TAG_BUS_MODE_FOURWIRE
    }

    /**
     * Parity NONE 0, EVEN 1, ODD 2, MARK 3 and SPACE 4.
     */
    public enum TAG_BUS_PARITY_Types {
        TAG_BUS_PARITY_NONE,
        TAG_BUS_PARITY_EVEN,
        TAG_BUS_PARITY_ODD,
        TAG_BUS_PARITY_MARK,
        TAG_BUS_PARITY_SPACE
    }

    /**
     * Stop settings by ordinal: ONE 0, ONEFIVE 1 and TWO 2. The ordinal is not the stop-bit count,
     * so TWO is 2 but ONE is 0.
     */
    public enum TAG_BUS_STOP_Types {
        TAG_BUS_STOP_ONE,
        TAG_BUS_STOP_ONEFIVE,
        TAG_BUS_STOP_TWO
    }

    /**
     * RANGE_ONE has ordinal 0 and RANGE_FIVE has ordinal 4, so each ordinal is one less than the
     * word in the name.
     */
    public enum TAG_CCD_RANGE_Types {
        TAG_CCD_RANGE_ONE,
        TAG_CCD_RANGE_TWO,
        TAG_CCD_RANGE_THREE,
        TAG_CCD_RANGE_FOUR,
        TAG_CCD_RANGE_FIVE
    }

    /**
     * DISABLE 0 and ENABLE 1.
     */
    public enum TAG_CCD_DELTA_Types {
        TAG_CCD_DELTA_DISABLE,
        TAG_CCD_DELTA_ENABLE
    }

    public enum TAG_CCD_FAN_TYPE_Types {
        TAG_CCD_FAN_TYPE_SINGLE,
        TAG_CCD_FAN_TYPE_VARIABLE
    }

    /**
     * AND 0 and OR 1, values of the UINT8 tag TAG_LOGIC_OPERATION.
     */
    public enum TAG_LOGIC_OPERATION_Types {
        TAG_LOGIC_OPERATION_AND,
        TAG_LOGIC_OPERATION_OR
    }

    /**
     * NONINVERTED 0 and INVERTED 1.
     */
    public enum TAG_LOGIC_INVERSE_Types {
        TAG_LOGIC_INVERSE_NONINVERTED,
        TAG_LOGIC_INVERSE_INVERTED
    }

    /**
     * Logic types begin with UNKNOWN, so the same kind has a different ordinal than in
     * TAG_DEV_TYPE_Types. For example, IO is 1 here but 0 there, and OTHER is 7 here but 9 there.
     */
    public enum TAG_LOGIC_TYPE_Types {
        TAG_LOGIC_TYPE_UNKNOWN,
        TAG_LOGIC_TYPE_IO,
        TAG_LOGIC_TYPE_AC,
        TAG_LOGIC_TYPE_ANALOG,
        TAG_LOGIC_TYPE_ANALOG_IO,
        TAG_LOGIC_TYPE_SNMP,
        TAG_LOGIC_TYPE_MODBUS,
        TAG_LOGIC_TYPE_OTHER
    }

    /**
     * Dictionary id and version, both 1, passed as the first two arguments to KourierDictDef. They
     * are instance fields, so every RSM carries its own copy of the same values.
     */
    public final short dictID = 1;
    public final short dictVer = 1;

    /**
     * One KourierTagDef per RSM_TagID constant, 182 in all, in the enum's declaration order. The
     * entry at index n is therefore for the tag whose intValue() is n; for example, index 8 is
     * TAG_DEV_ID as KT_UINT32. KT_NULL marks tags with no scalar value type here, and every one of
     * them except TAG_MSG_INFO_IDX_ONLY also appears in rsm_meta_list.
     */
    public final com.elranix.kmsg.kourier.KourierTagDef[] rsm_tag_list = new com.elranix.kmsg.kourier.KourierTagDef[]
            {
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_EVT, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ERR_MSGID, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ERR_TAGID, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ERR_UNKNOWN_TAGID, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ERR_UNKNOWN_MSGID, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_STATUS, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_ID, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_NDISCINPUT, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_NDISCOUTPUT, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_NANALOGINPUT, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_NANALOGOUTPUT, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IP_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_OP_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_PNUM, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_DEFAULT_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_STATUS, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_PNUM, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_ALARM_STATUS, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_ID, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_NMS_ADDRESS, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_CURR_EVT_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_LAST_EVT_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_LOG_ENTRY, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_TIMESTAMP, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_OBJTYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_ALARM_STATUS, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_OP_STATE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_OPERATION_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_START_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_END_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_START_TIME, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_EVT_END_TIME, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_SAMPLED_VALUE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_OFFSET, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_IO_GAIN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_CALCULATED_VALUE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_ALARM_LOW_WARN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_ALARM_LOW_ERR, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_ALARM_HIGH_WARN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_ALARM_HIGH_ERR, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_RATE, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_REPORT_RATE, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_DISPLAY_UNIT, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ_START, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ_END, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_SAMPLE, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_VERSION, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_MSG_INFO, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_MSG_INFO_IDX_ONLY, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_ID_OLD, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DEV_ID_NEW, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_MSG_INFO_MAX_REPLIES, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_CURR_TREND_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_LAST_TREND_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_TREND_LOG_ENTRY, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ACCESS, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ACCESS_SCAN_CODE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_ACCEPTABLE_NOISE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AI_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_ALARM_LOW_WARN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_ALARM_LOW_ERR, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_ALARM_HIGH_WARN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_ALARM_HIGH_ERR, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_DISPLAY_UNIT, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_OUTPUT_VALUE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_MAXIMUM_VALUE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_MINIMUM_VALUE, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_AO_OUTPUT_FREQUENCY, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_PORT_LAST_TOGGLED, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_NAME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_ADDRESS, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_NETMASK, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_GATEWAY, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IF_ADDR_METHOD, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DNS_SERVER, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DNS_DOMAIN, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_SERVERNAME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DOMAINNAME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DHCP_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DHCP_DOMAIN, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_SUBNET, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_NETMASK, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_ROUTER, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DHCP_ADDR_START, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_DHCP_ADDR_END, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_PF_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_PROTOCOL, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_INPORT, KTag.KTagType.KT_UINT16),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_OUTPORT, KTag.KTagType.KT_UINT16),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_IP, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_NET_PRIORITY, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_SERIAL, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_DEVICE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_OWNER, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_BAUD, KTag.KTagType.KT_UINT16),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_DATA, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_STOP, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_NBLOCK, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_MODE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_SNMP, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_SERIALNUM, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_TEMPLATE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_HOST, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_COMMUNITY, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_VERSION, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_TEMPLATES, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_MAKE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_MODEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_TYPE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_SERIAL_DEV, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_PATH, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_ADDR, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_GATE_ADDR, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_PORT, KTag.KTagType.KT_UINT16),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_BUS_PARITY, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_RESTART, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_OVERRIDE, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_FAN, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_AC, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_FILENAME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_TEMP, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_RANGE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_INTERNAL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_EXTERNAL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_ACMONITOR, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_DELTA, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_DELTA_TEMP, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_DELTA_MIN, KTag.KTagType.KT_FLOAT),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_PRIORITY, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CCD_FAN_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_INPUTS, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_OUTPUTS, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_ID, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_OPERATION, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_INVERSE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_LOGIC_TYPE, KTag.KTagType.KT_UINT8),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_CFG, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_DATE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_TIME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_SERVER, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_CLOCK_SOFTWARE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_DATETIME_CLOCK_HARDWARE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_METALIST, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_METALIST_NAME, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CAP_DEF, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CAP_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CAP_VALUE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_CAP_ID, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ADHOC_EVT, KTag.KTagType.KT_NULL),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ADHOC_LABEL, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_ADHOC_VALUE, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_CURR_ADHOC_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_LAST_ADHOC_SEQ, KTag.KTagType.KT_UINT32),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_SVP_ADDRESS, KTag.KTagType.KT_STRING),
                    new com.elranix.kmsg.kourier.KourierTagDef(RSM_TagID.TAG_SITE_SVP_PORT, KTag.KTagType.KT_UINT32)
            };

    /**
     * Tag list for MSG_SET, holding only TAG_DEV_ID. The RSM_TagID array from Arrays.asList is
     * copied into a new resizable ArrayList<ITag>, which the copy constructor accepts because
     * RSM_TagID implements ITag. Its size() is read once when rsm_msg_list is built, so a later
     * change to this list is not reflected in the stored count.
     */
    ArrayList<ITag> req_msg_set = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_DEV_ID}));

    /**
     * Tag list for MSG_REQ with the same single tag as MSG_SET. It is a separate list object, so
     * changing one does not change the other.
     */
    ArrayList<ITag> req_msg_req = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_DEV_ID}));

    /**
     * Tag list for MSG_EVT, again just TAG_DEV_ID, also a separate list object.
     */
    ArrayList<ITag> req_msg_evt = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_DEV_ID}));

    /**
     * Tag list for MSG_REP, holding TAG_DEV_ID_OLD (67) then TAG_DEV_ID_NEW (68), so its count is
     * 2 and it contains no TAG_DEV_ID.
     */
    ArrayList<ITag> req_msg_rep = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_DEV_ID_OLD, RSM_TagID.TAG_DEV_ID_NEW}));

    /**
     * Message definitions in RSM_MsgID order, each built from the ordinal, the tag count and the
     * list. The counts are SET 1, REQ 1, ERR 0, EVT 1, DEL 0 and REP 2. MSG_ERR and MSG_DEL pass a
     * null list rather than an empty one, so code that iterates a definition's list must handle
     * null.
     */
    public final com.elranix.kmsg.kourier.KourierMsgDef[] rsm_msg_list = new com.elranix.kmsg.kourier.KourierMsgDef[]
            {
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_SET.ordinal(), req_msg_set.size(), req_msg_set),
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_REQ.ordinal(), req_msg_req.size(), req_msg_req),
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_ERR.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_EVT.ordinal(), req_msg_evt.size(), req_msg_evt),
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_DEL.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMsgDef(RSM_MsgID.MSG_REP.ordinal(), req_msg_rep.size(), req_msg_rep)
            };

    /**
     * Tag list for the TAG_ERR_UNKNOWN_TAGID meta entry: the single tag TAG_ERR_TAGID.
     */
    ArrayList<ITag> req_meta_tag_err_unknown_tagid = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_ERR_TAGID}));

    /**
     * Tag list for the TAG_ERR_UNKNOWN_MSGID meta entry: the single tag TAG_ERR_MSGID.
     */
    ArrayList<ITag> req_meta_tag_err_unknown_msgid = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_ERR_MSGID}));

    /**
     * Tag list for the TAG_BUS_EVT meta entry: TAG_DEV_TYPE then TAG_DEV_STATUS, both UINT8 in
     * rsm_tag_list, giving a count of 2.
     */
    ArrayList<ITag> req_meta_tag_bus_evt = new ArrayList<>(Arrays.asList(new RSM_TagID[]
            {RSM_TagID.TAG_DEV_TYPE, RSM_TagID.TAG_DEV_STATUS}));

    /**
     * Meta definitions keyed by an explicitly passed tag ordinal, not by array position. The three
     * entries with tag lists come first (ordinals 3, 4, 0), followed by DEV_CFG 5, OP_CFG 16 and
     * IP_CFG 15, so this array is not in enum order. Every tag named here is KT_NULL in
     * rsm_tag_list, and all 34 entries after the first three pass count 0 and a null list. Unlike
     * the other two arrays, this field is neither public nor final.
     */
    com.elranix.kmsg.kourier.KourierMetaDef[] rsm_meta_list = new com.elranix.kmsg.kourier.KourierMetaDef[]
            {
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_ERR_UNKNOWN_TAGID.ordinal(), req_meta_tag_err_unknown_tagid.size(), req_meta_tag_err_unknown_tagid),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_ERR_UNKNOWN_MSGID.ordinal(), req_meta_tag_err_unknown_msgid.size(), req_meta_tag_err_unknown_msgid),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_BUS_EVT.ordinal(), req_meta_tag_bus_evt.size(), req_meta_tag_bus_evt),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_DEV_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_OP_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_IP_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_AI_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_PORT_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_SITE_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_EVT_LOG_ENTRY.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_AI_SAMPLE.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_MSG_INFO.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_TREND_LOG_ENTRY.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_ACCESS.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_AO_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_IF_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_DNS_SERVER.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_DNS_DOMAIN.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_DHCP_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_DHCP_DOMAIN.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_NET_PF_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_BUS_SERIAL.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_BUS_SNMP.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_BUS_TEMPLATES.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_BUS_SERIAL_DEV.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CCD_RESTART.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CCD_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CCD_OVERRIDE.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CCD_FAN.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CCD_AC.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_LOGIC_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_LOGIC_INPUTS.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_LOGIC_OUTPUTS.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_DATETIME_CFG.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_METALIST.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_CAP_DEF.ordinal(), 0, null),
                    new com.elranix.kmsg.kourier.KourierMetaDef(RSM_TagID.TAG_ADHOC_EVT.ordinal(), 0, null)
            };

    /**
     * The assembled dictionary, set in the constructor. It is public and not final, so assigning
     * it replaces the dictionary seen by every caller of get().
     */
    public KourierDictDef DictDef;

    /**
     * Shared instance built during class initialization. Building it runs every instance field
     * initializer and then the constructor, so the tables and DictDef are complete before get()
     * can return it.
     */
    private static final RSM m_Instance = new RSM();

    /**
     * Lengths come from the arrays themselves, so with the current tables the constructor passes 6
     * messages, 182 tags and 37 meta entries. An entry added to or removed from an array changes
     * its count with no other edit.
     */
    public RSM() {
        // Arguments run id, version, the three counts in message, tag, meta order, then the three
        // arrays in that same order, so each count lines up with the array it measures.
        KourierDictDef rsm_dict_def =
                new KourierDictDef(dictID, dictVer, rsm_msg_list.length, rsm_tag_list.length, rsm_meta_list.length, rsm_msg_list, rsm_tag_list, rsm_meta_list);

        this.DictDef = rsm_dict_def;
    }

    /**
     * Returns the single static instance. The public constructor still allows separate instances,
     * each with its own arrays and DictDef, and these are not the objects get() returns.
     */
    public static RSM get() {
        return m_Instance;
    }
}
