/*
 * A two-level place table: the top holds provinces, each province holds its name and its cities,
 * and each city holds only its name. Every part is read-only, and lists never filled stay null.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * CityInfoBean: the province/city table read from the city.json asset.
 */
public class CityInfoBean {
    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    public static class Province {
        private String provinceName;
        private List<City> citys;

        public String getProvinceName() {
            return provinceName;
        }

        public List<City> getCitys() {
            return citys;
        }
    }

    public static class City {
        private String citysName;

        public String getCitysName() {
            return citysName;
        }
    }
}
