package com.ixridex.cloudcabinet.WebSockekt;

/*websocket*/
public enum WebsocketWorkStatus {
    UN_CONNECTED,       //尚未连接到服务器
    CONNECT_SUCCESS,    //连接成功
    CONNECT_FAIL,       //连接失败
    CONNECTING,         //正在连接的状态
    BINDING,            //正在进行初始化绑定
    BINDING_SUCCESS,    //完成初始化绑定
    normal,
    CONNECT_ABNORMAL,   //连接异常
    BREAK_CONNECT,      //断开连接
    APP_BACKEND         //切换到后台
}
