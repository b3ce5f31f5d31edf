/*
 * Models the JSON reply that carries a location result, and builds that reply from a BDLocResult.
 */
package com.brivono.result.json;

import com.brivono.result.BDLocResult;

/**
 * {
 "container":"",
 "seq":"",
 "containerData":{
     "code":"locationRes",
     "data":{
         resultCode:"", //1 fail //0 success
         resultMsg:"", //result message
         locationData:{
             "province":"",
             "city":"",
             "area":"",
             "details":"",
             "post":""
         }
     }
 }
 */
public class ContainerRes {
    /**
     * build leaves container and seq null.
     */
    private String container;
    private String seq;
    private ContainerData containerData;


    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public ContainerData getContainerData() {
        return containerData;
    }

    public void setContainerData(ContainerData containerData) {
        this.containerData = containerData;
    }

    /**
     * Returns null for null input. Otherwise it maps province and city directly, district to area
     * and addr to details, and sets post to "". It copies resultCode ("0" for success, "1" for
     * failure) and describeResult as resultMsg, and tags the payload with code "locationRes".
     */
    public static ContainerRes build(BDLocResult bdLocResult) {
        ContainerRes containerRes;
        if(bdLocResult != null){
            containerRes = new ContainerRes();
            ContainerData containerData = new ContainerData();
            Data data = new Data();
            LocationData locationData = new LocationData();
            locationData.setProvince(bdLocResult.getProvince());
            locationData.setArea(bdLocResult.getDistrict());
            locationData.setCity(bdLocResult.getCity());
            locationData.setDetails(bdLocResult.getAddr());
            locationData.setPost("");
            data.setLocationData(locationData);
            // A cache fix from LocationApplication arrives here with resultCode "0" but a null
            // resultMsg.
            data.setResultCode(bdLocResult.getResultCode());
            data.setResultMsg(bdLocResult.getDescribeResult());
            containerData.setCode("locationRes");
            containerData.setData(data);
            containerRes.setContainerData(containerData);
        }else {
            containerRes = null;
        }
        return containerRes;
    }
}
