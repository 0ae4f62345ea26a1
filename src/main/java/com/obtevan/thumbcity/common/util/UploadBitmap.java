/*
 * Uploads at most the first three files of a list to one photo endpoint, each on its own new
 * thread, with the current user's id and key from ApplicationSys.userInforManager in the query.
 * upImageView chooses the method by list index. The first file goes through UploadUtil.uploadFile,
 * the second and third through uploadFile2. Results are only printed, and each method returns null
 * without waiting for its thread.
 */
package com.obtevan.thumbcity.common.util;

import com.obtevan.thumbcity.common.base.ApplicationSys;

import java.io.File;
import java.util.List;

/**
 * 上传多张图片（最多前三张）
 *
 */
public class UploadBitmap {
	/**
	 * Files past index 2 are ignored and an empty list starts no thread, so five files start three
	 * uploads.
	 */
	public static String upImageView(List<File> uploadFile){
		System.out.println("***=="+uploadFile.size());
		for (int i = 0; i < uploadFile.size(); i++) {
			 if(i == 0){
				 System.out.println("111");
				 unImag1(uploadFile.get(i));
			 }else if(i == 1){
				 System.out.println("222");
				 unImag2(uploadFile.get(i));
			 }else if(i == 2){
				 System.out.println("333");
				 unImag3(uploadFile.get(i));
			 }
		}
		return null;
	}
	
	public static String unImag1(final File file){
    	 new Thread(new Runnable() {
			
			@Override
			public void run() {
					System.out.println("file===="+file.getAbsolutePath());
					// The user id and key are read when the thread runs, not when upImageView is
					// called.
					String result = UploadUtil.uploadFile(file,
							"https://app.upload-host.example/mobile/article/photoUpload.do?userId="+ApplicationSys.userInforManager.getUserId()+
						        "&key="+ApplicationSys.userInforManager.getKey()+"&type=apply");
					System.out.println("上传图片的结果是=1==="+result);
				
			}
		}).start();
		// This returns before the upload ends, so its result appears only in the log.
		return null;
    }
	
	public static String unImag2(final File file){
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				 System.out.println("s==="+ApplicationSys.userInforManager.getUserId());
				// Unlike unImag1, this uses uploadFile2, the same call as unImag3.
				String result = UploadUtil.uploadFile2(file,
						"https://app.upload-host.example/mobile/article/photoUpload.do?userId="+ApplicationSys.userInforManager.getUserId()+
                        "&key="+ApplicationSys.userInforManager.getKey()+"&type=apply"
						);
				System.out.println("上传图片的结果是=2==="+result);
				
			}
		}).start();
         
		return null;
    }
	public static String unImag3(final File file){
    	new Thread(new Runnable() {
		
		@Override
		public void run() {
				String result = UploadUtil.uploadFile2(file,
						"https://app.upload-host.example/mobile/article/photoUpload.do?userId="+ApplicationSys.userInforManager.getUserId()+
						"&key="+ApplicationSys.userInforManager.getKey()+"&type=apply");
				System.out.println("上传图片的结果是=3==="+result);
			
		}
		}).start(); 
		return null;
    }
	
}
