/*
 * Sends RSM messages and matches their replies to pending requests through one shared instance. A
 * message is encoded by the shared Kourier and goes out on a new thread: over Bluetooth when
 * ConnectBluetoothThread reports a link, or otherwise as a UDP datagram to the stored Wi-Fi
 * address. Bluetooth replies come back through a main-looper Handler. Wi-Fi replies are put back
 * together from their segments on the sending thread. Both are parsed into objects whose IDs
 * select the registered requests that consume their tags. Requests that finish are marked ready,
 * which wakes anyone waiting on their signal object, and are then dropped from the list.
 */
package com.elranix.rsm.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elranix.rsm.config.connection.ConnectBluetoothThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import kmsg.Codec;
import kmsg.KMsg;
import kmsg.KTag;
import kmsg.Kourier;
import kmsg.KourierMessage;
import kmsg.KourierObject;
import kmsg.rsm.RSM;

public class Communication {

	private static final String TAG = "Communication";

    private static final boolean debugEnabled = false;

	private static final Communication instance = new Communication();
	/**
	 * Filled on first use by toKTagID and then reused as an ID-to-constant lookup.
	 */
	private static RSM.RSM_TagID[] cachedTags = null;
	private static final RSM rsm = new RSM();
	private static final Kourier kourier = new Kourier(rsm.DictDef);
	public static final Codec codec = new Codec(rsm.DictDef);

    public static final int WIFI_CONNECTED = 1;
    public static final int BLUETOOTH_CONNECTED = 2;

	public static Communication getInstance() {
		return instance;
	}

