package com.obtevan.thumbcity.event.jsonbean;

public class ResultList {

	/**
	 * frontalView : null refuseCause : null sex : M updatedBy : null
	 * updatedDate : null
	 * deleteFlag : null birthday : null key : null mobile : null
	 * certificationStatus : null roleName : null signature : null email : null
	 * backView : null friendStatus : null password : null
	 * userId : 0c84ca20-6b8c-49e3-85ce-arctic001 fullName :
	 * null
	 */

	public String frontalView;
	/**
	 * User entry in a blacklist result. Only userId and sex are filled in the sample; any other
	 * field may be null.
	 */
	public String refuseCause;
	public String sex;
	public String updatedBy;
	public String logoUrl;
	public String updatedDate;
	public String userName;
	public String deleteFlag;
	public String birthday;
	public String key;
	public String mobile;
	public String certificationStatus;
	public String roleName;
	public String signature;
	public String email;
	public String backView;
	public String paramValue;
	public String friendStatus;
	public String password;
	public String userId;
	public String nickName;
	public String fullName;
	/**
	 * paramSchool and paramBenefits also appear in EnrollPeople under the same names.
	 */
	public String paramSchool;// 学校
	public String paramBenefits;
}
