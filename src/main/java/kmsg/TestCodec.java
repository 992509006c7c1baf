/*
 * Builds sample messages against the RSM_Mock dictionary, encodes them through the shared Kourier,
 * and sends the encoded bytes by UDP on a background thread to a board chosen by the board.address
 * property. The reply is fed back into the same Kourier, pulled out as a KMsg and parsed with
 * KourierMessage, and any TAG_NET_IF_CFG objects in it are printed tag by tag. The static rsm,
 * kourier and codec are shared by every method. Each builder calls sendMessage before bytesOut,
 * and send calls bytesIn before getMessage.
 */
package kmsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class TestCodec {

	/**
	 * Static fields initialize in textual order, so rsm must stay above kourier and codec, which
	 * both read rsm.DictDef; moved below them, it would still be null when they read it.
	 */
	static final RSM_Mock rsm = new RSM_Mock();
	static final Kourier kourier = new Kourier(rsm.DictDef);
	static final TestCodec test = new TestCodec();
	final static Codec codec = new Codec(rsm.DictDef);
	/**
	 * Tags here are built either by this factory or by codec.getTag, and the two are mixed freely
	 * within one message.
	 */
	KTagFactory factory = new KTagFactory();

	/**
	 * Runs UpdateData, TransmitData_Net or TransmitData_Site, as the first argument names.
	 */
	public static void main(String[] args){
		// The length check keeps args[0] from throwing when no argument is given; no argument or
		// an unknown one runs UpdateData.
		if(args.length > 0 && args[0].equals("TransmitData_Net"))
			test.TransmitData_Net();
		else if(args.length > 0 && args[0].equals("TransmitData_Site"))
			test.TransmitData_Site();
		else
			test.UpdateData();
	}	

	public TestCodec(){
	}
	
	/**
	 * Sends a MSG_REQ holding a single value-less TAG_NET_IF_CFG tag, then waits for the reply on
	 * a new thread.
	 */
	public void UpdateData(){

		KMsg msg = new KMsg(RSM_Mock.RSM_MsgID.MSG_REQ.ordinal());
		msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_NET_IF_CFG.ordinal()));
		// The array is sized from the same message length as len, so bytesOut is asked for exactly
		// the encoded size.
		int len = msg.getMsgBytes();
		final byte[] bytes = new byte[msg.getMsgBytes()];
		// bytesOut is called after sendMessage so that the queued message is there to copy out; in
		// both calls a null result is treated as success.
		KourierErrors err = kourier.sendMessage(msg);
		if(err != null){
			System.out.println("Error1" + err.toString());
		}else{
			System.out.println("Done");
		}
		err = kourier.bytesOut(bytes, len);
		if(err != null)
		{
			System.out.println("Error2" + err.toString());
		}
		else
		{
			if(len > 0)
			{
				System.out.println(len+ " Bytes going out");
			}
			else
				System.out.println("No bytes ready for sending.");

		}
		// bytes is final so the anonymous Runnable can capture it; the method returns at once
		// while send blocks on the reply in its own thread.
		new Thread(new Runnable(){
			public void run()
			{
				send(bytes);
			}
		}).start();

	}

	public void TransmitData_Net(){
		// Each string keeps an explicit trailing NUL as part of its value; the gateway is only
		// that terminator.
		String name = "usb0\0";
		String address = "192.168.5.1\0";
		String netmask = "255.255.255.0\0";
		String gateway = "\0";

		KMsg msg = new KMsg(RSM_Mock.RSM_MsgID.MSG_SET.ordinal());
		msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_NET_IF_CFG.ordinal()));
		msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_NET_IF_NAME.ordinal(), name));
		// Unlike its neighbours, the address tag is built through codec.getTag.
		msg.addTag(codec.getTag(RSM_Mock.RSM_TagID.TAG_NET_IF_ADDRESS.ordinal(), address));
		msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_NET_IF_NETMASK.ordinal(), netmask));
		msg.addTag(factory.createKTag(RSM_Mock.RSM_TagID.TAG_NET_IF_GATEWAY.ordinal(), gateway));

		// Tag ids are enum ordinals, so reordering RSM_TagID changes the ids printed here and sent
		// on the wire.
		System.out.println("TAG_NET_IF_CFG enum is "+RSM_Mock.RSM_TagID.TAG_NET_IF_CFG.ordinal());
		System.out.println("TAG_NET_IF_NAME enum is "+RSM_Mock.RSM_TagID.TAG_NET_IF_NAME.ordinal());
		System.out.println("TAG_NET_IF_NAME value is "+name);
		System.out.println("TAG_NET_IF_ADDRESS enum is "+RSM_Mock.RSM_TagID.TAG_NET_IF_ADDRESS.ordinal());
		System.out.println("TAG_NET_IF_ADDRESS value is "+address);
		System.out.println("TAG_NET_IF_NETMASK enum is "+RSM_Mock.RSM_TagID.TAG_NET_IF_NETMASK.ordinal());
		System.out.println("TAG_NET_IF_NETMASK value is "+netmask);
		
		int len = msg.getMsgBytes();
		final byte[] bytes = new byte[msg.getMsgBytes()];
		KourierErrors err = kourier.sendMessage(msg);
		if(err != null){
			System.out.println("Error1" + err.toString());
		}else{
			System.out.println("Done");
		}
		err = kourier.bytesOut(bytes, len);
		if(err != null)
		{
			System.out.println("Error2" + err.toString());
		}
		else
		{
			if(len > 0)
			{
				System.out.println(len+ " Bytes going out");
			}
			else
				System.out.println("No bytes ready for sending.");

		}
		new Thread(new Runnable(){
			public void run()
			{
				send(bytes);
			}
		}).start();

	}

	public void TransmitData_Site(){
		// The declared types short and long decide which codec.getTag overload builds the state
		// and label tags.
		short state = 0;
		long label = 1234564789;
		String nms = "Not Specified\0";

		KMsg msg = new KMsg(RSM_Mock.RSM_MsgID.MSG_SET.ordinal());
		msg.addTag(codec.getTag(RSM_Mock.RSM_TagID.TAG_SITE_CFG.ordinal()));
		msg.addTag(codec.getTag(RSM_Mock.RSM_TagID.TAG_SITE_STATE.ordinal(), state));
		msg.addTag(codec.getTag(RSM_Mock.RSM_TagID.TAG_SITE_LABEL.ordinal(), label));
		msg.addTag(codec.getTag(RSM_Mock.RSM_TagID.TAG_SITE_NMS_ADDRESS.ordinal(), nms));
		
		System.out.println("TAG_SITE_CFG enum is "+RSM_Mock.RSM_TagID.TAG_SITE_CFG.ordinal());
		System.out.println("TAG_SITE_STATE enum is "+RSM_Mock.RSM_TagID.TAG_SITE_STATE.ordinal());
		System.out.println("TAG_SITE_STATE value is "+state);
		System.out.println("TAG_SITE_LABEL enum is "+RSM_Mock.RSM_TagID.TAG_SITE_LABEL.ordinal());
		System.out.println("TAG_SITE_LABEL value is "+label);
		System.out.println("TAG_SITE_NMS_ADDRESS enum is "+RSM_Mock.RSM_TagID.TAG_SITE_NMS_ADDRESS.ordinal());
		System.out.println("TAG_SITE_NMS_ADDRESS value is "+nms);
		
		int len = msg.getMsgBytes();
		final byte[] bytes = new byte[msg.getMsgBytes()];
		KourierErrors err = kourier.sendMessage(msg);
		if(err != null){
			System.out.println("Error1" + err.toString());
		}else{
			System.out.println("Done");
		}
		err = kourier.bytesOut(bytes, len);
		if(err != null)
		{
			System.out.println("Error2" + err.toString());
		}
		else
		{
			if(len > 0)
			{
				System.out.println(len+ " Bytes going out");
			}
			else
				System.out.println("No bytes ready for sending.");

		}
		new Thread(new Runnable(){
			public void run()
			{
				send(bytes);
			}
		}).start();

	}

	
	/**
	 * Sends the bytes, prints them as hex, blocks for a single reply, feeds it to kourier and
	 * prints the parsed network-interface objects; any exception prints its trace and ends the
	 * method.
	 */
	public void send(byte[] bytes){
		int countServices;
		DatagramSocket clientSocket = null;
		try{
			
			// Counts the TAG_NET_IF_CFG objects in the reply, printed as each one is found.
			countServices = 0;
			clientSocket = new DatagramSocket();
			// Set the target with -Dboard.address; the port is fixed at 60000.
			InetAddress IPAddress = InetAddress.getByName(System.getProperty("board.address", "10.15.1.147"));

			// A reply longer than 1024 bytes is cut to this buffer's size by the receive call.
			byte[] receiveData = new byte[1024];

			DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, IPAddress, 60000);
			clientSocket.send(sendPacket);
			StringBuffer buffer = new StringBuffer();
		    // Each byte becomes two lowercase hex digits, high nibble first; for 0x9a (-102),
		    // -102>>4 is -7 and the mask turns it into 9, then -102&0xF gives a, so "9a".
		    for (int i=0; i<bytes.length; i++) {
		    	buffer.append(Character.forDigit((bytes[i]>>4)& 0xF, 16) );
		        buffer.append(Character.forDigit(bytes[i]&0xF, 16));
		    }
		    System.out.println("Byte[] going out:"+ buffer.toString());
		    
			DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
			// No timeout is set, so the thread waits until a datagram arrives.
			clientSocket.receive(receivePacket);
			System.out.println("RECIEVED DATA FROM RSM BOARD:");
			// getData returns the whole 1024-byte buffer, so only getLength bytes are copied.
			byte[] data = new byte[receivePacket.getLength()];
			
			for (int i=0; i<receivePacket.getLength();i++)
				data[i] = receivePacket.getData()[i];
			
			if (receivePacket.getLength() > 0){
				KourierErrors _err = kourier.bytesIn(data, receivePacket.getLength());
				if (_err != null){
					System.out.println("WAARS DIE FOKKEN ERROR");
				}
			}	
			
		}catch(Exception e){
			e.printStackTrace();	
			if (clientSocket != null)
				clientSocket.close();
			return;
		}
		KourierMessage km;
		ArrayList<KTag> vTags;
		ArrayList<KourierObject> vObj;
		// Any exception while fetching or parsing the reply is printed and ends the method.
		try {
				
				 // getMessage returns what bytesIn assembled, and parseKMsg splits it into
				 // top-level tags and objects using DictDef.
				 KMsg msg_in = kourier.getMessage();
				
				 KourierMessage parser = new KourierMessage();
				 km = parser.parseKMsg(rsm.DictDef, msg_in);	
				 
				 vTags = km.getTags();
				 vObj =km.getObjects();
		} catch (Exception e) {
			e.printStackTrace();
			clientSocket.close();
			return;
		}
		try {
				for(int i = 0 ; i < vTags.size(); i++)
				{
					try{
						int id = km.getID();
							if(id == RSM_Mock.RSM_MsgID.MSG_SET.ordinal())
							{

							}

					}catch (Exception e) {
						}
				}
			for (int i = 0 ; i < vObj.size(); i++)
			{
			
				ArrayList<KTag> objTags = vObj.get(i).getTags();

				
				// Only TAG_NET_IF_CFG objects are printed; objects with any other id are skipped.
				if (vObj.get(i).getID() ==RSM_Mock.RSM_TagID.TAG_NET_IF_CFG.ordinal()){
					countServices++;
					System.out.println("VObj id = TAG_NET_IF_CFG with "+vObj.get(i).getTagCount()+" tags.");					
					System.out.println("**Service Count**="+countServices);
					for(int j =0 ; j < objTags.size();j++)
					{
						KTag tag = objTags.get(j);
						// String tags are cast to KTagString, while TAG_NET_IF_ADDR_METHOD is read
						// through codec.getString; a tag of another class throws
						// ClassCastException, caught below.
						if (tag.getTagID()==RSM_Mock.RSM_TagID.TAG_NET_IF_ADDRESS.ordinal()){
							String sval = ((KTagString) tag).getValue();
							System.out.println("TAG_NET_IF_ADDRESS="+sval);
						}
						else if (tag.getTagID()==RSM_Mock.RSM_TagID.TAG_NET_IF_GATEWAY.ordinal()){
								String sval = ((KTagString) tag).getValue();
								System.out.println("TAG_NET_IF_GATEWAY="+sval);
						}
						else if (tag.getTagID()==RSM_Mock.RSM_TagID.TAG_NET_IF_NAME.ordinal()){
								String sval = ((KTagString) tag).getValue();
								System.out.println("TAG_NET_IF_NAME="+sval);
						}
						else if (tag.getTagID()==RSM_Mock.RSM_TagID.TAG_NET_IF_NETMASK.ordinal()){
							String sval = ((KTagString) tag).getValue();
							System.out.println("TAG_NET_IF_NETMASK="+sval);
						}
						else if (tag.getTagID()==RSM_Mock.RSM_TagID.TAG_NET_IF_ADDR_METHOD.ordinal()){
							String lval = codec.getString(tag);
							System.out.println("TAG_NET_IF_ADDR_METHOD="+lval);
						}
					}
				}
			}
		
			// Every path out of the method closes the socket once it has been opened.
			clientSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
			clientSocket.close();
			return;
		}
	}
	
}
