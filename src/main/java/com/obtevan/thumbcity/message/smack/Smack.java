/*
 * Declares the chat-session operations the rest of the app calls: login and logout, roster
 * (contact and group) editing, one-to-one and group messages, chat-room membership, and local
 * unread-count and history bookkeeping. Roster edits and login declare SmackException, so callers
 * must handle that checked failure.
 */
package com.obtevan.thumbcity.message.smack;

import com.obtevan.thumbcity.message.modle.Msg;

import java.util.Date;
import java.util.Set;

public interface Smack {
    /**
     * Reports the outcome both by its boolean result and by possibly throwing SmackException, so
     * callers need to handle both.
     */
    boolean login(String account, String password) throws SmackException;

    boolean logout();

    boolean isAuthenticated();

    //通过JID查找对应的联系人的备注名
    String getNameForJID(String jid);

    //向服务器发送ping
    void sendServerPing();

    //加好友
    void addRosterItem(String user, String alias, String group)
            throws SmackException;

    //删除好友
    void removeRosterItem(String user) throws SmackException;

    //重命名
    void renameRosterItem(String jid, String newName) throws SmackException;

    //移动群组
    void moveRosterItemToGroup(String user, String group)
            throws SmackException;

    //增加群组
    void addRosterGroup(String group);

    //重命名群组
    void renameRosterGroup(String group, String newGroup);

    //请求好友授权
    void requestAuthorizationForRosterItem(String user);

    //根据当前在线状态和设置生成当前状态信息并发送
    void setStatusFromConfig();

    //发送消息
    void sendMessage(final String user, final Msg chatMsg,String eventTitle,String posterUrl,String activityId);

    /**
     * Plain-text overload of sendMessage, without the Msg object and event details.
     */
    void sendMessage(final String user, final String message);

    // 刷新群聊条目
    void refreshGroupChatItem(String jid);

    //发送群聊消息
    void sendGroupChatMessage(final String user, final Msg message);

    /**
     * Plain-text overload of sendGroupChatMessage.
     */
    void sendGroupChatMessage(final String user, final String message);

    // 加入所有的群聊
    void JoinAllGroupChat(Set<String> rooms);

    void clearNewMsgCount(String to);

    void removeHistoryMsg(String from, int localID);

    // 加入聊天室
    boolean joinChatRoom(String chatjoin, String nickname, Date timestamp);

    boolean leaveChatRoom();
}
