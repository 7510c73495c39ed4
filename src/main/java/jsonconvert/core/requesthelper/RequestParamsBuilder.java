package jsonconvert.core.requesthelper;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * The app's one JSON mapper (fastjson): request bodies built from parameter maps, responses and
 * stored lines parsed into beans, beans written back out.
 */
public class RequestParamsBuilder {

    /** The request body for a parameter map (nested maps become nested objects). */
    public String build(Map<String, ?> params) {
        return JSON.toJSONString(params);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** Copies one bean into another type field by field, through its JSON form. */
    public <T> T convert(Object object, Class<T> clazz) {
        return JSON.parseObject(JSON.toJSONString(object), clazz);
    }
}
