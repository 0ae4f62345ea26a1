/*
 * Builds the request body for publishing or editing an activity. Fields are copied from
 * AssmbleJson into a JSONObject, which is turned into text. Gson then serializes the cost list,
 * and that array is spliced in under the key itemQryDTO. The two methods differ only in the
 * endDate value, the isSimple flag and whether isFree is sent.
 */
package com.obtevan.thumbcity.eventadministration.util;

import com.obtevan.thumbcity.release.jsonbean.AssmbleJson;
import com.obtevan.thumbcity.release.jsonbean.Cost;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class AssembleJsonDta {
	
	/**
	 * Simple variant: endDate is always sent as an empty string, isSimple is "Y" and isFree is
	 * included. If any step throws, the exception is printed and null is returned.
	 */
	public static String assemBleJsondata(AssmbleJson assmbleJson, List<Cost> listcost){
	
		String jsonstr = null;
		
		try {
			JSONObject info = new JSONObject();
			info.put("activityTitle", assmbleJson.getActivityTitle());// 活动标题
			info.put("description", assmbleJson.getDescription());// 活动描述
			info.put("startDate", assmbleJson.getStartDate());// 活动起始时间
			info.put("endDate","");// 活动结束时间
			info.put("address", assmbleJson.getAddress());// 活动地点名称
			info.put("activityId", assmbleJson.getActivityId());// 若修改活动，传入原活动id，否则为空
			info.put("activeType", assmbleJson.getActiveType());// 活动类型
			assmbleJson.getActiveType();
			info.put("city", assmbleJson.getCity());// 发起活动的城市
			info.put("userId", assmbleJson.getUserId());// 用户ID
			info.put("key", assmbleJson.getKey());// 验证key，登录返回
			info.put("picture1", assmbleJson.getPicture1());// 活动封面
			info.put("picture2", assmbleJson.getPicture2());// 门票图片
			info.put("pictureName1", assmbleJson.getPictureName1());// 活动封面名
			info.put("pictureName2", assmbleJson.getPictureName2());;// 门票图片名
			info.put("isSimple","Y");//是否为简易的活动
			info.put("isFree", assmbleJson.getIsFree());//是否是免费的
			
			String strinfo = info.toString();
			// Removes the object's closing brace so another member can be appended, e.g. {"a":1}
			// becomes {"a":1 and then gets ,"itemQryDTO":[...]} added.
			String str = strinfo.substring(0, strinfo.length() - 1);
			Gson gson = new Gson();
			// Gson writes the list as a JSON array, one object per Cost.
			String jsonStr = gson.toJson(listcost);
			
			jsonstr = str + "," + "\"" + "itemQryDTO" + "\"" + ":" + jsonStr + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonstr;
		
	}
	
	/**
	 * Full variant: sends the real endDate, sets isSimple to "N" and leaves out isFree. Otherwise
	 * it follows the same splice and null-on-failure path as assemBleJsondata.
	 */
	public static String assemBleJsondataComplex(AssmbleJson assmbleJson, List<Cost> listcost){
		
		String jsonstr = null;
		
		try {
			JSONObject info = new JSONObject();
			info.put("activityTitle", assmbleJson.getActivityTitle());// 活动标题
			info.put("description", assmbleJson.getDescription());// 活动描述
			info.put("startDate", assmbleJson.getStartDate());// 活动起始时间
			info.put("endDate",assmbleJson.getEndDate());// 活动结束时间
			info.put("address", assmbleJson.getAddress());// 活动地点名称
			info.put("activityId", assmbleJson.getActivityId());// 若修改活动，传入原活动id，否则为空
			info.put("activeType", assmbleJson.getActiveType());// 活动类型
			info.put("city", assmbleJson.getCity());// 发起活动的城市
			info.put("userId", assmbleJson.getUserId());// 用户ID
			info.put("key", assmbleJson.getKey());// 验证key，登录返回
			info.put("picture1", assmbleJson.getPicture1());// 活动封面
			info.put("picture2", assmbleJson.getPicture2());// 门票图片
			info.put("pictureName1", assmbleJson.getPictureName1());// 活动封面名
			info.put("pictureName2", assmbleJson.getPictureName2());;// 门票图片名
			info.put("isSimple","N");//是否为简易的活动
			String strinfo = info.toString();
			String str = strinfo.substring(0, strinfo.length() - 1);
			Gson gson = new Gson();
			String jsonStr = gson.toJson(listcost);
			
			jsonstr = str + "," + "\"" + "itemQryDTO" + "\"" + ":" + jsonStr + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonstr;
		
	}
	
}
