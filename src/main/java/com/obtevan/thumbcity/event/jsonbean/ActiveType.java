package com.obtevan.thumbcity.event.jsonbean;

import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

/**
 * 获取类型的
 * 
 * 
 */
public class ActiveType {

	/**
	 * activeTypes
	 * :[{"paramValue":"119","paramCode":"119","paramDesc":"全部","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"151","paramCode":"151","paramDesc":"学习","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"153","paramCode":"153","paramDesc":"竞赛","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"155","paramCode":"155","paramDesc":"会餐","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"157","paramCode":"157","paramDesc":"演出","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"295","paramCode":"295","paramDesc":"旅行","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"424","paramCode":"424","paramDesc":"的553日","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"427","paramCode":"427","paramDesc":"宣传23","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * },{"paramValue":"504","paramCode":"504","paramDesc":"ceshi","corpId"
	 * :null
	 * ,"updatedBy":null,"deleteFlag":"","updatedDate":null,"createdBy":null
	 * }] status : 0 totalCount : 9
	 */

	public ArrayList<HotSearchWord> activeTypes;

}
