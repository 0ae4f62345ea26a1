/*
 * Holds four strings, nickes, phid, nums and mName, behind getters and setters. The only
 * constructor sets all four at once, so there is no no-argument constructor.
 */
package com.obtevan.thumbcity.topic.bean;

public class VoteBean {

	private String nickes;         //文章对应HeaderLogo名字
	private String phid;           //文章对应logo路径
	private String nums;           //对应的文本
	private String mName;
	
		public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
		public String getNickes() {
			return nickes;
		}
		public void setNickes(String nickes) {
			this.nickes = nickes;
		}
		public String getPhid() {
			return phid;
		}
		public void setPhid(String phid) {
			this.phid = phid;
		}
		public String getNums() {
			return nums;
		}
		public void setNums(String nums) {
			this.nums = nums;
		}
		/**
		 * The third argument fills nums and the fourth fills mName.
		 */
		public VoteBean(String nickes,String phid,String num,String mnames) {
			this.nickes = nickes;
			this.phid = phid;
			this.nums = num; 
			this.mName = mnames; 
		}
	
}
