package com.obtevan.thumbcity.topic.interfaces;

/**
 * @Description: 支持滑动刷新的view的接口
 */
public interface Pullable {
    /** 判断是否可以下拉, 如果不需要下拉功能可以直接return false
     * @return true支持下拉，否则反之
     */
    public boolean canPullDown();

    /**
     * 判断是否可以上拉, 如果不需要上拉功能可以直接return false
     * @return true支持上拉，否则反之
     */
    public boolean canPullUp();
}
