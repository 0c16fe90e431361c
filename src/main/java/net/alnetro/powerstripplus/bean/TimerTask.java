/*
 * Converts a strip's timer list between its JSON text and TimerTaskLocal objects. Parsing and
 * generating use the same five keys, so a list written by genTimerJsonStr reads back with the same
 * values.
 */
package net.alnetro.powerstripplus.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The strip's timer list as JSON in the Device.DeviceInfo.Timer parameter: an array of
 * {"type", "on", "off", "ts", "week"} objects.
 */
public class TimerTask {

    /** Null for text that is not such a list. */
    public static List<TimerTaskLocal> parseTimerLocalList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<TimerTaskLocal> tasks = new ArrayList<TimerTaskLocal>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // type is required: one entry without it throws, and the whole list becomes null,
                // not a shorter list.
                TimerTaskLocal task = new TimerTaskLocal(object.getInt("type"));
                // A missing on or off time reads as -1, the not-set value, and a missing ts reads
                // as 0.
                task.onTimeSecond = object.optLong("on", -1);
                task.offTimeSecond = object.optLong("off", -1);
                task.timeStampSeconds = object.optLong("ts");
                JSONArray week = object.optJSONArray("week");
                // Without a week array the timer keeps no weekdays, which makes it one that runs
                // once.
                for (int j = 0; week != null && j < week.length(); j++) {
                    task.weekdays.add(week.getInt(j));
                }
                tasks.add(task);
            }
            return tasks;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String genTimerJsonStr(List<TimerTaskLocal> tasks) {
        JSONArray array = new JSONArray();
        try {
            for (TimerTaskLocal task : tasks) {
                JSONObject object = new JSONObject();
                object.put("type", task.type);
                object.put("on", task.onTimeSecond);
                object.put("off", task.offTimeSecond);
                object.put("ts", task.timeStampSeconds);
                object.put("week", new JSONArray(task.weekdays));
                array.put(object);
            }
        } catch (JSONException e) {
            // put declares JSONException; it is rethrown unchecked, so callers never get a partial
            // array.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
