/*
 * Builds JSON request bodies from bean objects. The two activity builders fill a JSONObject and
 * then splice a Gson-serialised cost list into it under "itemQryDTO". The other builders return a
 * flat JSONObject string for article publishing, school info, group transfer and the group size
 * limit. Each builder assigns its result only after the last put, so any caught failure makes it
 * return null, and callers have to check for that.
 */
package com.obtevan.thumbcity.common.util;

import com.obtevan.thumbcity.release.fragment.SimpleReleaseEvnentFragment;
import com.obtevan.thumbcity.release.jsonbean.AssmbleJson;
import com.obtevan.thumbcity.release.jsonbean.Cost;
import com.obtevan.thumbcity.topic.bean.MembersBean;
import com.obtevan.thumbcity.topic.bean.PublishArticleBean;
import com.obtevan.thumbcity.userinfo.bean.SubmitSchoolInfoBean;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接转化提交的简单活动Json数据
 * 
 */
public class AssembleJsonDta {

	public static String assemBleJsondata(AssmbleJson assmbleJson,List<Cost> listdata) {
		String keguanhu = null;
		 // SimpleReleaseEvnentFragment.source is a static field read at call time, so it must be
		 // set before this runs; the branch below depends on it.
		 Logger.d(assmbleJson.getSubjectId()+"========"+SimpleReleaseEvnentFragment.source);
		try {
			JSONObject jsonObject = new JSONObject();
			// With org.json a null value removes the key, so any getter that returns null leaves
			// that key out of the output.
			jsonObject.put("activityTitle", assmbleJson.getActivityTitle());
			jsonObject.put("description", assmbleJson.getDescription());
			jsonObject.put("startDate", assmbleJson.getStartDate());
			jsonObject.put("endDate", assmbleJson.getEndDate());
			jsonObject.put("address", assmbleJson.getAddress());
			jsonObject.put("activeSlogan", assmbleJson.getActiveSlogan());
			jsonObject.put("activeType", assmbleJson.getActiveType());
			jsonObject.put("city", assmbleJson.getCity());
			jsonObject.put("userId", assmbleJson.getUserId());
			jsonObject.put("key", assmbleJson.getKey());
			jsonObject.put("isSimple", "Y");
			jsonObject.put("isEnroll", assmbleJson.getIsEnroll());
			jsonObject.put("isFree", assmbleJson.getIsFree());
			jsonObject.put("area", assmbleJson.getArea());
			// "E" marks an activity from a personal page and sends no subjectId; any other value
			// sends the topic source with subjectId; a null source throws NullPointerException,
			// which the catch below turns into a null return.
			if(SimpleReleaseEvnentFragment.source.equals("E"))
			{
			  jsonObject.put("source", "来自个人");
			}
			else
			{
				jsonObject.put("source", "来自话题");
				jsonObject.put("subjectId", assmbleJson.getSubjectId());
			}
		    jsonObject.put("picture1", assmbleJson.getPicture1());
		    jsonObject.put("picture2", assmbleJson.getPicture2());
			jsonObject.put("pictureName1", assmbleJson.getPictureName1());
			jsonObject.put("pictureName2", assmbleJson.getPictureName2());
			String string3 = jsonObject.toString();
			// Drops the closing brace so that one more member can be appended, e.g. {"city":"x"}
			// becomes {"city":"x" and then {"city":"x","itemQryDTO":[...]}.
			String string1 = string3.substring(0, string3.length() - 1);
			Gson gson = new Gson();
			// Gson turns each Cost into an object in a JSON array; a null list serialises as null.
			String string2 = gson.toJson(listdata);
			keguanhu = string1 + "," + "\"" + "itemQryDTO" + "\"" + ":"
					+ string2 + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keguanhu;
	}
	/**
	 * 拼接转化提交的复杂活动Json数据
	 * @param assmbleJson
	 * @param listdata
	 * @return
	 */
	public static String assemComplexJsondata(AssmbleJson assmbleJson,
			List<Cost> listdata) {
		// Same splice as the simple builder, but it sends isSimple "N" and leaves out isEnroll,
		// isFree, area, source and subjectId.
		String keguanhu = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("activityTitle", assmbleJson.getActivityTitle());
			jsonObject.put("description", assmbleJson.getDescription());
			jsonObject.put("startDate", assmbleJson.getStartDate());
			jsonObject.put("endDate", assmbleJson.getEndDate());
			jsonObject.put("address", assmbleJson.getAddress());
			jsonObject.put("activeSlogan", assmbleJson.getActiveSlogan());
			jsonObject.put("activeType", assmbleJson.getActiveType());
			jsonObject.put("city", assmbleJson.getCity());
			jsonObject.put("userId", assmbleJson.getUserId());
			jsonObject.put("key", assmbleJson.getKey());
			jsonObject.put("picture1", assmbleJson.getPicture1());
			jsonObject.put("picture2", assmbleJson.getPicture2());
			jsonObject.put("pictureName1", assmbleJson.getPictureName1());
			jsonObject.put("pictureName2", assmbleJson.getPictureName2());
			jsonObject.put("isSimple", "N"); // 复杂
			String string3 = jsonObject.toString();
			String string1 = string3.substring(0, string3.length() - 1);
			Gson gson = new Gson();
			String string2 = gson.toJson(listdata);
			keguanhu = string1 + "," + "\"" + "itemQryDTO" + "\"" + ":"
					+ string2 + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keguanhu;
	}
	
	
	/**
	 * 发布文章JSON转换
	 * @param bean 文章bean
	 * @return
	 */
	public static String assemPubilshArticleJsondata(PublishArticleBean bean){
		String result = null;
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("userId", bean.getUserId());
			jo.put("key", bean.getKey());
			jo.put("articleContent", bean.getArticleContent());
			jo.put("photos", bean.getPhotos());
			jo.put("subjectId", bean.getSubjectId());
			// An empty vote means there is no vote; any other value must be JSON object text,
			// because it is parsed and nested as an object rather than sent as a string. A null
			// vote throws NullPointerException, which this method does not catch.
			if(!bean.getVote().equals("")){
				JSONObject vo = new JSONObject(bean.getVote());
				jo.put("vote", vo);
			}
			jo.put("articleTitle", bean.getArticleTitle());
			result = jo.toString();
		} catch(JSONException e){
			
		}
		
		return result;
	}
/**
 * 学校信息转换
 * @param schoolInfo
 * @return
 */
	public static String schoolInfo(SubmitSchoolInfoBean schoolInfo){
		String strSchool = null;
		 JSONObject json = new JSONObject();
		try {
			json.put("userId", schoolInfo.getUserId());
			json.put("key", schoolInfo.getKey());
			json.put("userName",schoolInfo.getUserName());
			json.put("email",schoolInfo.getEmail());
			json.put("birthday",schoolInfo.getBirthday());
			json.put("startYear",schoolInfo.getStartYear());
			json.put("educationalSystem",schoolInfo.getEducationalSystem());
			json.put("frontalView",schoolInfo.getFrontalView());
			json.put("backView",schoolInfo.getBackView());
			json.put("type",schoolInfo.getType());			
			strSchool = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strSchool;
	}
	
	/**
	 * 用户转让群组
	 * @param members
	 * @return
	 */
	public static String transferUserId(MembersBean members){
		String userIdList = null;
		JSONObject info  = new JSONObject();
		try {
			info.put("id",members.getId());
			info.put("name",members.getName());
			info.put("targetId",members.getTargetId());
			info.put("joinMember",members.getJoinMember());
			info.put("userId",members.getUserId());
			info.put("key",members.getKey());
			userIdList = info.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userIdList;
	}

	/**
	 * 修改群组人数上线
	 * @param members
	 * @return
	 */
	public static String modifyGroupMembersSize(MembersBean members){
		// A narrower body than transferUserId: only the group id, the new joinMember value and the
		// caller's userId and key.
		String userIdList = null;
		JSONObject info  = new JSONObject();
		try {
			info.put("id",members.getId());
			info.put("joinMember",members.getJoinMember());
			info.put("userId",members.getUserId());
			info.put("key",members.getKey());
			userIdList = info.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userIdList;
	}

}
