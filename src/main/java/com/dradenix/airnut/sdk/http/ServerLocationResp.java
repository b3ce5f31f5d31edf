/*
 * Location reply; Gson fills result with the city id and the city name.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class ServerLocationResp extends MojiBaseResp {

    public CityEntity result;


    public class CityEntity {
        public int city_id;
        public String city_name;
    }

}
