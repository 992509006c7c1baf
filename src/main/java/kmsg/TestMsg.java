package kmsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Builds message 56 with one tag of each kind, packages it into a Buffer and sends it over UDP. It
 * then parses the reply back into a message.
 */
public class TestMsg {
	public static void main(String[] args){
		// Create a message
		KMsg msg = new KMsg(56);
		Buffer buf = new Buffer();

		// Test adding a null tag
		int c = msg.addTag(null);
		KTagFactory factory = new KTagFactory();
		// c is what addTag returned after being given null.
		System.out.println("Starting with " + c + " tags.\n");

		// Add some tags
		msg.addTag(factory.createKTag(3));
		msg.addTag(factory.createKTag(4, "Hello!"));
		msg.addTag(factory.createKTag(5, (long) 320000));
		msg.addTag(factory.createKTag(6, 1600));
		msg.addTag(factory.createKTag(7, (short) 80));
		Buffer b;
		// Six shorts ending in 0; the length is passed separately as b.Length().
		b = new Buffer(); b.Add((short)98); b.Add((short)121); b.Add((short)116); b.Add((short)101); b.Add((short)115); b.Add((short)0);
		c = msg.addTag(factory.createKTag(8,b,b.Length()));

		System.out.println("Added " + c + " tags.\n");


		// Show its tags before they are packaged
		KTag tag = msg.gotoFirst();
		// gotoFirst's result only decides whether the loop starts. The tags shown come from
		// getTag, and the loop stops when it returns null.
		while(tag != null)
		{
			tag = msg.getTag();
			if(tag != null){
				display_tag(tag);
			}
		}

		System.out.println("Total: "+msg.getTagBytes()+" bytes.");

		// Package the message into a buffer
		int len = msg.getMsg(buf);

		System.out.println("Message with ID " + msg.getMsgID() + " containing " + msg.getTagCount() + " tags:");
		System.out.print("Packaged:\n\tBytes: " +len);

		// Show the path of the sent bytes
			byte[] bytes = new byte[len];
			System.out.print("\n\tContents:");
			for(int i=0; i<len; ++i) {
				System.out.print(" " + String.format("%x", buf.Get(i)));
				// The byte cast keeps the low 8 bits of each buffer entry.
				bytes[i] = (byte)buf.Get(i);
			}
			System.out.println("");

			DatagramPacket reply = send(bytes);
			if (reply == null)
				return;
			System.out.print("\tContents:");
			for(int i = 0; i < reply.getLength(); i++) {
				// %x on a negative byte prints its two's-complement form, so -110 shows as "92".
				System.out.print(" " + String.format("%x", reply.getData()[i]));
			}

			System.out.println("");

		new Buffer();

		/*
			So far, so good. Normally the packaged message in the buffer
			would be sent to an interface for transmission, and some other
			side(s) would receive it and send it back in a buffer to the
			original application, which then could parse it back into a
			message object.
		*/

		// So let's pretend it's the same side that receives it.
		// We need to parse the buffer so we can access the tags.
		Buffer buf2 = new Buffer();
		// Reads len bytes from the reply, which assumes the peer echoed at least that many. The
		// byte-to-short widening sign-extends 0x92 to -110; Buffer keeps its low byte, 146.
		for(int i=0; i<len; ++i){
			buf2.Add((short)reply.getData()[i]);
		}
		msg = KMsg.parseMsg(buf2);

		System.out.println("Message ID: "+msg.getMsgID()+" Tags: "+msg.getTagCount());

		// Access its tags
		tag = msg.gotoFirst();
		while(tag != null)
		{
			tag = msg.getTag();
			if(tag != null){
				display_tag(tag);
			}
		}
	}

	/**
	 * Serializes the tag into a fresh buffer with a 1024 limit. Prints its ID, data length and raw
	 * bytes, then casts on mType to print the typed value.
	 */
	static void display_tag(KTag tag){
		Buffer buf = new Buffer();
		int len = tag.getTag(buf, 1024);
		System.out.println("Tag Info:");
		System.out.println("\tTag ID: "+tag.getTagID());
		System.out.println("\tData Length: "+tag.getDataLength());
		System.out.print("\tPacket: ");
		for(int i=0; i<len; ++i){
			System.out.print(" "+String.format("%x", buf.Get(i)));
		}
		System.out.println("");

		System.out.print("\tType: ");

		switch(tag.mType){
			case KT_NULL:
				System.out.println("KT_NULL");
				System.out.println("\tValue: n/a");
				break;
			case KT_UINT8:
				System.out.println("KT_UINT8");
				short sval = ((KTagUInt8)tag).getValue();
				System.out.println("\tValue:"+sval);
				break;
			case KT_UINT16:
				System.out.println("KT_UINT16");
				int ival = ((KTagUInt16)tag).getValue();
				System.out.println("\tValue:"+ival);
				break;
			case KT_UINT32:
				System.out.println("KT_UINT32");
				long lval = ((KTagUInt32)tag).getValue();
				System.out.println("\tValue:"+lval);
				break;
			case KT_STRING:
				System.out.println("KT_STRING");
				String Sval = ((KTagString)tag).getValue();
				System.out.println("\tValue:"+Sval);
				break;
			case KT_BYTES:
				System.out.println("KT_BYTES");
				byte[] bytes = ((KTagBytes)tag).getValue();
				System.out.print("\tValue:");
				for(int ii = 0; ii < bytes.length; ii++) {
					System.out.print(String.format("%x", bytes[ii]) + " ");
				}
				System.out.println("");
				break;
		}
	}

	/**
	 * Same round trip as TestKourier.send on a different local port: blocks with no timeout for
	 * one reply and returns null on any exception.
	 */
	public static DatagramPacket send(byte[] bytes){

		DatagramPacket response = null;
		try{

			DatagramSocket clientSocket = new DatagramSocket();
			InetAddress IPAddress = InetAddress.getByName("localhost");

			byte[] receiveData = new byte[1024];

			DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, IPAddress, 8766);
			clientSocket.send(sendPacket);


			DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
			clientSocket.receive(receivePacket);
			response = receivePacket;

			clientSocket.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return response;

	}
}
