/*
 * Declares a single no-argument finishActivity callback for implementers to supply.
 */
package com.obtevan.thumbcity.topic.interfaces;

/**
 * @Description: 由创建发布话题或者发布回复界面的button通知关闭activity的接口
 */
public interface FinishCreataActivity {
    void finishActivity();
}
