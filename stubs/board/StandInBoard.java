package board;

import com.elranix.kmsg.kourier.KourierMetaDef;
import com.elranix.kmsg.kourier.KourierTagDef;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kmsg.Buffer;
import kmsg.Codec;
import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.KourierMessage;
import kmsg.KourierObject;
import kmsg.rsm.RSM;
import kmsg.rsm.RSM.RSM_TagID;

import static kmsg.rsm.RSM.RSM_TagID.*;

/**
 * Stands in for the remote site monitor board, a device that is not rebuilt here. It keeps the
 * board's state in memory as objects (a meta tag and its child tags), seeded from a plain text
 * data file, and answers MSG_REQ, MSG_SET and MSG_DEL from that state with the project's kmsg
 * classes and the RSM dictionary: over UDP on 127.0.0.1, or through answer() without a socket.
 * Command line: StandInBoard <port> <datafile> [--twice]
 */
public class StandInBoard
{
    private static final RSM_TagID[] NONE = new RSM_TagID[0];

    /**
     * A SET group updates the stored object of its meta whose key tags hold the same values, or
     * is added. A meta not listed holds a single object.
     */
    private static final Map<RSM_TagID, RSM_TagID[]> KEYS = new EnumMap<>(RSM_TagID.class);

    /**
     * Lists the app sends whole: a SET holding the meta first replaces the stored objects of the
     * metas after the scope tag, among those with the group's value of that tag (null: all).
     */
    private static final Map<RSM_TagID, RSM_TagID[]> REPLACES = new EnumMap<>(RSM_TagID.class);

    /** Metas answered along with the one asked for. */
    private static final Map<RSM_TagID, RSM_TagID[]> ALSO_SENT = new EnumMap<>(RSM_TagID.class);

    /** Metas removed along with the one named, by the same key tags. */
    private static final Map<RSM_TagID, RSM_TagID[]> ALSO_REMOVED = new EnumMap<>(RSM_TagID.class);

    /** The tag the board fills with a serial when a new object comes with it empty. */
    private static final Map<RSM_TagID, RSM_TagID> SERIAL = new EnumMap<>(RSM_TagID.class);

    /**
     * Meta lists whose keys sharing an id make one device (a camera): the board gives a new one
     * this serial key, and a DEL removes all its keys.
     */
    private static final Map<String, String> ENTRY_LISTS = new HashMap<>();

    static
    {
        KEYS.put(TAG_DEV_CFG, new RSM_TagID[] {TAG_DEV_ID});
        for (RSM_TagID port : new RSM_TagID[] {TAG_IP_CFG, TAG_OP_CFG, TAG_AI_CFG, TAG_AO_CFG})
        {
            KEYS.put(port, new RSM_TagID[] {TAG_DEV_ID, TAG_IO_PNUM});
        }
        KEYS.put(TAG_NET_IF_CFG, new RSM_TagID[] {TAG_NET_IF_NAME});
        KEYS.put(TAG_BUS_SERIAL, new RSM_TagID[] {TAG_BUS_DEVICE});
        KEYS.put(TAG_BUS_SERIAL_DEV, new RSM_TagID[] {TAG_BUS_SERIALNUM});
        KEYS.put(TAG_BUS_SNMP, new RSM_TagID[] {TAG_BUS_SERIALNUM});
        KEYS.put(TAG_BUS_TEMPLATES, new RSM_TagID[] {TAG_BUS_TEMPLATE});
        KEYS.put(TAG_CCD_CFG, new RSM_TagID[] {TAG_CCD_FILENAME});
        KEYS.put(TAG_LOGIC_CFG, new RSM_TagID[] {TAG_LOGIC_ID});
        KEYS.put(TAG_LOGIC_OUTPUTS, new RSM_TagID[] {TAG_LOGIC_ID});
        KEYS.put(TAG_METALIST, new RSM_TagID[] {TAG_METALIST_NAME, TAG_CAP_LABEL, TAG_CAP_ID});

        REPLACES.put(TAG_NET_DNS_SERVER, new RSM_TagID[] {null, TAG_NET_DNS_SERVER});
        REPLACES.put(TAG_NET_DHCP_CFG, new RSM_TagID[] {null, TAG_NET_DHCP_CFG});
        REPLACES.put(TAG_NET_DHCP_DOMAIN, new RSM_TagID[] {null, TAG_NET_DHCP_CFG, TAG_NET_DHCP_DOMAIN});
        REPLACES.put(TAG_NET_PF_CFG, new RSM_TagID[] {null, TAG_NET_PF_CFG});
        REPLACES.put(TAG_LOGIC_INPUTS, new RSM_TagID[] {TAG_LOGIC_ID, TAG_LOGIC_INPUTS});
        REPLACES.put(TAG_CCD_CFG, new RSM_TagID[] {TAG_CCD_FILENAME, TAG_CCD_OVERRIDE, TAG_CCD_FAN, TAG_CCD_AC});

        ALSO_SENT.put(TAG_NET_DHCP_CFG, new RSM_TagID[] {TAG_NET_DHCP_DOMAIN});
        ALSO_SENT.put(TAG_LOGIC_CFG, new RSM_TagID[] {TAG_LOGIC_INPUTS, TAG_LOGIC_OUTPUTS});
        ALSO_SENT.put(TAG_CCD_CFG, new RSM_TagID[] {TAG_CCD_OVERRIDE, TAG_CCD_FAN, TAG_CCD_AC});

        ALSO_REMOVED.put(TAG_DEV_CFG, new RSM_TagID[] {TAG_IP_CFG, TAG_OP_CFG, TAG_AI_CFG, TAG_AO_CFG});
        ALSO_REMOVED.put(TAG_LOGIC_CFG, new RSM_TagID[] {TAG_LOGIC_INPUTS, TAG_LOGIC_OUTPUTS});

        SERIAL.put(TAG_BUS_SERIAL_DEV, TAG_BUS_SERIALNUM);
        SERIAL.put(TAG_BUS_SNMP, TAG_BUS_SERIALNUM);

        ENTRY_LISTS.put("cdd", "cSerial");
    }

