/*
 * Checks how JSONHelper maps JSON text onto entity classes. It covers declared key names,
 * conversion between numbers and strings, arrays from text or an already parsed JSONArray, and
 * typed collections. It also covers the null results for JSON null and for text that is not JSON
 * at all.
 */
package com.selvetor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvetor.android.entity.Family;
import com.selvetor.android.entity.LocationEntity;
import com.selvetor.android.entity.RouteEntity;
import com.selvetor.android.entity.TAlarmEntity;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.junit.Test;

public class JSONHelperTest {
    @Test
    public void mapsDeclaredNamesAndConvertsTypes() {
        // Each key tests one conversion. GLo as a string must become a double, IsOnline "1" an int
        // and Battery 85 the string "85". Id "x" and Speed null must fall back to 0, and lowercase
        // isonline 2 must not override IsOnline.
        LocationEntity l = JSONHelper.parseObject("{\"GPSTime\":\"2024-05-01 08:00:00\",\"GLa\":22.54,"
                + "\"GLo\":\"113.93\",\"IsOnline\":\"1\",\"Battery\":85,\"Id\":\"x\",\"Speed\":null,\"isonline\":2}",
                LocationEntity.class);
        assertEquals("2024-05-01 08:00:00", l.getGPSTime());
        assertEquals(22.54, l.getGLa(), 0);
        assertEquals(113.93, l.getGLo(), 0);
        assertEquals(1, l.getIsOnline());
        assertEquals("85", l.getBattery());
        assertEquals(0, l.getId());
        assertEquals(0, l.getSpeed(), 0);
        assertNull(JSONHelper.parseObject("null", LocationEntity.class));
        // An HTML error page must give null rather than an exception.
        assertNull(JSONHelper.parseObject("<html>500</html>", LocationEntity.class));
    }

    @Test
    public void parsesArraysAndCollections() throws Exception {
        TAlarmEntity[] alarms = JSONHelper.parseArray("[{\"alarmType\":1,\"alarmStr\":\"SOS\"},{\"geo\":\"深圳\"}]",
                TAlarmEntity.class);
        assertEquals(2, alarms.length);
        assertEquals("SOS", alarms[0].getAlarmStr());
        assertEquals("深圳", alarms[1].getGeo());
        // Same mapping from a JSONArray that is already parsed.
        Family[] family = JSONHelper.parseArray(new JSONArray("[{\"user\":\"139\",\"salution\":\"爸爸\"}]"), Family.class);
        assertEquals("爸爸", family[0].getSalution());
        // The collection class is passed in and filled with RouteEntity objects, hence the
        // unchecked cast below.
        Collection<RouteEntity> routes = JSONHelper.parseCollection("[{\"Coordinates\":\"1:113.9,22.5\"}]",
                ArrayList.class, RouteEntity.class);
        assertEquals("1:113.9,22.5", ((ArrayList<RouteEntity>) routes).get(0).getCoordinates());
        assertNull(JSONHelper.parseArray("null", TAlarmEntity.class));
        // Server text that is not JSON, such as 设置失败, must also give null.
        assertNull(JSONHelper.parseCollection("设置失败", ArrayList.class, RouteEntity.class));
    }
}
