/*
 * Checks the kmsg library directly, with no network. It covers the byte layout of each tag type
 * and the refusals of parseTag, then a long message split into segments and joined again. It also
 * covers the errors Kourier reports for an unknown message id and an output buffer that is too
 * small, and how Codec builds tags by dictionary type and reads any type back. wire, hex and bytes
 * are small helpers that turn tags into buffers and buffers into hex text.
 */
package kmsg;

import static org.junit.Assert.*;

import kmsg.rsm.RSM;
import org.junit.Test;

/** The rules the library's jobs rest on: wire format, segments, parse refusals, Kourier errors, Codec. */
public class LibraryTest
{
    /**
     * Encodes the tag into a new Buffer with a 1024-byte limit, then rewinds current_pos to 0 so
     * parseTag reads from the start.
     */
    static Buffer wire(KTag tag)
    {
        Buffer buf = new Buffer();
        tag.getTag(buf, 1024);
        buf.current_pos = 0;
        return buf;
    }

    /**
     * Writes two lowercase hex digits per byte, so encodings can be compared as strings.
     */
    static String hex(Buffer buf)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < buf.Length(); i++) s.append(String.format("%02x", buf.Get(i)));
        return s.toString();
    }

    /**
     * Adds the values to a new Buffer through Buffer.Add, in the order given.
     */
    static Buffer bytes(int... values)
    {
        Buffer buf = new Buffer();
        for (int v : values) buf.Add(v);
        return buf;
    }

    @Test
    public void eachTagTypeEncodesAndParsesBack()
    {
        KTagFactory f = new KTagFactory();
        // Each encoding is id, type, a two-byte big-endian data length, then the data. For
        // example, "Hi" gives 04 01 0003 48 69 00, with a terminating zero counted in the length.
        // Type codes run null 0, string 1, uint32 2, uint16 3, uint8 4, bytes 5 and float 6.
        assertEquals("03000000", hex(wire(f.createKTag(3))));
        assertEquals("04010003486900", hex(wire(f.createKTag(4, "Hi"))));
        assertEquals("05020004ffffffff", hex(wire(f.createKTag(5, 4294967295L))));
        assertEquals("06030002ff01", hex(wire(f.createKTag(6, 0xFF01))));
        assertEquals("07040001c8", hex(wire(f.createKTag(7, (short) 200))));
        assertEquals("08050002abcd", hex(wire(f.createKTag(8, new byte[] {(byte) 0xab, (byte) 0xcd}))));
        assertEquals("090600043fc00000", hex(wire(f.createKTag(9, 1.5f))));

        // parseTag's second argument is the tag's whole length, header plus data: 7 for "Hi" is 4
        // + 3.
        assertEquals("Hi", ((KTagString) KTag.parseTag(wire(f.createKTag(4, "Hi")), 7)).getValue());
        assertEquals(4294967295L, ((KTagUInt32) KTag.parseTag(wire(f.createKTag(5, 4294967295L)), 8)).getValue());
        assertEquals(0xFF01, ((KTagUInt16) KTag.parseTag(wire(f.createKTag(6, 0xFF01)), 6)).getValue());
        assertEquals(200, ((KTagUInt8) KTag.parseTag(wire(f.createKTag(7, (short) 200)), 5)).getValue());
        assertArrayEquals(new byte[] {(byte) 0xab, (byte) 0xcd},
                ((KTagBytes) KTag.parseTag(wire(f.createKTag(8, new byte[] {(byte) 0xab, (byte) 0xcd})), 6)).getValue());
        assertEquals(1.5f, ((KTagFloat) KTag.parseTag(wire(f.createKTag(9, 1.5f)), 8)).getValue(), 0);
        assertEquals(KTag.KTagType.KT_NULL, KTag.parseTag(wire(f.createKTag(3)), 4).getTagType());

        // data beyond the 1024 limit: the header's length and the bytes written agree
        Buffer out = new Buffer();
        // 1100 bytes are cut to 1024 data bytes, so with the 4-byte header getTag returns and
        // writes 1028.
        assertEquals(1028, f.createKTag(8, new byte[1100]).getTag(out, 2048));
        assertEquals(1028, out.Length());
        // A 2000-char string keeps 1023 chars, leaving room in 1024 for its terminating zero.
        assertEquals(1023, ((KTagString) f.createKTag(4, new String(new char[2000]).replace('\0', 'a'))).getValue().length());
        // len takes only the first bytes
        assertEquals(2, f.createKTag(8, new byte[] {1, 2, 0, 0}, 2).getDataLength());
        // The length limit works the same for a byte array and for a Buffer.
        assertEquals(2, f.createKTag(8, bytes(1, 2, 0), 2).getDataLength());
    }

    @Test
    public void parseTagRefusesOverrunsWrongSizesAndUnknownTypes()
    {
        // Each input is a header of id, type and two length bytes, as in the encodings above;
        // every bad case returns null instead of throwing.
        assertNull(KTag.parseTag(bytes(7, 1, 0, 9, 65, 0), 6));     // 9 data bytes declared, 2 there
        assertNull(KTag.parseTag(bytes(7, 4, 0, 2, 1, 2), 6));      // UINT8 of two bytes
        assertNull(KTag.parseTag(bytes(7, 9, 0, 0), 4));            // type 9 is unknown
        assertNull(KTag.parseTag(bytes(7, 0, 0), 3));               // shorter than a header
    }

    @Test
    public void longMessageIsSegmentedAndJoinedAgain()
    {
        // Enough string tags to need more than one segment, as count > 1 checks below.
        KMsg msg = new KMsg(1);
        for (int i = 0; i < 30; i++) msg.addTag(new KTagFactory().createKTag(i, "label number " + i + " of a long list"));
        int tags = msg.getTagCount();
        msg.segmentMessage(KTag.KMSG_DATA_LIMIT);

        java.util.List<KMsg> segments = new java.util.ArrayList<>();
        // getNextSegment returns null after the last segment. Each segment is encoded and parsed
        // back, so the join works on what the wire carries.
        for (KMsg seg = msg.getNextSegment(); seg != null; seg = msg.getNextSegment())
        {
            Buffer buf = new Buffer();
            int len = seg.getMsg(buf);
            assertTrue(len > 0 && len < KTag.KMSG_DATA_LIMIT);
            segments.add(KMsg.parseMsg(buf));
        }
        KMsg joined = segments.get(0);
        for (int i = 1; i < segments.size(); i++)
        {
            // Every segment but the last must say it is not the last; addSegment appends each
            // segment's tags to the first.
            assertFalse(segments.get(i - 1).isLastSegment());
            joined.addSegment(segments.get(i));
        }
        assertTrue(segments.get(segments.size() - 1).isLastSegment());
        int count = segments.size();
        assertTrue(count > 1);
        assertEquals(tags, joined.getTagCount());
        joined.gotoFirst();
        // Tag ids were 0 to 29 in order, so the joined message must keep that order.
        for (int i = 0; i < tags; i++) assertEquals(i, joined.getTag().getTagID());

        // A single tag longer than the segment size still goes out, alone in one segment.
        KMsg big = new KMsg(1);
        big.addTag(new KTagFactory().createKTag(1, "longer than the segment"));
        big.segmentMessage(10);
        assertEquals(1, big.getNextSegment().getTagCount());
    }

    @Test
    public void kourierReportsUnknownMessagesAndSmallBuffers()
    {
        Kourier kourier = new Kourier(RSM.get().DictDef);
        // Message id 9 gives KOURIER_ERROR_UNKNOWN_MSGID carrying that id. Errors are pulled one
        // at a time, pullError gives null when none are left, and no message is produced.
        KourierErrors err = kourier.bytesIn(new byte[] {9, 0, 3, 0, 0, 0}, 6);
        KourierError e = err.pullError();
        assertEquals(KourierError.Code.KOURIER_ERROR_UNKNOWN_MSGID, e.getCode());
        assertEquals(9, ((KErrorMsgID) e).getId());
        assertNull(err.pullError());
        assertNull(kourier.getMessage());

        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
        msg.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_SITE_CFG.ordinal()));
        // A null result means the message was accepted and waits for bytesOut.
        assertNull(kourier.sendMessage(msg));
        // A 3-byte buffer is too small for the 6-byte message, so the error carries the length
        // needed, 6. A 6-byte buffer then takes the message, and feeding those bytes back through
        // bytesIn yields it again with its single tag.
        err = kourier.bytesOut(new byte[3], 3);
        e = err.pullError();
        assertEquals(KourierError.Code.KOURIER_ERROR_BUFFER_SIZE, e.getCode());
        assertEquals(6, ((KErrorBufferSize) e).getLen());
        byte[] out = new byte[6];
        assertNull(kourier.bytesOut(out, 6));
        assertNull(kourier.bytesIn(out, 6));
        assertEquals(1, kourier.getMessage().getTagCount());
    }

    @Test
    public void codecWritesTheDictionaryTypeAndReadsAnyType()
    {
        Codec codec = new Codec(RSM.get().DictDef);
        KTagFactory f = new KTagFactory();
        // getTag gives the id's dictionary type. TAG_DEV_CFG becomes KT_NULL, TAG_DEV_ID becomes
        // KT_UINT32 even from a short, and TAG_DEV_LABEL becomes a string from a long. Text that
        // cannot become the dictionary's number type gives null.
        assertEquals(KTag.KTagType.KT_NULL, codec.getTag(RSM.RSM_TagID.TAG_DEV_CFG.ordinal()).getTagType());
        KTag id = codec.getTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), (short) 7);
        assertEquals(KTag.KTagType.KT_UINT32, id.getTagType());
        assertEquals(7, codec.getUInt32(id));
        KTag label = codec.getTag(RSM.RSM_TagID.TAG_DEV_LABEL.ordinal(), 1234L);
        assertEquals("1234", codec.getString(label));
        assertNull(codec.getTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), "not a number"));

        assertEquals(4294967295L, codec.getUInt32(f.createKTag(1, 4294967295L)));
        assertEquals(200, codec.getUInt8(f.createKTag(1, (short) 200)));
        assertEquals(2, codec.getUInt32(f.createKTag(1, (short) 2)));
        // 0x1FF read as UINT8 gives its low byte, 0xFF. A string read as a number gives 0, and a
        // KT_NULL or null tag reads as the empty string.
        assertEquals(0xFF, codec.getUInt8(f.createKTag(1, 0x1FF)));
        assertEquals(65535, codec.getUInt16(f.createKTag(1, 65535)));
        assertEquals("3", codec.getString(f.createKTag(1, (short) 3)));
        assertEquals("", codec.getString(f.createKTag(1)));
        assertEquals("", codec.getString(null));
        assertEquals(0, codec.getUInt8(f.createKTag(1, "x")));
        assertEquals(21.5f, codec.getFloat(f.createKTag(1, 21.5f)), 0);
    }
}
