package com.qualenor.examination.util;

/**
 * 点击文字时传给 Handler 的 span 数组
 */
public class MessageSpan {

    private final Object obj;

    public MessageSpan(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
