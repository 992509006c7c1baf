/*
 * Listens for UDP datagrams on a fixed local port and feeds each one's bytes into a Kourier
 * decoder built from the mock GLAM dictionary, then asks it for a message. Each message it hands
 * back is parsed against that same dictionary, and its ID, top-level tags and objects with their
 * tag IDs are printed. thread runs the endless receive loop, display_tag prints one tag's encoded
 * bytes and typed value, and printErrors drains and prints the error list Kourier returns. Output
 * goes to standard output, and any exception ends the loop.
 */
package kmsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;

public class TestUDP {

    DatagramSocket clientSocket;

    /**
     * Runs the receive loop on the calling thread, so main only returns once an exception has
     * ended that loop.
     */
    public static void main(String args[]) {
        thread();
    }

    public static void thread() {
        try {
            //---Creating connection objects---
            GLAM_Mock glam = new GLAM_Mock();
            // The decoder and the later parseKMsg call share glam.DictDef, so bytes are decoded
            // and parsed with one dictionary.
            Kourier kourier = new Kourier(glam.DictDef);

            //---Receiving UDP---

            //define packet data receiving holder
            byte[] receiveData = new byte[1024];
            //create socket
            DatagramSocket serverSocket = new DatagramSocket(7777);

            while (true) {
                // A new packet each pass resets its length to the whole 1024-byte buffer, because
                // receive shrinks a packet's length to the datagram it got; datagrams longer than
                // 1024 bytes are cut to that size.
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

                //receive something from the socket 
                serverSocket.receive(receivePacket);

                //write the received bytes
                System.out.println(new String(receivePacket.getData(), 0, receivePacket.getLength()));
                // Copies exactly the received bytes, because the shared buffer can still hold
                // bytes from a longer earlier datagram beyond getLength.
                byte[] bytes = new byte[receivePacket.getLength()];
                int i;
                for (i = 0; i < receivePacket.getLength(); i++) {
                    bytes[i] = receivePacket.getData()[i];
                    // Masking with 0xff prints a byte such as 0xF0 as f0 rather than the
                    // sign-extended fffffff0.
                    System.out.print(" " + String.format("%x", receivePacket.getData()[i] & 0xff));
                }
                System.out.println("");

                // An empty datagram skips bytesIn but the loop still asks Kourier for a message
                // from bytes already fed in.
                if (receivePacket.getLength() > 0) {
                    System.out.println("Adding bytes to incoming line...");
                    KourierErrors err = kourier.bytesIn(bytes, receivePacket.getLength());
                    if (err != null) {
                        printErrors(err);
                    } else {
                        System.out.println("Done.");
                    }
                }

                System.out.println("");

                System.out.println("Checking for new incoming messages...");
               
                // A null result sends the loop straight back to wait for the next datagram, with
                // no parsing.
                KMsg msg_in = kourier.getMessage();
                if (msg_in != null) {
                    System.out.println("Message received.");
                } else {
                    System.out.println("No messages");
                    continue;
                }

                System.out.println("");
               
                KourierMessage km = new KourierMessage();
                // parseKMsg returns the parsed message, which replaces the empty instance used
                // only to call it.
                km = km.parseKMsg(glam.DictDef, msg_in);
                

                // The numeric ID indexes GLAM_MsgID.values(), so an ID at or past the enum's
                // length throws and the catch at the end stops the whole loop; with an enum of 3
                // constants, ID 3 already fails.
                System.out.println("KMSGID = " + GLAM_Mock.GLAM_MsgID.values()[km.getID()]);
                System.out.println("Message contains " + km.getTagCount() + " tags and " + km.getObjectCount() + " objects.");

                ArrayList<KTag> vTags = km.getTags(); 

                ArrayList<KourierObject> vObj = km.getObjects();


                System.out.println("MessageID: "+km.getID());

                for(i=0; i < vTags.size(); i++){

                    display_tag(vTags.get(i));
                }

                // Objects get only their ID and each tag's ID printed, not the full display_tag
                // detail.
                for(i=0; i < vObj.size(); i++){

                    System.out.println("\tObjectID: "+vObj.get(i).getID());

                    ArrayList<KTag> vTags2 = vObj.get(i).getTags(); 
                    for(int j=0; j < vTags2.size(); j++){

                        System.out.println("\t\tTagID: "+vTags2.get(j).getTagID());
                    }
                }                       
            }
        } catch (Exception e) {
            // Any failure, socket errors included, leaves the while loop and ends thread after the
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Prints one tag's ID, data length, encoded bytes and typed value. getTag writes the encoded
     * tag into the 1024-byte buffer and returns how many bytes it wrote, which bounds the dump
     * loop. Each cast relies on mType matching the tag's concrete class; a type with no case
     * prints the Type label with no name or value.
     */
    static void display_tag (KTag tag) {
        short sval;
        int ival;
        long lval;
        String Sval;

        byte[] bytes = new byte[1024];
        int len = tag.getTag(bytes, 1024);
        System.out.println("Tag Info:");
        System.out.println("\tTag ID: " + tag.getTagID());
        System.out.println("\tData Length: " + tag.getDataLength());
        System.out.print("\tPacket: ");
        for (int i = 0; i < len; i++) {
            System.out.print(" " + String.format("%x", (int) bytes[i]));
        }
        System.out.println("");
        System.out.print("\tType: ");
        switch (tag.mType) {
            case KT_BYTES:
                System.out.println("KT_BYTES");
                byte[] vbytes = ((KTagBytes) tag).getValue();
                System.out.print("\tValue:");
                for (int ii = 0; ii < vbytes.length; ii++) {
                    System.out.print(String.format("%x", vbytes[ii]) + " ");
                }
                System.out.println("");
                break;
            case KT_NULL:
                System.out.println("KT_NULL");
                System.out.println("\tValue: n/a");
                break;
            case KT_STRING:
                System.out.println("KT_STRING");
                Sval = ((KTagString) tag).getValue();
                System.out.println("\tValue:" + Sval);
                break;
            // Unsigned values go into short, int and long, each wide enough for its type's top
            // value, e.g. 255 for UINT8 and 4294967295 for UINT32.
            case KT_UINT8:
                System.out.println("KT_UINT8");
                sval = ((KTagUInt8) tag).getValue();
                System.out.println("\tValue:" + sval);
                break;
            case KT_UINT16:
                System.out.println("KT_UINT16");
                ival = ((KTagUInt16) tag).getValue();
                System.out.println("\tValue:" + ival);
                break;
            case KT_UINT32:
                System.out.println("KT_UINT32");
                lval = ((KTagUInt32) tag).getValue();
                System.out.println("\tValue:" + lval);
                break;
        }
    }

    /**
     * Pulls errors with pullError until it returns null, numbering them from 1, and returns how
     * many were pulled, 0 for an empty list or -1 when errors is null. Codes that carry detail are
     * cast to their error class to read the ID or expected length. With two queued errors it
     * prints items 1 and 2, then "(2 errors processed.)", and returns 2.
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

        if (errors == null){
            i = -1;
        }else {
            System.out.println("Errors found:\n");
            while (more_errors) {
                err = errors.pullError();
                if (err == null) {
                    more_errors = false;
                } else {
                    i++;
                    // A code with no case here is still counted but prints no line.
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
}
