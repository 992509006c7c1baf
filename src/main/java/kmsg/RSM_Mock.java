/*
 * Builds one fixed message dictionary with three tables. The first pairs each RSM_TagID with a
 * value type, the second names the tags each message requires, and the third lists the container
 * tags with their required child tags. Field initializers fill these arrays in textual order
 * whenever an instance is created. The constructor then wraps all three, with dictionary ID and
 * version 1, into one KourierDictDef exposed as DictDef. Numeric IDs for tags and messages come
 * from enum ordinals, so the declaration order of the enums fixes every ID, while the nested
 * *_Types enums name the discrete values some tags hold.
 */
package kmsg;

import com.elranix.kmsg.kourier.ITag;
import com.elranix.kmsg.kourier.KourierDictDef;
import com.elranix.kmsg.kourier.KourierMetaDef;
import com.elranix.kmsg.kourier.KourierMsgDef;
import com.elranix.kmsg.kourier.KourierTagDef;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All tables are instance fields, so each construction builds its own set; the shared instance
 * from get() is built once when the class initializes, and the public constructor still makes
 * independent copies when called directly.
 */
public class RSM_Mock {
    
  /* RSM Site Dictionary Singleton object */
  private static final RSM_Mock m_Instance = new RSM_Mock();
  /**
   * Returns the object created by the static initializer, so every caller sees the same DictDef
   * and the same arrays.
   */
  public static RSM_Mock get() {
    return m_Instance;
  }

  /* Dictionary parameters common to all Kourier messages. */
  public final short dictID = 1;
  /**
   * Both values are passed unchanged into the KourierDictDef built by the constructor, so the
   * dictionary is created with ID 1 and version 1.
   */
  public final short dictVer = 1;

