/*
 * Bridges the socket library's callbacks to a WebsocketHolder by reposting every callback to the
 * main looper. There the current holder is read once into a local and the event is skipped if the
 * holder is null. setHolder attaches the receiver; destroy closes the socket and then detaches it,
 * so events arriving later are dropped. The first message this client receives moves the holder to
 * the normal state before that message is passed on.
 */
package com.ixridex.cloudcabinet.WebSockekt;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * websocket 客户端：把连接事件交给 WebsocketHolder，在主线程处理
 */
public class DQWebSocketClient extends WebSocketClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a holder set or cleared on one thread is seen by the runnables that read it
     * on the main thread.
     */
    private volatile WebsocketHolder holder;
    // 是否已收到绑定应答
    private boolean bound = false;

    public DQWebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public void setHolder(WebsocketHolder holder) {
        this.holder = holder;
    }

    public void destroy() {
        close();
        holder = null;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Opening does not mark the connection usable; it only calls doBinding, and
        // stateChange(normal) waits for the first incoming message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebsocketHolder h = holder;
                if (h != null) {
                    h.doBinding();
                }
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebsocketHolder h = holder;
                if (h == null) {
                    return;
                }
                if (!bound) {
                    bound = true;
                    h.stateChange(WebsocketWorkStatus.normal);
                }
                h.onMessage(message);
            }
        });
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebsocketHolder h = holder;
                if (h != null) {
                    h.doClose();
                }
            }
        });
    }

    @Override
    public void onError(Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebsocketHolder h = holder;
                if (h != null) {
                    h.doError();
                }
            }
        });
    }
}
