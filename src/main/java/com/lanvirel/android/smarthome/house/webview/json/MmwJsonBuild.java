/*
 * Declares builders that turn string-keyed maps into JSON text. The page side gets nested
 * container, containerData and data envelopes, and the platform gets a head and body request;
 * every method may throw.
 */
package com.lanvirel.android.smarthome.house.webview.json;

import java.util.Map;

public  interface MmwJsonBuild {

   /*JSON解析*/

   //加载baseService json串
   String baseService(Map<String, Object> containerdata) throws Exception;

   //加载baseService json串
   String baseService(Map<String, Object> container, Map<String, Object> containerData, Map<String, Object> data) throws Exception;

   //加载h5  json串
   String VspService(String code, Map<String, Object> data) throws Exception;

   //加载初始h5  json串
   String mmw_init(Map<String, Object> container, Map<String, Object> containerData, Map<String, Object> data, Map<String, Object> initData, Map<String, Object> location) throws Exception;

   //转换为平台json串
   String mmw_biudWebserviceRequst(String action, Map<String, Object> data) throws Exception;

}
