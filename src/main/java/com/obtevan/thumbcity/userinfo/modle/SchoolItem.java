/*
 * Mutable holder for six string fields describing one parameter entry. The constructor sets them
 * together, and matching getters and setters read or replace each one. No field is checked, so any
 * of them may be null.
 */
package com.obtevan.thumbcity.userinfo.modle;

public class SchoolItem {
	private String description;
	private String paramCode;
	private String paramId;
	private String paramType;
	private String paramValue;
	private String typeName;
	/**
	 * Arguments map to fields in declaration order, the same six-field layout that TagItem uses.
	 */
	public SchoolItem(String description,String paramCode,String paramId,String paramType,String paramValue,String typeName)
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
	
	public void setdescription(String value)
	{
		description = value;
	}
	
	public void setparamCode(String value)
	{
		paramCode = value;
	}
	
	public void setparamId(String value)
	{
		paramId = value;
	}
	
	public void setparamType(String value)
	{
		paramType = value;
	}
	
	public void setparamValue(String value)
	{
		paramValue = value;
	}
	
	public void settypeName(String value)
	{
		typeName = value;
	}
	

}
