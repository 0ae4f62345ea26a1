/*
 * Mutable holder for one tag's six string fields. TagsView and TopicTag use paramCode as the key
 * that tracks selection and paramValue as the text shown and measured on a tag button. TopicTag
 * also uses a paramCode of "-1" to mark its add button.
 */
package com.obtevan.thumbcity.userinfo.modle;

//标签对象实体类
public class TagItem {
	private String description;
	private String paramCode;
	private String paramId;
	private String paramType;
	private String paramValue;
	private String typeName;
	/**
	 * Stores each argument unchanged; no value is validated, and null is accepted for every field.
	 */
	public TagItem(String description,String paramCode,String paramId,String paramType,String paramValue,String typeName)
	{
		this.description = description;
		this.paramCode = paramCode;
		this.paramId = paramId;
		this.paramType = paramType;
		this.paramValue = paramValue;
		this.typeName = typeName;
	}
	
	public String getdescription()
	{
		return description;
	}
	
	public String getparamCode()
	{
		return paramCode;
	}
	
	public String getparamId()
	{
		return paramId;
	}
	
	public String getparamType()
	{
		return paramType;
	}
	
	public String getparamValue()
	{
		return paramValue;
	}
	
	public String gettypeName()
	{
		return typeName;
	}
	
	public void setdescription(String description)
	{
		this.description = description;
	}
	
	public void setparamCode(String paramCode)
	{
		this.paramCode = paramCode;
	}
	
	public void setparamId(String paramId)
	{
		this.paramId = paramId;
	}
	
	public void setparamType(String paramType)
	{
		this.paramType = paramType;
	}
	
	public void setparamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}
	
	public void settypeName(String typeName)
	{
		this.typeName = typeName;
	}
	

}
