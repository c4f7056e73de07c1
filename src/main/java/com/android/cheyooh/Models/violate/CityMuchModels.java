/*
 * Tracks the cities chosen for one vehicle, identified by lpn, as an ordered list of City entries,
 * each with an id, a name and violation count, money and points. initcitys(UserCarInfo) loads the
 * list from underscore-joined id and name strings, and getVaoKeyStr and getVaoNameStr join it back
 * the same way. The sum methods total the per-city figures. The list is created lazily, and
 * getCityNameMaps iterates it directly, so it expects the list to exist.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.UserCarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityMuchModels implements Serializable {
    private static final long serialVersionUID = -7585673059043072434L;
    private String lpn;
    private LinkedList<City> citys;
    // cityid ,cityname 用“_”分割；
    private LinkedList<City> initcitys(String cityid, String cityname) {
        if (cityid.length() > 0 && cityname.length() > 0) {
            String[] citysid = cityid.split("_");
            String[] citysname = cityname.split("_");
            if (citys == null) citys = new LinkedList<City>();
            if (citysid != null && citysname != null && citysid.length != citysname.length) {
                // id与name数量不相等；
                return citys;
            }
            if (citysid == null || citysname == null) {
                // 其中为空；
                return citys;
            }
            for (int i = 0; i < citysid.length; i++) {
                City city = new City(citysid[i], citysname[i]);
                citys.add(city);
            }
        }
        return citys;
    }

    public LinkedList<City> addcitys(String cityid, String cityname) {
        // Appends with no duplicate check, so an id can appear twice, and isCityIdHave and
        // deletecitys(String) then act on the first match.
        if (citys == null) citys = new LinkedList<City>();
        City city = new City(cityid, cityname);
        citys.add(city);
        return citys;
    }

    /**
     * LinkedList.remove(int) throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public LinkedList<City> deletecitys(int position) {
        if (citys != null) {
            citys.remove(position);
        }
        return citys;
    }

    public LinkedList<City> deletecitys(String cityid) {
        if (citys != null) {
            Iterator<City> iterator = citys.iterator();
            while (iterator.hasNext()) {
                City city = iterator.next();
                // Removes only the first City with this id and returns at once. The iterator is
                // therefore never advanced after the list changes, which would throw
                // ConcurrentModificationException.
                if (city.id.equals(cityid)) {
                    citys.remove(city);
                    return citys;
                }
            }
        }
        return citys;
    }

    public int getCityCount() {
        if (citys == null) {
            return 0;
        } else {
            return citys.size();
        }
    }

    /**
     * Builds one single-entry map per city, key "city" mapped to its name, in list order.
     */
    public List<Map<String, Object>> getCityNameMaps() {
        List<Map<String, Object>> lstCityNames = new ArrayList<Map<String, Object>>();
        for (City city : citys) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("city", city.getName());
            lstCityNames.add(map);
        }
        return lstCityNames;
    }

    public LinkedList<City> getCitys() {
        return citys;
    }

    /**
     * Returns null instead of throwing when the list is missing or the index is outside 0 to
     * size-1.
     */
    public City getCitysAtPosition(int position) {
        City city = null;
        if (citys != null && (position >= 0 && position < citys.size())) {
            if (citys != null) {
                city = citys.get(position);
            }
        }
        return city;
    }

    public String getLpn() {
        return lpn;
    }

    /**
     * The three sum methods add up the per-city figures. Two cities with 2 and 3 violations give
     * getSumWzCount 5, and a missing list gives 0.
     */
    public int getSumWzCount() {
        int sum = 0;
        if (citys != null) {
            for (City city : citys) {
                sum += city.getWzCount();
            }
        }
        return sum;
    }

    public int getSumWzMoney() {
        int sum = 0;
        if (citys != null) {
            for (City city : citys) {
                sum += city.getWzMoney();
            }
        }
        return sum;
    }

    public int getSumWzPoint() {
        int sum = 0;
        if (citys != null) {
            for (City city : citys) {
                sum += city.getWzPoint();
            }
        }
        return sum;
    }

    /**
     * Rebuilds the underscore-joined id string that initcitys reads: each id is prefixed with "_"
     * and the first "_" is then dropped. Ids 1 and 2 give "1_2", and an empty list gives "".
     */
    public String getVaoKeyStr() {
        if (citys == null) return "";
        Iterator iterator = citys.iterator();
        String strCityIDs = "";
        while (iterator.hasNext()) {
            City inCity = (City) iterator.next();
            strCityIDs += ("_" + inCity.id);
        }
        if (strCityIDs.indexOf("_") >= 0) {
            strCityIDs = strCityIDs.substring(1);
        }
        return strCityIDs;
    }

    /**
     * Joins names the same way as getVaoKeyStr, so the two strings stay aligned by position.
     */
    public String getVaoNameStr() {
        if (citys == null) return "";
        Iterator iterator = citys.iterator();
        String strCityNames = "";
        while (iterator.hasNext()) {
            City inCity = (City) iterator.next();
            strCityNames += ("_" + inCity.name);
        }
        if (strCityNames.indexOf("_") >= 0) {
            strCityNames = strCityNames.substring(1);
        }
        return strCityNames;
    }

    /**
     * Sets lpn from the car, then appends its cities, pairing the city id string with the vao
     * string as names. userCarInfo must not be null.
     */
    public LinkedList<City> initcitys(UserCarInfo userCarInfo) {
        setLpn(userCarInfo.getLpn());
        initcitys(userCarInfo.getCityId(), userCarInfo.getVao());
        return citys;
    }

    // 检查CityId是否存在于citys中，返回其位置
    public int isCityIdHave(String cityid) {
        int position = -1;
        if (citys != null && citys.size() > 0) {
            for (int i = 0; i < citys.size(); i++) {
                if (citys.get(i).getId().equals(cityid)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public int isCityNameHave(String cityname) {
        int position = -1;
        if (citys != null && citys.size() > 0) {
            for (int i = 0; i < citys.size(); i++) {
                if (citys.get(i).getName().equals(cityname)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    /**
     * Finds the first city with this id and overwrites its three figures, and an unknown id
     * changes nothing.
     */
    public void setWzInfoAtId(String cityid, int wzCount, int wzMoney, int wzPoint) {
        if (citys != null) {
            int position = isCityIdHave(cityid);
            if (position >= 0 && position < citys.size()) {
                City city = citys.get(position);
                city.setWzInfo(wzCount, wzMoney, wzPoint);
            }
        }
    }

    public void setWzInfoAtPos(int position, int wzCount, int wzMoney, int wzPoint) {
        if (citys != null && position >= 0 && position < citys.size()) {
            City city = citys.get(position);
            city.setWzInfo(wzCount, wzMoney, wzPoint);
        }
    }

    /**
     * Keeps the given list itself, so later additions and removals also change the caller's list.
     */
    public void setcitys(LinkedList<City> list) {
        citys = list;
    }

    /**
     * A non-static inner class, so each City holds a reference to its CityMuchModels. Serializing
     * a City therefore also writes the enclosing object.
     */
    public class City implements Serializable{
        private static final long serialVersionUID = -7191862428715430036L;
        private String id;
        private String name;
        private int wzCount;
        private int wzMoney;
        private int wzPoint;

        public City() {

        }

        public City(String strid, String strname) {
            id = strid;
            name = strname;
        }

        public City(String strid, String strname, int iCount, int iMoney, int iPoint) {
            id = strid;
            name = strname;
            setWzInfo(iCount, iMoney, iPoint);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getWzCount() {
            return wzCount;
        }

        public int getWzMoney() {
            return wzMoney;
        }

        public int getWzPoint() {
            return wzPoint;
        }

        public void setId(String cityid) {
            id = cityid;
        }

        public void setName(String cityname) {
            name = cityname;
        }

        public void setWzCount(int count) {
            wzCount = count;
        }

        public void setWzInfo(int iCount, int iMoney, int iPoint) {
            setWzCount(iCount);
            setWzMoney(iMoney);
            setWzPoint(iPoint);
        }

        public void setWzMoney(int money) {
            wzMoney = money;
        }

        public void setWzPoint(int point) {
            wzPoint = point;
        }
    }
}
