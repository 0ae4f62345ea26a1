package com.obtevan.thumbcity.event.jsonbean;

/**
 * 新的HOME的bean
 */
public class HomeBean {

    /**
     * Nested twice: homePage.homePage is the list of sections. Each section carries paramCode and
     * paramValue (for example "1" with a title) and its actList of activities. The status string
     * sits inside the outer homePage object, next to the section list.
     */
    public HomePage homePage;
/*{
    "homePage": {
        "homePage": [
            {
                "actList": [
                    {
                        "activityId": "a81233af-2032-4685-8ad3-424254",
                        "activeCode": "itemtest1",
                        "activeSlogan": "测试分页4",
                        "startDate": "2015-05-28 11:45:00.0",
                        "endDate": "2015-05-29 11:35:00.0",
                        "address": "理工大",
                        "city": "南京",
                        "fileCurrentDir": "1/2015-06-02/cl1433229960014.jpg",
                        "pictureName1": "测试分页4",
                        "picture1": "1/2015-06-02/cl1433229960014.jpg",
                        "pictureName2": "测试分页4g",
                        "picture2": "1/2015-06-02/cl1433229959871.jpg",
                        "likeNum": "1",
                        "commentNum": "0",
                        "isLike": "0",
                        "activeType": "0",
                        "customLable": "这是cl管理员的大标签",
                        "posterUrl": null,
                        "mainPush": "2",
                        "enrollBeginTime": "2015-05-29 11:35:00.0",
                        "enrollEndTime": "2015-05-31 13:07:00.0",
                        "isOver": "1",
                        "publishBy": "39",
                        "publishTime": "2015-06-02 15:06:36.0",
                        "photoPoster": "测试分页4g",
                        "photoCover": "测试分页4g",
                        "activityPart": "0",
                        "publishStatus": "2",
                        "itemQryDTO": {
                            "itemList": [
                                {
                                    "activityId": "a81233af-2032-4685-8ad3-424254",
                                    "price": "23",
                                    "purchaseLimit": "2",
                                    "itemId": "e356da5d-7566-4c8f-b29c-dwqpq2ntd",
                                    "quantity": "10",
                                    "itemName": "活动内容描述内容描述",
                                    "maxEnroll": "2",
                                    "activeCode": "itemtest1",
                                    "createdBy": "39"
                                }
                            ],
                            "isFull": "1",
                            "isNeedStage": "0"
                        }
                    },
                    {
                        "activityId": "a81233af-2032-4685-8ad3-434355",
                        "activeCode": "itemtest2",
                        "activeSlogan": "对方的双方",
                        "startDate": "2015-05-29 11:08:00.0",
                        "endDate": "2015-05-31 11:10:00.0",
                        "address": "理工大",
                        "city": "南京",
                        "fileCurrentDir": "1/2015-06-02/cl1433229990445.jpg",
                        "pictureName1": "美女",
                        "picture1": "1/2015-06-02/cl1433229990445.jpg",
                        "pictureName2": "对方对方",
                        "picture2": "1/2015-06-02/cl1433229989006.jpg",
                        "likeNum": "0",
                        "commentNum": "0",
                        "isLike": "0",
                        "activeType": "0",
                        "customLable": "这是cl管理员的大标签",
                        "posterUrl": null,
                        "mainPush": "2",
                        "enrollBeginTime": "2015-06-04 00:00:00.0",
                        "enrollEndTime": "2015-06-04 00:00:00.0",
                        "isOver": "1",
                        "publishBy": "39",
                        "publishTime": "2015-06-02 15:06:42.0",
                        "photoPoster": "1",
                        "activityPart": "0",
                        "publishStatus": "2",
                        "itemQryDTO": {
                            "itemList": [
                                {
                                    "activityId": "a81233af-2032-4685-8ad3-434355",
                                    "price": "12",
                                    "purchaseLimit": "3",
                                    "itemId": "89392c1b-3471-4798-a4c1-qe54pj2kd",
                                    "quantity": "4",
                                    "itemName": "活动内容描述",
                                    "maxEnroll": "3",
                                    "activeCode": "itemtest2",
                                    "createdBy": "39"
                                }
                            ],
                            "isFull": "1",
                            "isNeedStage": "0"
                        }
                    }
                ],
                "paramCode": "1",
                "paramValue": "热门活动"
            },
            {
                "actList": [
                    {
                        "activityId": "a81233af-2032-4685-8ad3-412121",
                        "activeCode": "itemtest3",
                        "activeSlogan": "就是雾霾呀分页1",
                        "startDate": "2015-05-29 00:00:00.0",
                        "endDate": "2015-05-30 00:00:00.0",
                        "address": "理工大",
                        "city": "南京",
                        "fileCurrentDir": "1/2015-06-02/cl1433229907062.jpg",
                        "pictureName1": "美丽的雾霾",
                        "picture1": "1/2015-06-02/cl1433229907062.jpg",
                        "pictureName2": "冷",
                        "picture2": "1/2015-06-02/cl1433229905722.jpg",
                        "likeNum": "0",
                        "commentNum": "0",
                        "isLike": "0",
                        "activeType": "0",
                        "customLable": "这是cl管理员",
                        "posterUrl": null,
                        "mainPush": "2",
                        "enrollBeginTime": "2015-06-04 00:00:00.0",
                        "enrollEndTime": "2015-06-04 00:00:00.0",
                        "isOver": "1",
                        "publishBy": "39",
                        "publishTime": "2015-06-02 15:05:35.0",
                        "photoPoster": "冷",
                        "photoCover": "冷",
                        "activityPart": "0",
                        "publishStatus": "2",
                        "itemQryDTO": {
                            "itemList": [
                                {
                                    "activityId": "a81233af-2032-4685-8ad3-412121",
                                    "price": "4",
                                    "purchaseLimit": "23",
                                    "itemId": "f35683dc-f0df-4307-8422-bzhwqrti3",
                                    "quantity": "4",
                                    "itemName": "活动内容描述",
                                    "maxEnroll": "4",
                                    "activeCode": "itemtest3",
                                    "createdBy": "39"
                                }
                            ],
                            "isFull": "1",
                            "isNeedStage": "0"
                        }
                    },
                    {
                        "activityId": "a81233af-2032-4685-8ad3-3f7beb5efcf2",
                        "activeCode": "itemtest12",
                        "activeSlogan": "这是16测试",
                        "startDate": "2015-06-03 00:00:00.0",
                        "endDate": "2015-06-04 00:00:00.0",
                        "address": "理工大",
                        "city": "南京",
                        "fileCurrentDir": "1/2015-06-02/cl1433229343529.jpg",
                        "pictureName1": "美女",
                        "picture1": "1/2015-06-02/cl1433229343529.jpg",
                        "pictureName2": "正义审判图",
                        "picture2": "1/2015-06-02/cl1433229339640.jpg",
                        "likeNum": "0",
                        "commentNum": "0",
                        "isLike": "0",
                        "activeType": "0",
                        "customLable": "这是cl管理员的大标签",
                        "posterUrl": null,
                        "mainPush": "2",
                        "enrollBeginTime": "2015-06-02 00:00:00.0",
                        "enrollEndTime": "2015-06-03 00:00:00.0",
                        "isOver": "1",
                        "publishBy": "39",
                        "publishTime": "2015-06-02 14:55:53.0",
                        "photoPoster": "正义审判图",
                        "photoCover": "正义审判图",
                        "activityPart": "0",
                        "publishStatus": "2",
                        "itemQryDTO": {
                            "itemList": [
                                {
                                    "activityId": "a81233af-2032-4685-8ad3-3f7beb5efcf2",
                                    "price": "23",
                                    "purchaseLimit": "23",
                                    "itemId": "39570566-f2ff-4a8b-852c-hkyqjl2pk",
                                    "quantity": "23",
                                    "itemName": "活动内容描述",
                                    "maxEnroll": "3",
                                    "activeCode": "itemtest12",
                                    "createdBy": "39"
                                }
                            ],
                            "isFull": "1",
                            "isNeedStage": "0"
                        }
                    }
                ],
                "paramCode": "2",
                "paramValue": "大标签管理"
            }
        ],
        "status": "0"
    },
        "totalCount": null
}*/

}
