// Part of the stand-in for the app's own remote server (see StubServer): the catalogue it serves,
// i.e. text samples, finished-recording samples, background music and VIP/SVIP plans.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Builds a catalogue that is fixed in code. Each call makes fresh JSON from the same arrays, so
 * types, samples, tracks and plan prices never change while the server runs. Every track reports
 * score "0" and size "0.5", whatever file ffmpeg later makes for it.
 */
final class Data {
    private static JSONObject obj(String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray textTypes() {
        JSONArray a = new JSONArray();
        a.add(obj("name", "广告", "typeId", "1"));
        a.add(obj("name", "故事", "typeId", "2"));
        a.add(obj("name", "新闻", "typeId", "3"));
        return a;
    }

    static JSONArray textSamples() {
        String[][] s = {
                {"1", "店铺促销", "新店开业，全场八折，欢迎光临选购。", "al_sijia", "轻音乐"},
                {"1", "水果特卖", "新鲜水果到店啦，[1秒]草莓苹果香蕉，买二送一。", "al_zhida", "欢快"},
                {"1", "课程招生", "暑期课程火热报名中，名额有限，先到先得。", "al_xiaomei", "轻音乐"},
                {"2", "小兔子", "从前有一只小兔子，它最喜欢在草地上奔跑。", "al_tongtong", "舒缓"},
                {"2", "月亮船", "夜深了，月亮像一条小船，载着星星慢慢航行。", "al_xiaoxuan", "舒缓"},
                {"3", "天气播报", "今天白天晴转多云，气温二十到二十八度。", "al_yunhao", ""},
        };
        JSONArray a = new JSONArray();
        for (String[] x : s) a.add(obj("typeId", x[0], "title", x[1], "text", x[2], "anchorid", x[3], "bgname", x[4]));
        return a;
    }

    static JSONArray recordTypes() {
        JSONArray a = new JSONArray();
        a.add(obj("name", "促销", "typeId", "1"));
        a.add(obj("name", "活动", "typeId", "2"));
        return a;
    }

    private static final String[][] RECORD = {
            {"1", "1", "开业大吉", "盛大开业，欢迎光临。", "al_zhida", "0"},
            {"2", "1", "清仓特卖", "清仓处理，全场五折。", "al_sijia", "10"},
            {"3", "2", "周年庆典", "周年庆典，好礼相送。", "al_xiaomei", "0"},
    };

    static JSONArray recordSamples(String base) {
        JSONArray a = new JSONArray();
        for (String[] x : RECORD) a.add(obj("id", x[0], "typeId", x[1], "title", x[2], "mp3url", base + "samples/" + x[0] + ".mp3", "fee", x[5]));
        return a;
    }

    static JSONObject recordSample(String id) {
        for (String[] x : RECORD) if (x[0].equals(id)) return obj("title", x[2], "text", x[3], "anchor", x[4]);
        throw new IllegalArgumentException(id);
    }

    /** Tracks: id, category, name, ffmpeg lavfi source (a chord or a pulse, 30 s). */
    private static final String[][] TRACKS = {
            {"1", "轻音乐", "晨光", "aevalsrc=0.15*sin(2*PI*261.6*t)+0.15*sin(2*PI*329.6*t)+0.15*sin(2*PI*392*t):s=44100:d=30"},
            {"2", "轻音乐", "微风", "aevalsrc=0.15*sin(2*PI*220*t)+0.15*sin(2*PI*261.6*t)+0.15*sin(2*PI*329.6*t):s=44100:d=30"},
            {"3", "欢快", "跳跃", "aevalsrc=0.3*sin(2*PI*440*t)*gt(sin(2*PI*2*t)\\,0):s=44100:d=30"},
            {"4", "舒缓", "夜空", "aevalsrc=0.2*sin(2*PI*196*t)*(0.6+0.4*sin(2*PI*0.25*t)):s=44100:d=30"},
    };

    static JSONArray music(String base) {
        JSONArray a = new JSONArray();
        JSONObject cat = null;
        for (String[] x : TRACKS) {
            if (cat == null || !cat.getString("typename").equals(x[1])) {
                cat = new JSONObject(true);
                cat.put("typename", x[1]);
                cat.put("item", new JSONArray());
                a.add(cat);
            }
            cat.getJSONArray("item").add(obj("id", x[0], "name", x[2], "score", "0", "size", "0.5", "url", base + "music/" + x[0] + ".mp3"));
        }
        return a;
    }

    static String track(String id) {
        for (String[] x : TRACKS) if (x[0].equals(id)) return x[3];
        throw new IllegalArgumentException(id);
    }

    /** productType 2 = VIP, 3 = SVIP (quantity in months, over 360 = lifetime), 5 = character pack (quantity in characters). */
    static JSONArray plans() {
        String[][] p = {
                {"vip1", "1", "30", "25", "2"}, {"vip3", "3", "68", "58", "2"}, {"vip12", "12", "198", "158", "2"}, {"viplife", "999", "398", "298", "2"},
                {"svip1", "1", "50", "45", "3"}, {"svip12", "12", "298", "258", "3"}, {"sviplife", "999", "598", "498", "3"},
                {"chars50k", "50000", "20", "15", "5"}, {"chars200k", "200000", "60", "45", "5"},
        };
        JSONArray a = new JSONArray();
        for (String[] x : p) a.add(obj("productId", x[0], "quantity", x[1], "price", x[2], "promotionPrice", x[3], "productType", x[4]));
        return a;
    }
}
