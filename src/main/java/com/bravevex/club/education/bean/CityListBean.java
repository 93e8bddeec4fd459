/*
 * Models a two-level tree, from result to provinces to cities, where every node carries an id and
 * a display name as strings.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class CityListBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ProvinceBean> list;

        public List<ProvinceBean> getList() {
            return list;
        }
    }

    /**
     * Declared beside ResultBean, not inside it, so it is referenced as CityListBean.ProvinceBean;
     * cityList may be null, so guard before looping over it.
     */
    public static class ProvinceBean {
        private String provinceId;
        private String provinceName;
        private List<CityBean> cityList;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public List<CityBean> getCityList() {
            return cityList;
        }
    }

    public static class CityBean {
        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
