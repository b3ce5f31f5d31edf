/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.BrandList: the brands of a device type.
 */
package com.kookong.app.data;

import java.util.List;

public class BrandList {
    public List<Brand> brandList;

    public BrandList(List<Brand> brandList) {
        this.brandList = brandList;
    }

    public static class Brand {
        public int brandId;
        public String cname;
        public String ename;
    }
}