	/**
	 * Bluetooth replies arrive as Handler messages whose obj is a KourierMessage. The Handler
	 * runs them on the main looper, whichever thread first loads this class.
	 */
	private Communication() {
		Handler btHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				KourierMessage kourierMessage = (KourierMessage) msg.obj;
                handleKourierMessage(kourierMessage);
                return true;
			}
		});
		ConnectBluetoothThread.getInstance().setmHandler(btHandler);
	}
	
	/**
	 * The id is used directly as an array index, so it must be in 0..values().length-1 or an
	 * ArrayIndexOutOfBoundsException is thrown. For example, id 3 gives the fourth constant.
	 */
	public static RSM.RSM_TagID toKTagID(short id) {
		if(cachedTags == null) {
			cachedTags = RSM.RSM_TagID.values();
		}
		return cachedTags[id];
	}

    /**
     * Pending requests, in order of registration. request and handleKourierMessage both change
     * this list while holding this instance's monitor.
     */
    private final ArrayList<CommunicationRequest> mCommunicationRequests = new ArrayList<CommunicationRequest>();


    private String mConnectedName;
    private String mConnectedAddress;
    /**
     * 0 means not connected, 1 means Wi-Fi and 2 means Bluetooth. isConnected resets it to 0
     * whenever its check fails.
     */
    private int mConnectionType;

    /**
     * The request is registered before sending, so a quick reply can already find it. A reused
     * request starts again as not handled and not ready.
     */
    public synchronized void request(CommunicationRequest communicationRequest) {
		communicationRequest.setHandled(false);
		communicationRequest.setReady(false);
		mCommunicationRequests.add(communicationRequest);

        sendKMessage(communicationRequest.request());
    }

	/**
	 * Unlike request, nothing is registered here, so any reply is matched only against requests
	 * that are already pending.
	 */
	public void send(CommunicationRequest communicationRequest) {
		sendKMessage(communicationRequest.send());
	}

	public void connectWifi(String name, String address) {
        mConnectionType = WIFI_CONNECTED;

        mConnectedName = name;
		mConnectedAddress = address;
	}

    public void connectBluetooth(String name, String address) {
        mConnectionType = BLUETOOTH_CONNECTED;

        mConnectedName = name;
        mConnectedAddress = address;
    }

    public int getConnectedType() {
        return mConnectionType;
    }

    public String getConnectedName() {
        // Once the type is reset to 0, the stored name is hidden even though it is still kept.
        if (mConnectionType == 0) return null;

        return mConnectedName;
    }

    public String getConnectedAddress() {
        if (mConnectionType == 0) return null;

        return mConnectedAddress;
    }

	/**
	 * Returns a connection code, not a boolean. A live Bluetooth link wins whatever type was set.
	 * The Wi-Fi check can block for up to 10 s on a reachability probe.
	 */
	public int isConnected() {
        int result;

		if (ConnectBluetoothThread.getInstance().isConnected()) {
            result = BLUETOOTH_CONNECTED;
		} else if (mConnectionType == WIFI_CONNECTED) {
			try {
                result = WIFI_CONNECTED;

				if (!(InetAddress.getByName(mConnectedAddress).isReachable(10000)) || mConnectedAddress == null || mConnectedAddress.equals("")) {
                    result = 0;
				}
			} catch (UnknownHostException e) {
                result = 0;
				e.printStackTrace();
			} catch (IOException e) {
                result = 0;
				e.printStackTrace();
			}
		} else {
            mConnectionType = 0;
            result = 0;
        }

        // Any failed check clears the type, so later getConnected* calls return null and sendWifi
        // drops messages until connectWifi is called again.
        if (result == 0) {
            mConnectionType = 0;
        }

        return result;
	}

	/**
	 * Runs on the main looper for Bluetooth replies and on a sender thread for Wi-Fi replies.
	 * Being synchronized keeps it from running alongside request.
	 */
	private synchronized void handleKourierMessage(KourierMessage kourierMessage) {
		if (kourierMessage != null) {

			ArrayList<KourierObject> vObj = kourierMessage.getObjects();
			ArrayList<KTag> vTag;
			for (int i = 0; i < vObj.size(); i++) {
				vTag = vObj.get(i).getTags();

                // drop tags with IDs outside the known tag range
                for (Iterator<KTag> kTagIterator = vTag.iterator(); kTagIterator.hasNext();) {
                    KTag currEntry = kTagIterator.next();
                    if (currEntry.getTagID() < 0 || currEntry.getTagID() >= RSM.RSM_TagID.values().length)
                        kTagIterator.remove();
                }

				short objectId = vObj.get(i).getID();
				// The object ID is checked against the same range because toKTagID indexes that
				// array.
				if (objectId < 0 || objectId >= RSM.RSM_TagID.values().length) {
					continue;
				}
				RSM.RSM_TagID temp = toKTagID(objectId);
				// Each matching request is offered the object, so one object can complete several
				// requests. A request whose handleTags returns false stays pending.
				for (int j = 0; j < mCommunicationRequests.size(); j++) {
					if (mCommunicationRequests.get(j).isYourMessage(temp)) {
						if (mCommunicationRequests.get(j).handleTags(temp, vTag)) {
							mCommunicationRequests.get(j).communicationHandled(temp, true);
						}

					}
				}

			}
			// Requests are settled only after all objects are processed. setReady(true) notifies
			// the request's signal object before it is removed.
			for (Iterator<CommunicationRequest> it = mCommunicationRequests.iterator(); it.hasNext();) {
				CommunicationRequest current = it.next();
				if (current.isHandled()) {
					current.setReady(true);
					try {
						it.remove();
					} catch (ConcurrentModificationException e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		}
	}

	public void sendKMessage(KMsg msg) {

		// The output buffer is sized from the message's own byte count before encoding.
		int len = msg.getMsgBytes();

        final byte[] bytes = new byte[len];



		// The one Kourier is shared by every sending thread, so each message goes in and out
		// of its queue as one step.
		synchronized (kourier) {
			kourier.sendMessage(msg);
			kourier.bytesOut(bytes, len);
		}

        // The transport is chosen when the thread runs, not when the message is queued, and
        // Bluetooth takes priority.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ConnectBluetoothThread.getInstance().isConnected()) {
                    ConnectBluetoothThread.getInstance().sendPacket(bytes);
                } else {
                    sendWifi(bytes);
                }
            }
        }).start();


	}

	private void sendWifi(final byte[] bytes) {
		// When the type is not Wi-Fi, the bytes are dropped without an error.
		if(mConnectionType == WIFI_CONNECTED) {
			DatagramSocket clientSocket = null;
			try {
				clientSocket = new DatagramSocket();
				// A reply is awaited as long as CommunicationUtils waits for it (2 x 5 s); then
				// receive throws and the socket is closed below.
				clientSocket.setSoTimeout(10000);
				InetAddress IPAddress = InetAddress.getByName(mConnectedAddress);
				byte[] receiveData = new byte[1024];
				// Replies are read on this same ephemeral socket, so each send waits for its own
				// answer.
				DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, IPAddress, 60010);
				clientSocket.send(sendPacket);
                KMsg combinedMsg = null;
				// collect segments until the last one has arrived
				while(true) {
					DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
					clientSocket.receive(receivePacket);
                    // Only the received length is copied, because receiveData is reused for each
                    // datagram and holds at most 1024 bytes.
                    byte[] data = new byte[receivePacket.getLength()];
					for(int i = 0; i < receivePacket.getLength(); i++)
						data[i] = receivePacket.getData()[i];


                    KMsg incomingMsg;
					// Other Wi-Fi workers share the Kourier, so a segment is taken out of its
					// queue in the same step as it is put in.
					synchronized (kourier) {
						if(receivePacket.getLength() > 0)
							kourier.bytesIn(data, receivePacket.getLength());
						incomingMsg = kourier.getMessage();
					}

                    // Any failure decoding a segment abandons the exchange and closes its socket,
                    // and the request stays pending.
					try {
						incomingMsg.gotoFirst();
						KTag tag1;
						while((tag1 = incomingMsg.getTag()) != null) {
							// The combined message takes the ID of the first segment that has
							// tags, and the tags of later segments are appended to it.
							if(combinedMsg == null) {
								combinedMsg = new KMsg(incomingMsg.getMsgID());
							}
							combinedMsg.addTag(tag1);
						}
					} catch (Exception e) {
						clientSocket.close();
						return;
					}
					if(incomingMsg.isLastSegment()) {
						KourierMessage km = new KourierMessage();
						// The assembled reply is parsed with the RSM dictionary and handled on
						// this worker thread, not on the main looper.
						km = km.parseKMsg(rsm.DictDef, combinedMsg);
                        handleKourierMessage(km);

						clientSocket.close();
						return;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				if (clientSocket != null) clientSocket.close();
			}

		}

	}

}
