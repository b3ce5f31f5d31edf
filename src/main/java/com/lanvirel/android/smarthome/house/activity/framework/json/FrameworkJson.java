package com.lanvirel.android.smarthome.house.activity.framework.json;

import java.util.Map;

/**
 * JS对外服务-> Native 函数
 */
public interface FrameworkJson
{

    /**
     * H5回应
     * @param map
     */
    String baseService( Map<String, Object> map) throws Exception;
    /**
     * H5回应
     * @param container
     * @param containerData
     * @param data
     */
    String baseService(Map<String, Object> container, Map<String, Object> containerData, Map<String, Object> data) throws Exception;
    /**
     * H5回应
     * @param code
     * @param data
     */
    String VspService(String code, Map<String, Object> data) throws Exception;

    /**
     * 初始化回应
     * @param container
     * @param containerData
     * @param data
     * @param initData
     * @param location
     * @return
     */
    String mmw_init(Map<String, Object> container, Map<String, Object> containerData, Map<String, Object> data,Map<String, Object> initData, Map<String, Object> location ) throws Exception;
    /**
     * 服务请求
     * @param code
     * @param body
     * @return
     */
    String mmw_biudWebserviceRequst(String code, Map<String, Object> body) throws  Exception;
}
