package com.obtevan.thumbcity.topic.jsonbean;

/**
 * Topic detail. deleteFlag uses 0 for invalid and 1 for valid.
 */
public class SubjectDetail {

	/**
	 * subjectId : 话题ID ,
	 */
	public String subjectId;
	/**
	 * subjectName : 话题昵称 ,
	 */
	public String subjectName;
	/**
	 * userId : 用户ID ,
	 */
	public String userId;
	/**
	 * relationId : 用户关系ID ,
	 */
	public String relationId;
	/**
	 * systemLabel : 系统标签 ,
	 */
	public String systemLabel;
	/**
	 * personLabel : 个人标签 ,
	 */
	public String personLabel;
	/**
	 * interactId : 互动动态ID ,
	 */
	public String interactId;
	/**
	 * photoPoster : 头像URL ,
	 */
	public String photoPoster;
	/**
	 * publishTime : 更新时间 ,
	 */
	public String publishTime;
	/**
	 * subjectStyle : 1为普通成员 ,
	 */
	public String subjectStyle;
	/**
	 * isCertified : 是否认证（不认证不能创建文章,普通成员不能创建话题) ,
	 */
	public String isCertified;
	/**
	 * isPermit : 是否允许发帖(扩展字段) ,
	 */
	public String isPermit;
	/**
	 * detail : 描述 ,
	 */
	public String detail;
	/**
	 * publishBy : 发布人 ,
	 */
	public String publishBy;
	/**
	 * deleteFlag : 删除标志(0,无效,1有效) ,
	 */
	public String deleteFlag;
	/**
	 * createdBy : 创建人 ,
	 */
	public String createdBy;
	/**
	 * updatedBy : 最后修改人 ,
	 */
	public String updatedBy;
	/**
	 * fuid : 父元素对应ID (id或key)
	 */
	public String key;
	/**
	 * contentId has no note; it is a plain string.
	 */
	public String contentId;
	
	

}
