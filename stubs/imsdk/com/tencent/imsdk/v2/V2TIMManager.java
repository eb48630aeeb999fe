// Replacement for Tencent's IM SDK (com.tencent.imsdk.v2; the served jar's native core can't load here) and for the
// IM cloud behind it, in this process only: every account's conversations, messages and groups live here, so a
// message one account sends stands in the other's conversation (with its unread count) when that one signs in.
// It is not an IM server: nothing leaves the process. Signing in needs an account and a signature, and no more.
// Called on the main thread, as the app's IM code does; every change is told to the change listeners.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls here finish before they return and failures throw, where the IM SDK's calls report through
 * callbacks. Nothing outlives the process, unlike the IM SDK's stored history.
 */
public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();

    private volatile String loginUser;
    private final Map<String, String> nickNames = new HashMap<>();
    /** Account → its conversations by conversation id. */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private long lastId;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    /** The signed-in account, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Signs the account in, in place of whoever was signed in. */
    public void login(String userID, String userSig) {
        if (userID == null || userID.isEmpty()) throw new IllegalArgumentException("账号为空");
        if (userSig == null || userSig.isEmpty()) throw new IllegalArgumentException("签名为空");
        loginUser = userID;
        changed();
    }

    public void logout() {
        loginUser = null;
        changed();
    }

    /** A listener added twice is told once. */
    public void addChangeListener(Runnable listener) {
        changeListeners.addIfAbsent(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /** Remembers the name the app gives an account; an empty name is not kept. */
    public void setNickName(String userID, String nickName) {
        if (userID != null && nickName != null && !nickName.isEmpty()) nickNames.put(userID, nickName);
    }

    /** The account's nickname, or the account itself when no name is known. */
    public String getNickName(String userID) {
        String name = nickNames.get(userID);
        return name != null ? name : userID;
    }

    // ---- conversations ----

    /** The signed-in account's conversations: pinned first, then the latest message first. */
    public List<V2TIMConversation> getConversationList() {
        List<V2TIMConversation> list = new ArrayList<>(own().values());
        Collections.sort(list, (a, b) -> {
            if (a.pinned != b.pinned) return a.pinned ? -1 : 1;
            return Long.compare(time(b), time(a));
        });
        return list;
    }

    private static long time(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.timestamp;
    }

    /** The signed-in account's conversation, or null. */
    public V2TIMConversation getConversation(String conversationID) {
        return own().get(conversationID);
    }

    public int getTotalUnreadMessageCount() {
        int total = 0;
        for (V2TIMConversation conversation : own().values()) total += conversation.unreadCount;
        return total;
    }

    /** The conversation's messages, oldest first; empty when there is no such conversation. */
    public List<V2TIMMessage> getHistoryMessageList(String conversationID) {
        V2TIMConversation conversation = getConversation(conversationID);
        return conversation == null ? new ArrayList<>() : new ArrayList<>(conversation.messages);
    }

    public void markConversationRead(String conversationID) {
        V2TIMConversation conversation = getConversation(conversationID);
        if (conversation != null && conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            changed();
        }
    }

    public void pinConversation(String conversationID, boolean pinned) {
        V2TIMConversation conversation = existing(conversationID);
        conversation.pinned = pinned;
        changed();
    }

    public void deleteConversation(String conversationID) {
        existing(conversationID);
        own().remove(conversationID);
        changed();
    }

    /** Keeps the unsent text of a conversation that exists; an empty text clears it. */
    public void setConversationDraft(String conversationID, String draftText) {
        V2TIMConversation conversation = getConversation(conversationID);
        if (conversation != null) {
            conversation.draftText = draftText == null || draftText.isEmpty() ? null : draftText;
            changed();
        }
    }

    private V2TIMConversation existing(String conversationID) {
        V2TIMConversation conversation = getConversation(conversationID);
        if (conversation == null) throw new IllegalArgumentException("会话不存在");
        return conversation;
    }

    private Map<String, V2TIMConversation> own() {
        String user = requireLogin();
        return conversationsOf(user);
    }

    private Map<String, V2TIMConversation> conversationsOf(String user) {
        Map<String, V2TIMConversation> map = conversations.get(user);
        if (map == null) conversations.put(user, map = new LinkedHashMap<>());
        return map;
    }

    private String requireLogin() {
        String user = loginUser;
        if (user == null) throw new IllegalStateException("未登录");
        return user;
    }

    // ---- messages ----

    /**
     * Sends from the signed-in account to one person (userID) or to a group (groupID): the message stands in the
     * sender's conversation and in each receiver's, where it counts as unread.
     */
    public V2TIMMessage sendMessage(V2TIMMessage message, String userID, String groupID) {
        String sender = requireLogin();
        if (message.msgID != null) throw new IllegalArgumentException("消息已发送");
        if (groupID != null) {
            V2TIMGroupInfo group = member(groupID, sender);
            message.groupID = groupID;
            stamp(message, sender);
            deliver(message, group, sender, true);
        } else {
            if (userID == null || userID.isEmpty()) throw new IllegalArgumentException("接收方为空");
            message.userID = userID;
            stamp(message, sender);
            add(sender, V2TIMConversation.V2TIM_C2C, userID, message, false);
            if (!userID.equals(sender)) add(userID, V2TIMConversation.V2TIM_C2C, sender, message, true);
        }
        changed();
        return message;
    }

    private void stamp(V2TIMMessage message, String sender) {
        message.sender = sender;
        message.msgID = sender + "-" + (++lastId);
        message.timestamp = System.currentTimeMillis() / 1000;
    }

    /** Puts a group message in each member's conversation; unread for the others when counted. */
    private void deliver(V2TIMMessage message, V2TIMGroupInfo group, String sender, boolean countUnread) {
        for (String member : group.members.keySet()) {
            add(member, V2TIMConversation.V2TIM_GROUP, group.getGroupID(), message, countUnread && !member.equals(sender));
        }
    }

    private void add(String owner, int type, String targetID, V2TIMMessage message, boolean unread) {
        String id = V2TIMConversation.conversationID(type, targetID);
        Map<String, V2TIMConversation> map = conversationsOf(owner);
        V2TIMConversation known = map.get(id);
        if (known == null) map.put(id, known = new V2TIMConversation(type, targetID));
        known.messages.add(message);
        if (unread) known.unreadCount++;
    }

    // ---- groups ----

    /** Makes a group owned by the signed-in account with the members given; all of them get its first tip. */
    public String createGroup(String groupType, String groupName, List<String> memberIDs) {
        String owner = requireLogin();
        if (groupName == null || groupName.trim().isEmpty()) throw new IllegalArgumentException("群名称为空");
        long now = System.currentTimeMillis() / 1000;
        V2TIMGroupInfo group = new V2TIMGroupInfo("G" + (++lastId), groupType, groupName.trim(), owner, now);
        group.members.put(owner, now);
        for (String member : memberIDs) {
            if (member != null && !member.isEmpty() && !group.members.containsKey(member)) group.members.put(member, now);
        }
        groups.put(group.getGroupID(), group);
        V2TIMMessage tip = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS, getNickName(owner) + " 创建了群组");
        tip.groupID = group.getGroupID();
        stamp(tip, owner);
        deliver(tip, group, owner, false);
        changed();
        return group.getGroupID();
    }

    /** The group, or null when there is none (never made, or dismissed). */
    public V2TIMGroupInfo findGroup(String groupID) {
        return groups.get(groupID);
    }

    /** The group's members: account → join time in seconds, in the order they joined. */
    public Map<String, Long> getGroupMembers(String groupID) {
        return new LinkedHashMap<>(group(groupID).members);
    }

    public void setGroupNotification(String groupID, String notification) {
        V2TIMGroupInfo group = owned(groupID);
        group.notification = notification == null ? "" : notification;
        changed();
    }

    /** A member who is not the owner leaves; the group's conversation goes from the member's list. */
    public void quitGroup(String groupID) {
        String user = requireLogin();
        V2TIMGroupInfo group = member(groupID, user);
        if (user.equals(group.getOwner())) throw new IllegalStateException("群主不能退出群组，只能解散");
        leave(group, user);
        changed();
    }

    /** The owner ends the group; its conversation goes from every member's list. */
    public void dismissGroup(String groupID) {
        V2TIMGroupInfo group = owned(groupID);
        for (String member : new ArrayList<>(group.members.keySet())) leave(group, member);
        groups.remove(groupID);
        changed();
    }

    /** A member adds others; those already in the group are left as they are. */
    public void inviteUserToGroup(String groupID, List<String> userIDs) {
        V2TIMGroupInfo group = member(groupID, requireLogin());
        long now = System.currentTimeMillis() / 1000;
        for (String user : userIDs) {
            if (user != null && !user.isEmpty() && !group.members.containsKey(user)) group.members.put(user, now);
        }
        changed();
    }

    /** The owner takes members out; the owner can't be taken out. */
    public void kickGroupMember(String groupID, List<String> userIDs) {
        V2TIMGroupInfo group = owned(groupID);
        if (userIDs.contains(group.getOwner())) throw new IllegalArgumentException("不能移除群主");
        for (String user : userIDs) {
            if (group.members.containsKey(user)) leave(group, user);
        }
        changed();
    }

    private void leave(V2TIMGroupInfo group, String user) {
        group.members.remove(user);
        conversationsOf(user).remove(V2TIMConversation.conversationID(V2TIMConversation.V2TIM_GROUP, group.getGroupID()));
    }

    private V2TIMGroupInfo group(String groupID) {
        V2TIMGroupInfo group = groups.get(groupID);
        if (group == null) throw new IllegalArgumentException("群组不存在");
        return group;
    }

    private V2TIMGroupInfo member(String groupID, String user) {
        V2TIMGroupInfo group = group(groupID);
        if (!group.members.containsKey(user)) throw new IllegalStateException("不是该群成员");
        return group;
    }

    private V2TIMGroupInfo owned(String groupID) {
        V2TIMGroupInfo group = group(groupID);
        if (!group.getOwner().equals(requireLogin())) throw new IllegalStateException("只有群主可以操作");
        return group;
    }

    private void changed() {
        for (Runnable listener : changeListeners) listener.run();
    }
}
