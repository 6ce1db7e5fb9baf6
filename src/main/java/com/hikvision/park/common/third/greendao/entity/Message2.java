/*
 * Data holder for one stored message, read and written by MessageDao. Every field is a boxed type,
 * so null stands for a NULL column and an unset id lets SQLite assign one. The all-arguments
 * constructor takes the fields in column order, and the class is Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.hikvision.park.common.third.greendao.entity;

import java.io.Serializable;

public class Message2 implements Serializable {

    private static final long serialVersionUID = 1;
    /**
     * Row key; it stays null until the caller or an insert sets it through setId.
     */
    private Long id;
    /**
     * 消息类型
     */
    private Integer msgType;
    /**
     * Subject to the UNIQUE constraint on MSG_ID when the entity is stored.
     */
    private Long msgId;
    private String msgTime;
    private String msgData;
    /**
     * 消息状态
     */
    private Integer msgState;
    private String title;
    private String content;
    private Long userId;

    public Message2() {
    }

    /**
     * The arguments are positional, so their order must match the column order in which
     * MessageDao.readEntity reads them.
     */
    public Message2(Long id, Integer msgType, Long msgId, String msgTime, String msgData, Integer msgState, String title, String content, Long userId) {
        this.id = id;
        this.msgType = msgType;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgData = msgData;
        this.msgState = msgState;
        this.title = title;
        this.content = content;
        this.userId = userId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgState(Integer msgState) {
        this.msgState = msgState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getMsgState() {
        return msgState;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    /**
     * getType, getTime, setTime, getData and setStatus are second names that delegate to the
     * msg-prefixed accessors. They share those fields and keep no separate state.
     */
    public Integer getType() {
        return getMsgType();
    }

    public String getTime() {
        return getMsgTime();
    }

    public void setTime(String time) {
        setMsgTime(time);
    }

    public String getData() {
        return getMsgData();
    }

    public void setStatus(Integer status) {
        setMsgState(status);
    }

}
