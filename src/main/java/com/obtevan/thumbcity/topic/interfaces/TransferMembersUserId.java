/*
 * A callback that receives a list of member user ID strings.
 */
package com.obtevan.thumbcity.topic.interfaces;

import java.util.List;

public interface TransferMembersUserId {// 传递成员列表
    public void getMembersUserId(List<String> membersid);
}
