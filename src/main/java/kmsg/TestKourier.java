/*
 * Runs a single round trip against the GLAM_Mock dictionary: builds a MSG_SET with one bytes tag,
 * queues it in a Kourier, copies the encoded bytes out and sends them by UDP to localhost port
 * 7766. The reply is pushed into the same Kourier with bytesIn, taken back with getMessage, parsed
 * by KourierMessage against the same DictDef, and its message id, tags and objects are printed.
 * Errors from sendMessage and bytesOut go to printErrors, which drains them and reports each one
 * by its code.
 */
package kmsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class TestKourier {

    public static void main(String[] args) {

        new RSM_Mock();
        GLAM_Mock glam = new GLAM_Mock();
        Kourier kourier = new Kourier(glam.DictDef);

        // Create a new message
        KMsg msg = new KMsg(GLAM_Mock.GLAM_MsgID.MSG_SET.ordinal());
        // Payload values above 0x7f need the (byte) cast because Java bytes are signed.
        KTagFactory factory = new KTagFactory();

        // Add a bytes tag
        msg.addTag(factory.createKTag(GLAM_Mock.GLAM_TagID.TAG_BIN_DATA.ordinal(), new byte[] {0x05, 0x01, 0x1b, 0x05, 0x00, (byte)0x92, 0x00, 0x02, (byte)0x81, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x68, 0x00, 0x00, 0x00, 0x00, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x50, (byte)0x92, 0x41, (byte)0xf8, 0x00, 0x00, 0x00, 0x00, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x87, 0x65, 0x43, 0x21, 0x20, 0x00, 0x28, 0x02, 0x21, 0x00, 0x0e, 0x00, 0x00, 0x00, 0x48, (byte)0x8f, 0x00, 0x00, 0x00, 0x02, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x12, 0x34, 0x56, 0x78, (byte)0x87, 0x65, 0x43, 0x21, 0x50, (byte)0x9a, 0x7d, (byte)0x96, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0e, 0x48, (byte)0x8f, 0x00, 0x00, 0x00, 0x03, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x12, 0x34, 0x56, 0x78, (byte)0x87, 0x65, 0x43, 0x21, 0x50, (byte)0x9a, 0x7d, (byte)0x9f, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0d, 0x48, (byte)0x8f, 0x00, 0x00, 0x00, 0x03, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x12, 0x34, 0x56, 0x78, (byte)0x87, 0x65, 0x43, 0x21, 0x50, (byte)0x9a, 0x7d, (byte)0x9f, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0d, 0x48, (byte)0x8f
                }));
        System.out.print("\nAdding message to outgoing line...\n");
        // The array is sized from the same length as len, so bytesOut copies exactly the encoded
        // message.
        int len = msg.getMsgBytes();
        byte[] bytes = new byte[msg.getMsgBytes()];
        // A non-null result holds queued errors, and printErrors drains them.
        KourierErrors err = kourier.sendMessage(msg);
        if(err != null){
            TestKourier.printErrors(err);
        }else{
            System.out.println("\nDone");
        }
        System.out.println("");

        // The application gets outgoing bytes
        System.out.println("Getting outgoing bytes...");
        err = kourier.bytesOut(bytes, len);
        if(err != null)
        {
            printErrors(err);
        }
        else
        {
            if(len > 0)
            {
                System.out.println(len+ " bytes going out:");
                // Prints signed decimals, so a byte 0x92 shows as -110.
                for(int i = 0; i < bytes.length; i++) {
                    System.out.print("," + bytes[i]);
                }
                System.out.println("");
            }
            else
                System.out.println("No bytes ready for sending.");
        }
        System.out.println("");

        // The application sends the bytes just to check they're ok
        DatagramPacket reply = send(bytes);
        // send returns null, after printing why, when any socket call throws.
        if (reply == null)
            return;
        // getData is the full 1024-byte receive buffer, so only getLength bytes are copied.
        byte[] bytesin = new byte[reply.getLength()];
        for(int i = 0; i < bytesin.length; i++) {
            bytesin[i] = reply.getData()[i];
            // Masking gives the unsigned value, so -110 becomes 146 and prints as 92.
            System.out.print(" " + String.format("%x", bytesin[i] & 0xff));
        }
        System.out.println("");

        // bytesIn is given len, the size of the message sent, so this expects the reply to be an
        // echo of the same length.
        if(len > 0) {
            System.out.println("Adding bytes to incoming line...");
            kourier.bytesIn(bytesin, len);
        }

        System.out.println("");
        System.out.println("Checking for new incoming messages...");
        KMsg msg_in = kourier.getMessage();
        if (msg_in != null) {
            System.out.println("Message received.");
        } else {
            System.out.println("No messages");
        }
        System.out.println("");

        // parseKMsg returns the parsed message, which replaces this empty instance.
        KourierMessage km = new KourierMessage();
        km = km.parseKMsg(glam.DictDef, msg_in);
        System.out.println("Message contains " + km.getTagCount() + " tags and " + km.getObjectCount() + " objects.");

        ArrayList<KTag> vTags = km.getTags();
        ArrayList<KourierObject> vObj =km.getObjects();
        System.out.println("MessageID: " + km.getID());
        for (int i = 0; i < vTags.size(); i++)
        {
            System.out.println("\tTagID: " + vTags.get(i).getTagID());
            // Every top-level tag is read as KTagBytes, matching the single bytes tag that was
            // sent.
            byte[] sendbyte = ((KTagBytes) vTags.get(i)).getValue();
            for(int io = 0; io < sendbyte.length; io++) {
                System.out.print("," + sendbyte[io]);
            }
            System.out.println();
        }

        for (int i = 0 ; i < vObj.size(); i++)
        {
            System.out.println("\tObjectID: " + vObj.get(i).getID());
            ArrayList<KTag> vTags1 = vObj.get(i).getTags();
            for (int j = 0; j < vTags1.size(); j++)
            {
                System.out.println("\t\tTagID: " + vTags1.get(j).getTagID());
            }
        }
    }

    /**
     * Pulls errors until pullError returns null and prints each one numbered from 1; it returns
     * the count, for example 2 for two errors, and -1 for a null list.
     */
    static int printErrors(KourierErrors errors)
    {
        KourierError err;
        int i = 0;
        boolean more_errors = true;

        if (errors == null)
            i = -1;

        else
        {
            System.out.println("Errors found:\n");
            while (more_errors)
            {
                err = errors.pullError();
                if (err == null)
                    more_errors = false;
                else
                {
                    i++;
                    // Codes that carry detail are cast to their subclass to read the id or
                    // expected length; a code with no case is still counted but prints nothing.
                    switch (err.getCode())
                    {
                        case KOURIER_ERROR_NONE:
                            System.out.println("\t" + i + ": No error.\n");
                            break;
                        case KOURIER_ERROR_UNKNOWN_MSGID:
                        {
                            KErrorMsgID msgiderr = (KErrorMsgID) err;
                            System.out.println("\t" + i + ": Unknown message id: " + msgiderr.getId());
                            break;
                        }
                        case KOURIER_ERROR_UNKNOWN_TAGID:
                        {
                            KErrorTagID tagiderr = (KErrorTagID) err;
                            System.out.println("\t" + i + ": Unknown tag id: " + tagiderr.getId());
                            break;
                        }
                        case KOURIER_ERROR_MISSING_TAG:
                        {
                            KErrorMissingTag missingtagerr = (KErrorMissingTag) err;
                            System.out.println("\t" + i + ": Missing tag. Tag id: " + missingtagerr.getId());
                            break;
                        }
                        case KOURIER_ERROR_TAG_TYPE:
                        {
                            KErrorTagType tagtypeerr = (KErrorTagType) err;
                            System.out.println("\t" + i + ": Tag type mismatch. Tag id: " + tagtypeerr.getId());
                            break;
                        }
                        case KOURIER_ERROR_BUFFER_SIZE:
                        {
                            KErrorBufferSize buferr = (KErrorBufferSize) err;
                            System.out.println("\t" + i + ": Buffer size error. Expected " + buferr.getLen());
                            break;
                        }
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
                        default:
                            break;
                    }
                }
            }

            System.out.println("(" + i + " errors processed.)");
        }

        return i;
    }

    /**
     * Sends the bytes to localhost port 7766, blocks with no timeout for one reply and returns it;
     * if any call throws, it prints the trace and returns null.
     */
    public static DatagramPacket send(byte[] bytes){
        DatagramPacket recebida = null;
        try{

            DatagramSocket clientSocket = new DatagramSocket();
            InetAddress IPAddress = InetAddress.getByName("localhost");

            // A reply longer than 1024 bytes is truncated to this buffer.
            byte[] receiveData = new byte[1024];

            DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, IPAddress, 7766);
            clientSocket.send(sendPacket);


            DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
            clientSocket.receive(receivePacket);
            // The returned packet's getData is the whole buffer, so callers must read only
            // getLength bytes.
            recebida = receivePacket;
            clientSocket.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        return recebida;

    }

}