  /* Tags perculiar to RSM */
  public final KourierTagDef[] rsm_tag_list = {
          new KourierTagDef(RSM_TagID.TAG_BUS_EVT, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_ERR_MSGID, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_ERR_TAGID, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_ERR_UNKNOWN_TAGID, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_ERR_UNKNOWN_MSGID, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_DEV_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_DEV_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_STATUS, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_ID, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_DEV_LABEL, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_DEV_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_NDISCINPUT, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_NDISCOUTPUT, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_NANALOGINPUT, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_DEV_NANALOGOUTPUT, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_IP_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_OP_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_IO_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_IO_PNUM, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_IO_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_IO_DEFAULT_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_IO_LABEL, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_IO_STATUS, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_PORT_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_PORT_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_PORT_PNUM, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_PORT_LABEL, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_PORT_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_PORT_ALARM_STATUS, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_SITE_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_SITE_ID, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_SITE_LABEL, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_SITE_NMS_ADDRESS, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_SITE_CURR_EVT_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_SITE_LAST_EVT_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_SITE_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_LOG_ENTRY, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_EVT_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_EVT_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_TIMESTAMP, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_EVT_OBJTYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_ALARM_STATUS, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_OP_STATE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_OPERATION_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_EVT_START_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_EVT_END_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_EVT_START_TIME, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_EVT_END_TIME, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_AI_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_IO_SAMPLED_VALUE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_IO_OFFSET, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_IO_GAIN, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_CALCULATED_VALUE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_ALARM_LOW_WARN, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_ALARM_LOW_ERR, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_ALARM_HIGH_WARN, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_ALARM_HIGH_ERR, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_RATE, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_AI_REPORT_RATE, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_AI_DISPLAY_UNIT, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ_START, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_AI_SAMPLE_SEQ_END, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_AI_SAMPLE, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_VERSION, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_MSG_INFO, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_MSG_INFO_IDX_ONLY, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_DEV_ID_OLD, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_DEV_ID_NEW, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_MSG_INFO_MAX_REPLIES, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_SITE_CURR_TREND_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_SITE_LAST_TREND_SEQ, KTag.KTagType.KT_UINT32),
          new KourierTagDef(RSM_TagID.TAG_TREND_LOG_ENTRY, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_ACCESS, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_ACCESS_SCAN_CODE, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_AI_ACCEPTABLE_NOISE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AI_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_AO_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_AO_TYPE, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_AO_ALARM_LOW_WARN, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_ALARM_LOW_ERR, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_ALARM_HIGH_WARN, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_ALARM_HIGH_ERR, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_DISPLAY_UNIT, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_AO_OUTPUT_VALUE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_MAXIMUM_VALUE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_MINIMUM_VALUE, KTag.KTagType.KT_FLOAT),
          new KourierTagDef(RSM_TagID.TAG_AO_OUTPUT_FREQUENCY, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_PORT_LAST_TOGGLED, KTag.KTagType.KT_UINT8),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_CFG, KTag.KTagType.KT_NULL),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_NAME, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_ADDRESS, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_NETMASK, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_GATEWAY, KTag.KTagType.KT_STRING),
          new KourierTagDef(RSM_TagID.TAG_NET_IF_ADDR_METHOD, KTag.KTagType.KT_UINT8)
          };

  /**
   * intValue returns the ordinal, so a tag's numeric ID is its position here, from TAG_BUS_EVT as
   * 0 to TAG_NET_IF_ADDR_METHOD as 94. rsm_tag_list lists the constants in this same order, so the
   * position of a KourierTagDef in that array matches its tag's ID; inserting a constant anywhere
   * but the end shifts the ID of every later tag.
   */
  public enum RSM_TagID implements ITag
  {
    /**
     * Ordinal 0; also the key of the TAG_BUS_EVT meta definition.
     */
    TAG_BUS_EVT,
    TAG_ERR_MSGID,
    TAG_ERR_TAGID,
    TAG_ERR_UNKNOWN_TAGID,
    TAG_ERR_UNKNOWN_MSGID,
    TAG_DEV_CFG,
    TAG_DEV_STATE,
    TAG_DEV_STATUS,
    /**
     * Ordinal 8; this is the single required tag of MSG_SET, MSG_REQ and MSG_EVT.
     */
    TAG_DEV_ID,
    TAG_DEV_LABEL,
    TAG_DEV_TYPE,
    TAG_DEV_NDISCINPUT,
    TAG_DEV_NDISCOUTPUT,
    TAG_DEV_NANALOGINPUT,
    TAG_DEV_NANALOGOUTPUT,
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
    TAG_MSG_INFO,
    TAG_MSG_INFO_IDX_ONLY,
    /**
     * Ordinal 67, with TAG_DEV_ID_NEW at 68; the pair forms the required tags of MSG_REP and both
     * are typed KT_UINT32 like TAG_DEV_ID.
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
    /**
     * Last constant, ordinal 94; tags appended after it leave every existing ID unchanged.
     */
    TAG_NET_IF_ADDR_METHOD;
    // elements methods
    public int intValue() {
      // The ID depends only on declaration order, not on the constant's name, so renaming a
      // constant keeps its ID but moving it changes it.
      return this.ordinal();
    }
  }

  /* Messages perculiar to RSM */
  ArrayList<ITag> req_msg_set = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_DEV_ID));
  /**
   * Each req_msg_* list holds the tags its message requires and is passed to rsm_msg_list together
   * with its size as the required-tag count. They sit above rsm_msg_list because instance
   * initializers run top to bottom and that array reads them.
   */
  ArrayList<ITag> req_msg_req = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_DEV_ID));
  ArrayList<ITag> req_msg_evt = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_DEV_ID));
  /**
   * MSG_REP is the only message requiring two tags, the old and new device IDs, so its count is 2.
   */
  ArrayList<ITag> req_msg_rep = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_DEV_ID_OLD, RSM_TagID.TAG_DEV_ID_NEW));
  /**
   * Each definition takes the RSM_MsgID ordinal as message ID, then the required-tag count and
   * list. MSG_ERR and MSG_DEL pass 0 and null, so they declare no required tags. The array has 6
   * entries, the message count given to KourierDictDef.
   */
  public final KourierMsgDef[] rsm_msg_list = {
          new KourierMsgDef(RSM_MsgID.MSG_SET.ordinal(), req_msg_set.size(), req_msg_set),
          new KourierMsgDef(RSM_MsgID.MSG_REQ.ordinal(), req_msg_req.size(), req_msg_req),
          new KourierMsgDef(RSM_MsgID.MSG_ERR.ordinal(), 0, null),
          new KourierMsgDef(RSM_MsgID.MSG_EVT.ordinal(), req_msg_evt.size(), req_msg_evt),
          new KourierMsgDef(RSM_MsgID.MSG_DEL.ordinal(), 0, null),
          new KourierMsgDef(RSM_MsgID.MSG_REP.ordinal(), req_msg_rep.size(), req_msg_rep)
  };

  /**
   * Only the ordinals of these constants are used, as the message IDs in rsm_msg_list, so their
   * order fixes MSG_SET 0, MSG_REQ 1, MSG_ERR 2, MSG_EVT 3, MSG_DEL 4 and MSG_REP 5.
   */
  public enum RSM_MsgID
  {
    MSG_SET,
    MSG_REQ,
    MSG_ERR,
    MSG_EVT,
    MSG_DEL,
    MSG_REP,
  }

  /* Meta tags perculiar to RSM */
  ArrayList<ITag> req_meta_tag_err_unknown_tagid = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_ERR_TAGID));
  /**
   * TAG_ERR_UNKNOWN_TAGID requires TAG_ERR_TAGID, and this list makes TAG_ERR_UNKNOWN_MSGID
   * require TAG_ERR_MSGID; both children are typed KT_UINT8.
   */
  ArrayList<ITag> req_meta_tag_err_unknown_msgid = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_ERR_MSGID));
  /**
   * TAG_BUS_EVT requires two children, TAG_DEV_TYPE and TAG_DEV_STATUS, giving a count of 2.
   */
  ArrayList<ITag> req_meta_tag_bus_evt = new ArrayList<>(Arrays.asList(
          RSM_TagID.TAG_DEV_TYPE, RSM_TagID.TAG_DEV_STATUS));
  /**
   * Meta definitions are keyed by tag ordinal, for example TAG_BUS_EVT as 0 and TAG_DEV_CFG as 5.
   * Every tag keyed here is typed KT_NULL in rsm_tag_list. Entries passing 0 and null require no
   * particular children. The 16 entries give the meta count handed to KourierDictDef.
   */
  KourierMetaDef[] rsm_meta_list = {
          new KourierMetaDef(RSM_TagID.TAG_ERR_UNKNOWN_TAGID.ordinal(), req_meta_tag_err_unknown_tagid.size(), req_meta_tag_err_unknown_tagid),
          new KourierMetaDef(RSM_TagID.TAG_ERR_UNKNOWN_MSGID.ordinal(), req_meta_tag_err_unknown_msgid.size(), req_meta_tag_err_unknown_msgid),
          new KourierMetaDef(RSM_TagID.TAG_BUS_EVT.ordinal(), req_meta_tag_bus_evt.size(), req_meta_tag_bus_evt),
          new KourierMetaDef(RSM_TagID.TAG_DEV_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_OP_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_IP_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_AI_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_PORT_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_SITE_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_EVT_LOG_ENTRY.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_AI_SAMPLE.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_MSG_INFO.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_TREND_LOG_ENTRY.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_ACCESS.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_AO_CFG.ordinal(), 0, null),
          new KourierMetaDef(RSM_TagID.TAG_NET_IF_CFG.ordinal(), 0, null)
  };

  /* An enum type for each tag whose value is a list of discrete values */
  public enum TAG_DEV_STATE_Types {
    /**
     * Constants in these *_Types enums carry no explicit value, so their ordinal is their only
     * numeric form: here DISCOVERED 0, MAINTENANCE 1, OPERATIONAL 2. TAG_DEV_STATE is typed
     * KT_UINT8, which fits every ordinal.
     */
    TAG_DEV_STATE_DISCOVERED,
    TAG_DEV_STATE_MAINTENANCE,
    TAG_DEV_STATE_OPERATIONAL
  }
  /**
   * By ordinal, OFFLINE is 0 and ONLINE is 1; TAG_DEV_STATUS is also one of the two required
   * children of TAG_BUS_EVT.
   */
  public enum TAG_DEV_STATUS_Types {
    TAG_DEV_STATUS_OFFLINE,
    TAG_DEV_STATUS_ONLINE
  }
  /**
   * Nine types with ordinals from 0 for IO to 8 for OTHER; the trailing comma after the last
   * constant is legal Java. TAG_DEV_TYPE is the other required child of TAG_BUS_EVT.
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
    TAG_DEV_TYPE_OTHER,
  }
  /**
   * Unlike the other *_Types enums, these constants carry an explicit mask, and two pairs share
   * one: LOW and OFF give 0, HIGH and ON give 1. Ordinals run 0 to 3, so ON has ordinal 3 but mask
   * 1; code wanting the 0 or 1 value must call getMask rather than ordinal().
   */
  public enum TAG_IO_STATE_Types {
    TAG_IO_STATE_LOW(0),
    TAG_IO_STATE_HIGH(1),
    TAG_IO_STATE_OFF(0),
    TAG_IO_STATE_ON(1);

    private final int mask;
    TAG_IO_STATE_Types(int mask) {
      this.mask = mask;
    }
    /**
     * Returns the mask fixed by the constructor. A mask alone does not identify a constant, since
     * mask 1 matches both HIGH and ON.
     */
    public int getMask() {return mask;}
  }
  /**
   * Five IO types with ordinals 0 to 4, from ACMON_IN to ANALOG_OUT.
   */
  public enum TAG_IO_TYPE_Types {
    TAG_IO_TYPE_ACMON_IN,
    TAG_IO_TYPE_DISCRETE_IN,
    TAG_IO_TYPE_RELAY_OUT,
    TAG_IO_TYPE_ANALOG_IN,
    TAG_IO_TYPE_ANALOG_OUT
  }
  /**
   * Three statuses with ordinals 0 to 2.
   */
  public enum TAG_IO_STATUS_Types {
    TAG_IO_STATUS_DISCOVERED,
    TAG_IO_STATUS_MAINTENANCE,
    TAG_IO_STATUS_OPREATIONAL
  }
  /**
   * UNKNOWN takes ordinal 0, so the four real port types run 1 to 4.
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
   * CLEARED 0, SET 1, WARN 2. The event alarm enum below puts UNKNOWN first, so the same status
   * names there are one higher, for example CLEARED is 1.
   */
  public enum TAG_PORT_ALARM_STATUS_Types {
    TAG_PORT_ALARM_CLEARED,
    TAG_PORT_ALARM_SET,
    TAG_PORT_ALARM_WARN
  }
  /**
   * Three site states with ordinals 0 to 2, in the same order as the device, port and IO state
   * lists.
   */
  public enum TAG_SITE_STATE_Types {
    TAG_SITE_STATE_DISCOVERED,
    TAG_SITE_STATE_MAINTENANCE,
    TAG_SITE_STATE_OPERATIONAL
  }
  /**
   * UNKNOWN takes ordinal 0, then DEVICE 1, PORT 2, SITE 3.
   */
  public enum TAG_EVT_TYPE_Types {
    TAG_EVT_TYPE_UNKNOWN,
    TAG_EVT_TYPE_DEVICE,
    TAG_EVT_TYPE_PORT,
    TAG_EVT_TYPE_SITE
  }
  /**
   * UNKNOWN 0, CLEARED 1, SET 2, WARN 3.
   */
  public enum TAG_EVT_ALARM_STATUS_Types {
    TAG_EVT_ALARM_UNKNOWN,
    TAG_EVT_ALARM_CLEARED,
    TAG_EVT_ALARM_SET,
    TAG_EVT_ALARM_WARN
  }
  /**
   * Three operational states with ordinals 0 to 2.
   */
  public enum TAG_EVT_OP_STATE_Types {
    TAG_EVT_OP_STATE_DISCOVERED,
    TAG_EVT_OP_STATE_MAINTENANCE,
    TAG_EVT_OP_STATE_OPERATIONAL
  }
  /**
   * UNKNOWN 0, then CREATE 1 through REPLACE 4.
   */
  public enum TAG_EVT_OPERATION_TYPE_Types {
    TAG_EVT_OPERATION_TYPE_UNKNOWN,
    TAG_EVT_OPERATION_TYPE_CREATE,
    TAG_EVT_OPERATION_TYPE_UPDATE,
    TAG_EVT_OPERATION_TYPE_REMOVE,
    TAG_EVT_OPERATION_TYPE_REPLACE
  }
  /**
   * UNKNOWN 0, DUMB 1, SMART 2, GENIUS 3.
   */
  public enum TAG_AI_TYPE_Types {
    TAG_AI_TYPE_UNKNOWN,
    TAG_AI_TYPE_DUMB,
    TAG_AI_TYPE_SMART,
    TAG_AI_TYPE_GENIUS
  }
  /**
   * UNKNOWN 0, GENERAL 1, PWM 2.
   */
  public enum TAG_AO_TYPE_Types {
    TAG_AO_TYPE_UNKNOWN,
    TAG_AO_TYPE_GENERAL,
    TAG_AO_TYPE_PWM
  }
  /**
   * UNKNOWN 0, NONE 1, then WEBSITE 2, IODRIVER 3, CCD 4.
   */
  public enum TAG_PORT_LAST_TOGGLED_Types {
    TAG_PORT_TOGGLED_UNKNOWN,
    TAG_PORT_TOGGLED_NONE,
    TAG_PORT_TOGGLED_WEBSITE,
    TAG_PORT_TOGGLED_IODRIVER,
    TAG_PORT_TOGGLED_CCD
  }
  /**
   * NONE 0, DHCP 1, STATIC 2, PPP 3.
   */
  public enum TAG_NET_IF_ADDR_METHOD_Types {
    TAG_NET_IF_ADDR_METHOD_NONE,
    TAG_NET_IF_ADDR_METHOD_DHCP,
    TAG_NET_IF_ADDR_METHOD_STATIC,
    TAG_NET_IF_ADDR_METHOD_PPP
  }

  /* Dictionary definition for the above dictionary elements. */
  public KourierDictDef DictDef;

  /**
   * By the time this body runs, every field initializer above has run, so the three arrays are
   * filled.
   */
  public RSM_Mock () {
    // Counts are read from the array lengths, here 6 messages, 95 tags and 16 meta tags, so adding
    // an entry to an array updates its count with no other edit.
    KourierDictDef rsm_dict_def = new KourierDictDef(dictID, dictVer,
            rsm_msg_list.length, rsm_tag_list.length, rsm_meta_list.length,
            rsm_msg_list,
            rsm_tag_list,
            rsm_meta_list);
    // Stored on the instance so callers reach the dictionary through get().DictDef.
    DictDef = rsm_dict_def;
  }
}
