package com.obtevan.thumbcity.topic.interfaces;

/**
 * 帖子收藏
 */
public interface IPostStore {
    //收藏
    public void addStore();
    //删除
    public void cancelStore();
    //是否已经收藏
    public boolean isStroe();
    //收藏数量
    public int getStoreNum();
}
