/*
 * Builds one request message with IDs from the mock RSM dictionary, encodes it through a Kourier
 * built on the GLAM dictionary, then sends the encoded bytes over UDP to a board in an endless
 * loop. Each send opens a new socket, reads a reply made of segments, parses it with KMsg.parseMsg
 * and the RSM dictionary and prints its objects' tags. It then reads a second multi-datagram
 * reply, joins its raw bytes and decodes them through a new Kourier before printing that message
 * as well. isEndOfSegments decides when that second reply is complete, and Uint32ToFloat reads the
 * low 32 bits of a long as a float.
 */
package kmsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestUDPSend {

    public static void main(String args[]) {
        int i;
        byte[] bytes;
        KMsg msg;

        //---Creating connection objects---
        new RSM_Mock();
        GLAM_Mock glam = new GLAM_Mock();
        Kourier kourier = new Kourier(glam.DictDef);

        //---Building new message---

        //building a new message
        msg = new KMsg(RSM_Mock.RSM_MsgID.MSG_REQ.ordinal());
        KTagFactory factory  = new KTagFactory();
        // TAG_AI_CFG is created with no value and TAG_DEV_ID with a long value.
        msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_AI_CFG.ordinal()));
        msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_DEV_ID.ordinal(), (long) 0x3af700));

        //---Sending message---

        //send it (put on outgoing bytes line)
        System.out.print("\nAdding message to outgoing line...\n");
        // getMsgBytes gives the encoded size, used as the bytesOut length and to size the buffer,
        // before sendMessage puts the message on the outgoing line.
        int len = msg.getMsgBytes();
        bytes = new byte[msg.getMsgBytes()];
        KourierErrors err = kourier.sendMessage(msg);

        //testing of errors
        if (err != null) {
            printErrors(err);
        } else {
            System.out.println("\nDone");
        }

        System.out.println("");

        //---Getting bytes---
        //get it (from outgoing bytes line)
        System.out.println("Getting outgoing bytes...");
        // bytesOut is asked for len bytes into the buffer; a non-null result is its error list.
        err = kourier.bytesOut(bytes, len);

        //testing of errors
        if (err != null) {
            printErrors(err);
        } else {
            //bytes were received
            if (len > 0) {
                //print them

                System.out.println(len + " bytes going out:");
                for (i = 0; i < bytes.length; i++) {
                    // Bytes print as signed Java values, so 0xF0 shows as -16.
                    System.out.print("," + bytes[i]);
                }
                System.out.println("");
            } else {
                System.out.println("No bytes ready for sending.");
            }
        }

        System.out.println("");

        //---Sending UDP---
        while (true) {
            // The same encoded bytes are resent forever. send() waits up to 5 seconds for each
            // datagram, so each cycle lasts 5 seconds plus the reply time. If no reply arrives,
            // send gives up and the bytes go out again.
            for (i = 0; i < bytes.length; i++) {
                System.out.print("," + bytes[i]);
            }
            System.out.println("");
            // The sleep adds 5 seconds after send returns; an interrupt is only logged and the
            // loop carries on.
            send(bytes);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                Logger.getLogger(TestUDPSend.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Same draining and counting as the receiver's printErrors: returns the number pulled, 0 for
     * an empty list and -1 for null, and a code with no case is counted but not printed.
     */
    static int printErrors(KourierErrors errors) {
        KourierError err;
        int i = 0;
        KErrorMsgID msgiderr;
        KErrorTagID tagiderr;
        KErrorMissingTag missingtagerr;
        KErrorTagType tagtypeerr;
        KErrorBufferSize buferr;
        boolean more_errors = true;

        if (errors == null) {
            i = -1;
        } else {
            System.out.println("Errors found:\n");
            while (more_errors) {
                err = errors.pullError();
                if (err == null) {
                    more_errors = false;
                } else {
                    i++;
                    switch (err.getCode()) {
                        case KOURIER_ERROR_NONE:
                            System.out.println("\t" + i + ": No error." + "\n");
                            break;
                        case KOURIER_ERROR_UNKNOWN_MSGID:
                            msgiderr = (KErrorMsgID) err;
                            System.out.println("\t" + i + ": Unknown message id: " + msgiderr.getId());
                            break;
                        case KOURIER_ERROR_UNKNOWN_TAGID:
                            tagiderr = (KErrorTagID) err;
                            System.out.println("\t" + i + ": Unknown tag id: " + tagiderr.getId());
                            break;
                        case KOURIER_ERROR_MISSING_TAG:
                            missingtagerr = (KErrorMissingTag) err;
                            System.out.println("\t" + i + ": Missing tag. Tag id: " + missingtagerr.getId());
                            break;
                        case KOURIER_ERROR_TAG_TYPE:
                            tagtypeerr = (KErrorTagType) err;
                            System.out.println("\t" + i + ": Tag type mismatch. Tag id: " + tagtypeerr.getId());
                            break;
                        case KOURIER_ERROR_BUFFER_SIZE:
                            buferr = (KErrorBufferSize) err;
                            System.out.println("\t" + i + ": Buffer size error. Expected " + buferr.getLen());
                            break;
                        case KOURIER_ERROR_MSG_PROCESS:
                            System.out.println("\t" + i + ": Error while filling message buffer.");
                            break;
                        case KOURIER_ERROR_MSG_PARSE:
                            System.out.println("\t" + i + ": Message parsing error.");
                            break;
                        case KOURIER_ERROR_TAG_PROCESS:
                            System.out.println("\t" + i + ": Error while filling tag buffer.");
                            break;
                        case KOURIER_ERROR_TAG_PARSE:
                            System.out.println("\t" + i + ": Tag parsing error.");
                            break;
                        case KOURIER_ERROR_NULL_POINTER:
                            System.out.println("\t" + i + ": Null pointer error.");
                            break;
                    }
                }
            }
            System.out.println("(" + i + " errors processed.)");
        }
        return i;
    }

    /**
     * Looks only at the second byte: read as 0 to 255, a value below 0x80 (top bit clear) marks
     * the last datagram. For data[1] = 0x85 it returns false and more datagrams are read; for 0x05
     * it returns true. data must hold at least two bytes or the index throws.
     */
    public static  boolean isEndOfSegments(byte[] data) {
        if ((short) (data[1] & 0xFF) < 0x80) {
            return  true;
        } else{
            return  false;
        }
    }

    /**
     * Puts the long into 8 big-endian bytes, keeps bytes 4 to 7, which are its low 32 bits, and
     * reads them as an IEEE 754 float. For 0x3F800000 this gives 1.0f; the upper 32 bits of the
     * long are dropped.
     */
    public static  float Uint32ToFloat(long Uint32){
        byte[] LongBytes, FloatBytes;

        LongBytes = ByteBuffer.allocate(8).putLong(Uint32).array();
        FloatBytes = new byte[] {LongBytes[4], LongBytes[5], LongBytes[6], LongBytes[7] };

        return java.nio.ByteBuffer.wrap(FloatBytes).order(java.nio.ByteOrder.BIG_ENDIAN).getFloat();
    }

    /**
     * Runs one exchange on its own socket: sends bytes, reads and prints a segmented reply, then
     * reads a second reply, decodes it through Kourier and prints it. Because the timeout is set
     * before any receive, a silent board makes receive throw SocketTimeoutException, which the
     * first catch prints before closing the socket and returning to main.
     */
    public static void send(byte[] bytes) {
        DatagramSocket clientSocket = null;
        RSM_Mock rsm;
        Kourier kourier;
        try {
            clientSocket = new DatagramSocket();
            clientSocket.setSoTimeout(5000);
            // The target host comes from the board.address system property, falling back to the
            // host written here when the property is unset.
            InetAddress IPAddress = InetAddress.getByName(System.getProperty("board.address", "10.15.3.103"));

            byte[] receiveData;
            receiveData = new byte[2048];

            // The whole encoded message goes out as one datagram to a fixed port.
            DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, IPAddress, 60000);
            clientSocket.send(sendPacket);

            DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

            boolean last_segment = false;
            KMsg inmsg = null;

            // Each datagram is one segment: the first parsed becomes inmsg and later ones are
            // appended with addSegment until a segment reports isLastSegment. A reply whose first
            // segment is already the last ends after one datagram.
            do{
                clientSocket.receive(receivePacket);
                System.out.println("RECIEVE:");
                if(receivePacket.getLength() > 0) {
                    Buffer buf = new Buffer();
                    for (int i = 0; i < receivePacket.getLength(); i++) {
                        // Buffer gets each byte as an unsigned int from 0 to 255, so byte -16 is
                        // added as 240.
                        buf.Add(receivePacket.getData()[i] & 0xff);
                    }

                     if(inmsg != null) {
                        KMsg rx_seg = KMsg.parseMsg(buf);         //parsing a msg_segment
                        inmsg.addSegment(rx_seg);
                        if (rx_seg.isLastSegment())
                            last_segment = true;
                    } else {
                        inmsg = KMsg.parseMsg(buf);
                         if (inmsg.isLastSegment())
                             last_segment = true;
                    }
                }
            }while(!last_segment);

            //---Parsing bytes---
            //parse msg
            KourierMessage km = new KourierMessage();
            RSM_Mock rsm1 = new RSM_Mock();
            // The reply is parsed with the RSM dictionary, not the GLAM one behind main's Kourier.
            km = km.parseKMsg(rsm1.DictDef, inmsg);

            //use the message - write tags
            ArrayList<KTag> vTags = km.getTags();
            float value;
            ArrayList<KourierObject> vObj = km.getObjects();
            for (int i = 0; i < vObj.size(); i++) {
                ArrayList<KTag> vTags2 = vObj.get(i).getTags();
                System.out.println("VObj id = " + vObj.get(i).getID());
                for (int j = 0; j < vTags2.size(); j++) {
                    KTag tag = vTags2.get(j);
                    System.out.println("Tag id = " + tag.getTagID() + " type: " + tag.getTagType());

                    // The dictionary sends this tag as a FLOAT.
                    if(tag.getTagID() == RSM_Mock.RSM_TagID.TAG_IO_SAMPLED_VALUE.ordinal()){
                        value = ((KTagFloat)tag).getValue();
                    }

                    // Only UINT8 and UINT32 values are printed; other types show just the ID and
                    // type line above.
                    switch (tag.getTagType()) {
                        case KT_UINT8:
                            KTagUInt8 tagUInt8 = (KTagUInt8) tag;
                            System.out.println(tagUInt8.getValue());
                            break;
                        case KT_UINT32:
                            KTagUInt32 tagUInt32 = (KTagUInt32)tag;
                            System.out.println(tagUInt32.getValue());
                    }

                }
                System.out.println("");
            }

            // The second reply skips Buffer and parseMsg: its raw bytes are collected and handed
            // to Kourier in one piece.
            List<Byte> inbytes = new ArrayList<>();

            boolean firstSegment = true;
            do {

                // The loop test passes this datagram's bytes to isEndOfSegments, so a datagram
                // whose second byte is below 0x80 ends the reply.
                clientSocket.receive(receivePacket);
                System.out.println("RECIEVE:");
                // The first datagram is kept whole and each later one loses its first two bytes,
                // so only the first datagram's two leading bytes reach bytesIn; datagrams of 10
                // and 8 bytes give 10 + 6 = 16 bytes.
                if(firstSegment) {
                    for (int i = 0; i < receivePacket.getLength(); i++) {
                        inbytes.add(receivePacket.getData()[i]);
                        System.out.print("," + receivePacket.getData()[i]);
                    }
                    firstSegment = false;
                } else {
                    for (int i = 2; i < receivePacket.getLength(); i++) {
                        inbytes.add(receivePacket.getData()[i]);
                        System.out.print("," + receivePacket.getData()[i]);
                    }
                }
                System.out.println("");

            }while(!isEndOfSegments(receivePacket.getData()));
            // Unboxes the collected bytes into the array bytesIn takes; an empty list skips
            // decoding below.
            byte[] data =  new byte[inbytes.size()];
            for(int i = 0; i < inbytes.size(); i++){
                data[i] = inbytes.get(i);
            }

            rsm = new RSM_Mock();
            // A new Kourier is built on each call, on the same RSM dictionary used for parsing
            // below.
            kourier = new Kourier(rsm.DictDef);

            //---Receiving message---
                if (data.length > 0) {
                    // A non-null result only prints a marker line; the method still goes on to
                    // getMessage.
                    KourierErrors err = kourier.bytesIn(data, data.length);

                    if (err != null) {
                        System.out.println("FOKKEN ERROR");
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            if (clientSocket != null)
                clientSocket.close();
            return;
        }

        //---Parsing bytes---

        KourierMessage km1;
        ArrayList<KTag> vTags;
        ArrayList<KourierObject> vObj;

        try{
            // rsm and kourier are definitely set here because every failure in the try above
            // returns early. If getMessage or parsing throws, the socket is closed and the method
            // returns without printing.
            KMsg msg_in = kourier.getMessage();
            //parse msg
            km1 = new KourierMessage();

            km1 = km1.parseKMsg(rsm.DictDef, msg_in);

            //use the message - write tags
            vTags = km1.getTags();
            vObj = km1.getObjects();
        } catch (Exception e) {
            clientSocket.close();
            return;
        }

        try{
        short tag_id;
        float value;
        for (int i = 0; i < vTags.size(); i++) {
            try {
                tag_id = km1.getID();
                if (tag_id == GLAM_Mock.GLAM_MsgID.MSG_SET.ordinal()) {
                }
            } catch (Exception e) {
            }
        }

        // Prints the second message's objects the same way as the first reply's, showing UINT8 and
        // UINT32 values.
        for (int i = 0; i < vObj.size(); i++) {
            ArrayList<KTag> vTags2 = vObj.get(i).getTags();
            System.out.println("VObj id = " + vObj.get(i).getID());
            for (int j = 0; j < vTags2.size(); j++) {
                KTag tag = vTags2.get(j);
                System.out.println("Tag id = " + tag.getTagID() + " type: " + tag.getTagType());
                if(tag.getTagID() == RSM_Mock.RSM_TagID.TAG_IO_SAMPLED_VALUE.ordinal()){
                    value = ((KTagFloat)tag).getValue();
                }

                switch (tag.getTagType()) {
                    case KT_UINT8:
                        KTagUInt8 tagUInt8 = (KTagUInt8) tag;
                        System.out.println(tagUInt8.getValue());
                        break;
                    case KT_UINT32:

                        KTagUInt32 tagUInt32 = (KTagUInt32) tag;
                        System.out.println(tagUInt32.getValue());
                }

            }
            System.out.println("");
        }

            // The socket is closed here on success and in the catch below on failure.
            clientSocket.close();
        } catch (Exception e) {
        e.printStackTrace();
        clientSocket.close();
    }
    }
}