    private static final Codec CODEC = new Codec(RSM.get().DictDef);
    private static final KTagFactory FACTORY = new KTagFactory();
    private static final Map<Integer, KTag.KTagType> TYPES = new HashMap<>();
    private static final Set<Integer> METAS = new HashSet<>();

    static
    {
        for (KourierTagDef def : RSM.get().DictDef.getTagDefinitions())
        {
            TYPES.put(def.getTagId(), def.getTagType());
        }
        for (KourierMetaDef def : RSM.get().DictDef.getMetaDefinitions())
        {
            METAS.add(def.getTagId());
        }
    }

    /** One object: a meta tag and its child tags, each value as the text Codec reads from it. */
    static final class Obj
    {
        final int meta;
        final LinkedHashMap<Integer, String> tags = new LinkedHashMap<>();

        Obj(int meta)
        {
            this.meta = meta;
        }

        String get(RSM_TagID id)
        {
            return id == null ? null : tags.get(id.ordinal());
        }
    }

    private final List<Obj> mObjects = new ArrayList<>();
    private int mLastSerial = 0;
    private DatagramSocket mSocket;

    /**
     * Seeds the state from the data file: one tag and its value a line, a meta tag opening each
     * object; numbers may be written in hex (0x...). Blank lines and lines starting with # are
     * skipped.
     */
    public StandInBoard(Path dataFile)
    {
        List<String> lines;
        try
        {
            lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }

        Obj obj = null;
        for (String line : lines)
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            int id = RSM_TagID.valueOf(parts[0]).ordinal();
            if (METAS.contains(id))
            {
                obj = new Obj(id);
                mObjects.add(obj);
            }
            else if (obj == null)
            {
                throw new IllegalArgumentException(dataFile + ": " + parts[0] + " before any meta tag");
            }
            else
            {
                obj.tags.put(id, normalise(id, parts.length > 1 ? parts[1] : ""));
            }
        }
    }

    /** A number from the data file as the decimal text Codec.getString gives for its tag. */
    private static String normalise(int id, String text)
    {
        KTag.KTagType type = TYPES.get(id);
        try
        {
            if (type == KTag.KTagType.KT_FLOAT)
            {
                return String.valueOf(Float.parseFloat(text));
            }
            if (type == KTag.KTagType.KT_UINT8 || type == KTag.KTagType.KT_UINT16 || type == KTag.KTagType.KT_UINT32)
            {
                return String.valueOf(Long.decode(text));
            }
        }
        catch (NumberFormatException e)
        {
            // text the app sends in a number's place (TAG_NET_PRIORITY "enabled") stays text
        }
        return text;
    }

    /**
     * Answers one request of len bytes; returns the datagrams to send back (none for fewer than
     * two bytes).
     */
    public synchronized List<byte[]> answer(byte[] request, int len)
    {
        if (len < 2)
        {
            return new ArrayList<>();
        }
        Buffer buf = new Buffer();
        for (int i = 0; i < len; i++)
        {
            buf.Add(request[i] & 0xff);
        }
        KMsg msg = KMsg.parseMsg(buf);
        KourierMessage km = new KourierMessage().parseKMsg(RSM.get().DictDef, msg);

        // tags before the first meta tag apply to every group (TAG_DEV_ID before TAG_AI_CFG)
        Map<Integer, String> common = new HashMap<>();
        for (KTag tag : km.getTags())
        {
            common.put((int) tag.getTagID(), CODEC.getString(tag));
        }
        List<Obj> groups = groups(km);

        int msgId = msg.getMsgID();
        List<Obj> found = Collections.emptyList();
        if (msgId == RSM.RSM_MsgID.MSG_REQ.ordinal())
        {
            found = find(groups, common);
            msgId = RSM.RSM_MsgID.MSG_SET.ordinal();
        }
        else if (msgId == RSM.RSM_MsgID.MSG_SET.ordinal())
        {
            set(groups);
        }
        else if (msgId == RSM.RSM_MsgID.MSG_DEL.ordinal())
        {
            delete(groups, common);
        }
        System.out.println("StandInBoard: message " + msg.getMsgID() + " with " + groups.size()
                + " group(s), answered with " + found.size() + " object(s)");
        return encode(msgId, msg.getMsgSeq(), found);
    }

    /** The message's objects; a child tag seen again in one object starts the next (list SETs). */
    private static List<Obj> groups(KourierMessage km)
    {
        List<Obj> groups = new ArrayList<>();
        for (KourierObject object : km.getObjects())
        {
            Obj group = new Obj(object.getID());
            groups.add(group);
            for (KTag tag : object.getTags())
            {
                int id = tag.getTagID();
                if (group.tags.containsKey(id))
                {
                    group = new Obj(object.getID());
                    groups.add(group);
                }
                group.tags.put(id, CODEC.getString(tag));
            }
        }
        return groups;
    }

    private static RSM_TagID[] table(Map<RSM_TagID, RSM_TagID[]> table, int meta)
    {
        RSM_TagID[] entry = table.get(RSM_TagID.values()[meta]);
        return entry == null ? NONE : entry;
    }

    /** Whether each given tag the object holds has the given value; strict: it must hold each. */
    private static boolean matches(Obj obj, Map<Integer, String> values, boolean strict)
    {
        for (Map.Entry<Integer, String> value : values.entrySet())
        {
            String own = obj.tags.get(value.getKey());
            if (own == null ? strict : !own.equals(value.getValue()))
            {
                return false;
            }
        }
        return true;
    }

    /** REQ: every stored object of each meta asked for (and those sent along), filtered. */
    private List<Obj> find(List<Obj> groups, Map<Integer, String> common)
    {
        List<Obj> found = new ArrayList<>();
        for (Obj group : groups)
        {
            Map<Integer, String> filter = new HashMap<>(common);
            filter.putAll(group.tags);
            List<Integer> metas = new ArrayList<>();
            metas.add(group.meta);
            for (RSM_TagID also : table(ALSO_SENT, group.meta))
            {
                metas.add(also.ordinal());
            }
            for (int meta : metas)
            {
                for (Obj obj : mObjects)
                {
                    if (obj.meta == meta && !found.contains(obj) && matches(obj, filter, false))
                    {
                        found.add(obj);
                    }
                }
            }
        }
        return found;
    }

    /** SET: whole lists replaced first, then each group updates the object its keys name or is added. */
    private void set(List<Obj> groups)
    {
        Set<Integer> replaced = new HashSet<>();
        for (Obj group : groups)
        {
            RSM_TagID[] replaces = table(REPLACES, group.meta);
            for (int i = 1; i < replaces.length; i++)
            {
                int meta = replaces[i].ordinal();
                String scope = group.get(replaces[0]);
                replaced.add(meta);
                mObjects.removeIf(obj -> obj.meta == meta && (replaces[0] == null || Objects.equals(obj.get(replaces[0]), scope)));
            }
        }

        for (Obj group : groups)
        {
            if (group.tags.isEmpty())
            {
                continue;
            }
            RSM_TagID serial = SERIAL.get(RSM_TagID.values()[group.meta]);
            if (serial != null && (group.get(serial) == null || group.get(serial).isEmpty()))
            {
                group.tags.put(serial.ordinal(), newSerial());
            }
            Obj stored = replaced.contains(group.meta) ? null : lookup(group);
            if (stored == null)
            {
                mObjects.add(group);
            }
            else
            {
                stored.tags.putAll(group.tags);
            }
        }

        // a new camera comes without its serial key: the board gives it one
        for (Obj group : groups)
        {
            String serialKey = group.meta == TAG_METALIST.ordinal() ? ENTRY_LISTS.get(group.get(TAG_METALIST_NAME)) : null;
            if (serialKey == null || group.get(TAG_CAP_ID) == null)
            {
                continue;
            }
            Obj serial = new Obj(group.meta);
            serial.tags.put(TAG_METALIST_NAME.ordinal(), group.get(TAG_METALIST_NAME));
            serial.tags.put(TAG_CAP_LABEL.ordinal(), serialKey);
            serial.tags.put(TAG_CAP_ID.ordinal(), group.get(TAG_CAP_ID));
            if (lookup(serial) == null)
            {
                serial.tags.put(TAG_CAP_VALUE.ordinal(), newSerial());
                mObjects.add(serial);
            }
        }
    }

    /** The stored object of the group's meta whose key tags hold the group's values, or null. */
    private Obj lookup(Obj group)
    {
        for (Obj obj : mObjects)
        {
            if (obj.meta != group.meta)
            {
                continue;
            }
            boolean same = true;
            for (RSM_TagID key : table(KEYS, group.meta))
            {
                same &= Objects.equals(obj.get(key), group.get(key));
            }
            if (same)
            {
                return obj;
            }
        }
        return null;
    }

    private String newSerial()
    {
        String serial;
        boolean used;
        do
        {
            serial = String.format("SN%06d", ++mLastSerial);
            used = false;
            for (Obj obj : mObjects)
            {
                used |= obj.tags.containsValue(serial);
            }
        } while (used);
        return serial;
    }

    /** DEL: removes the objects (and those removed along) holding every key tag given. */
    private void delete(List<Obj> groups, Map<Integer, String> common)
    {
        for (Obj group : groups)
        {
            Map<Integer, String> key = new HashMap<>(common);
            key.putAll(group.tags);
            if (group.meta == TAG_METALIST.ordinal() && ENTRY_LISTS.containsKey(group.get(TAG_METALIST_NAME)))
            {
                key.remove(TAG_CAP_LABEL.ordinal());
            }
            if (key.isEmpty())
            {
                continue;
            }
            List<Integer> metas = new ArrayList<>();
            metas.add(group.meta);
            for (RSM_TagID also : table(ALSO_REMOVED, group.meta))
            {
                metas.add(also.ordinal());
            }
            mObjects.removeIf(obj -> metas.contains(obj.meta) && matches(obj, key, true));
        }
    }

    /** A child tag with the dictionary's type; a value that type cannot hold goes as text. */
    private static KTag tag(int id, String value)
    {
        KTag tag = CODEC.getTag(id, value);
        return tag != null ? tag : FACTORY.createKTag(id, value);
    }

    /** The reply in segments under 1024 bytes, bit 7 of seq set on all but the last. */
    private static List<byte[]> encode(int msgId, int seq, List<Obj> objects)
    {
        List<byte[]> datagrams = new ArrayList<>();
        KMsg reply = new KMsg(msgId);
        reply.setMsgSeq(seq);
        for (Obj obj : objects)
        {
            reply.addTag(FACTORY.createKTag(obj.meta));
            for (Map.Entry<Integer, String> child : obj.tags.entrySet())
            {
                reply.addTag(tag(child.getKey(), child.getValue()));
            }
        }
        if (reply.getTagCount() == 0)
        {
            // getMsg writes nothing for a message without tags
            datagrams.add(new byte[] {(byte) msgId, (byte) reply.getMsgSeq()});
            return datagrams;
        }
        reply.segmentMessage(KTag.KMSG_DATA_LIMIT);
        for (KMsg segment = reply.getNextSegment(); segment != null; segment = reply.getNextSegment())
        {
            Buffer buf = new Buffer();
            segment.getMsg(buf);
            byte[] bytes = new byte[buf.Length()];
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] = (byte) buf.Get(i);
            }
            datagrams.add(bytes);
        }
        return datagrams;
    }

    /** Serves UDP on 127.0.0.1:port in a daemon thread, answering each datagram to its sender. */
    public void start(int port, boolean twice)
    {
        final DatagramSocket socket;
        try
        {
            socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        mSocket = socket;
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                byte[] in = new byte[2048];
                while (!socket.isClosed())
                {
                    try
                    {
                        DatagramPacket packet = new DatagramPacket(in, in.length);
                        socket.receive(packet);
                        List<byte[]> replies = answer(packet.getData(), packet.getLength());
                        for (int n = 0; n < (twice ? 2 : 1); n++)
                        {
                            for (byte[] reply : replies)
                            {
                                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                            }
                        }
                    }
                    catch (IOException | RuntimeException e)
                    {
                        if (!socket.isClosed())
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "StandInBoard-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop()
    {
        if (mSocket != null)
        {
            mSocket.close();
        }
    }

    public static void main(String[] args) throws InterruptedException
    {
        if (args.length < 2)
        {
            System.err.println("usage: StandInBoard <port> <datafile> [--twice]");
            System.exit(2);
        }
        StandInBoard board = new StandInBoard(Paths.get(args[1]));
        board.start(Integer.parseInt(args[0]), Arrays.asList(args).contains("--twice"));
        System.out.println("StandInBoard: serving 127.0.0.1:" + args[0] + " from " + args[1]);
        Thread.currentThread().join();
    }
}
