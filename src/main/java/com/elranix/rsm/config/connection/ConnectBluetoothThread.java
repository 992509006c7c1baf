package com.elranix.rsm.config.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.Kourier;
import kmsg.KourierMessage;
import kmsg.rsm.RSM;

/**
 * Process-wide Bluetooth link to the board: an RFCOMM socket, opened off the UI thread, and a
 * reader that hands each reassembled reply to the handler as a KourierMessage (msg.obj).
 * Each read of the stream is taken as one message segment.
 */
public class ConnectBluetoothThread {
    private static final String TAG = "ConnectBluetoothThread";

    // Serial Port Profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final ConnectBluetoothThread instance = new ConnectBluetoothThread();
    private static final RSM rsm = new RSM();

    private Handler mHandler;
    private BluetoothDevice mDevice;
    private volatile BluetoothSocket mSocket;
    private volatile boolean mConnected = false;

    public static ConnectBluetoothThread getInstance() {
        return instance;
    }

    public void setmHandler(Handler handler) {
        mHandler = handler;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Returns at once. The socket is opened on a new thread, which then stays to read replies
     * until the socket closes. On failure the link just stays down.
     */
    public void Connect() {
        final BluetoothDevice device = mDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket;
                try {
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (IOException e) {
                    Log.e(TAG, "Unable to connect Bluetooth", e);
                    return;
                }
                mSocket = socket;
                mConnected = true;
                read(socket);
            }
        }).start();
    }

    /**
     * Joins segments until the last one (bit 7 of seq clear), as Communication.sendWifi does.
     */
    private void read(BluetoothSocket socket) {
        Kourier kourier = new Kourier(rsm.DictDef);
        byte[] buffer = new byte[1024];
        KMsg combinedMsg = null;
        try {
            InputStream inputStream = socket.getInputStream();
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                kourier.bytesIn(Arrays.copyOf(buffer, length), length);
                KMsg incomingMsg = kourier.getMessage();
                // A segment that does not decode drops the reply it belongs to.
                if (incomingMsg == null) {
                    combinedMsg = null;
                    continue;
                }
                if (combinedMsg == null) {
                    combinedMsg = new KMsg(incomingMsg.getMsgID());
                }
                incomingMsg.gotoFirst();
                KTag tag;
                while ((tag = incomingMsg.getTag()) != null) {
                    combinedMsg.addTag(tag);
                }
                if (incomingMsg.isLastSegment()) {
                    KourierMessage km = new KourierMessage().parseKMsg(rsm.DictDef, combinedMsg);
                    combinedMsg = null;
                    // The handler is set once Communication is first used.
                    if (mHandler != null) {
                        mHandler.obtainMessage(0, km).sendToTarget();
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Bluetooth link lost", e);
        }
        if (mSocket == socket) {
            cancel();
        }
    }

    /**
     * Writes one encoded message. Called from many sender threads, so writes do not interleave.
     */
    public synchronized void sendPacket(byte[] bytes) {
        BluetoothSocket socket = mSocket;
        if (socket == null) return;
        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "Unable to send", e);
        }
    }

    /**
     * Closes the socket, which also ends the reader. Safe to call when not connected.
     */
    public void cancel() {
        mConnected = false;
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to close socket", e);
            }
        }
    }
}
