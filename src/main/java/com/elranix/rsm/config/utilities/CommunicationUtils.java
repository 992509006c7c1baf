package com.elranix.rsm.config.utilities;

import android.util.Log;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;

public class CommunicationUtils {
    private static final int WAIT_TIMEOUT = 5000;
    private static final int RETRY_COUNT = 2;

    public static boolean requestData(CommunicationRequest request) {
        return requestDataTimeout(request, WAIT_TIMEOUT);
    }

    /**
     * Sends the request, then waits up to timeout ms for its signal, sending again if it is still
     * not ready. With RETRY_COUNT 2 and 5000 ms, a call gives up after about 10 s.
     */
    public static boolean requestDataTimeout(CommunicationRequest request, int timeout) {
        int timeoutCountDown = RETRY_COUNT;
        do {
            Communication.getInstance().request(request);
            synchronized (request.getSignalObject()) {
                try {
                    // A reply that came before this point has already signalled, so it is not
                    // waited for.
                    if (!request.isReady()) request.getSignalObject().wait(timeout);
                } catch (InterruptedException e) {
                    // An interrupt is logged and kept, and the request is given up.
                    Log.e("CommunicationUtils", "request error", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            timeoutCountDown--;
        } while (!request.isReady() && (timeoutCountDown > 0));
        return request.isReady();
    }
}
