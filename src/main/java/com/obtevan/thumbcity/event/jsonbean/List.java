package com.obtevan.thumbcity.event.jsonbean;

/*
 * 项目BEAN对象
 */
public class List<Items> {

    /*"status": "0",
            "list": [
        {
            "date": "2016-08-24",
                "item": [
            {
                "itemName": "11111111",
                    "total": "22",
                    "purchaseLimit": "2",
                    "stageNum": null,
                    "itemId": "0ebe7c66-9758-4d3e-a456-hues3llbz",
                    "isFull": null,
                    "alreadyPart": "0"
            },
            {
                "itemName": "22222",
                    "total": "3",
                    "purchaseLimit": "3",
                    "stageNum": null,
                    "itemId": "fe21e8a2-2370-432c-bf05-pvbeolsr0",
                    "isFull": null,
                    "alreadyPart": "0"
            }
            ]
        },
        {
                "date": "2016-09-25",
                "item": [
            {
                "itemName": "11111111",
                    "total": "22",
                    "purchaseLimit": "2",
                    "stageNum": null,
                    "itemId": "0ebe7c66-9758-4d3e-a456-vvextis1i",
                    "isFull": null,
                    "alreadyPart": "0"
            }
            ]
        }
    ]*/

}
