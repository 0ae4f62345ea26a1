package com.obtevan.thumbcity.event.jsonbean;

import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

/**
 * 获取标签
 * 
 * 
 */
public class ActiveLabel {

	/**
	 * activeLabel : [{"paramValue":"&&119","paramCode":"117","paramDesc":"全部","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"221","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"222","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"225","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"226","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"227","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"228","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"215","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"216","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"217","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"218","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"214","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"229","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"230","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"231","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&221","paramCode":"224","paramDesc":"学美食","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null},
	 * {"paramValue":"&&222","paramCode":"232","paramDesc":"会聚餐","corpId":null,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null}]
	 */

	public ArrayList<HotSearchWord> activeLabel;

}
