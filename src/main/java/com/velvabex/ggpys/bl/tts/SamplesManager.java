/*
 * Keeps the app's text and record samples and their type lists, fetched through the api loaders
 * and, for the type lists and the full text list, cached as JSON files in the data folder.
 * SamplesManager is a lazily created singleton; onRefresh compares the version numbers in the
 * remote StoreConfig with those stored in VoiceSettings, deletes outdated cache files, and then
 * reloads the full text list if none is left. Type lists are read from their cache file first and
 * fetched only when it is missing. Per-type requests always go to the server and are never cached.
 * Every listener call is posted to the main thread through deliver.
 */
package com.velvabex.ggpys.bl.tts;

import android.os.Handler;
import android.os.Looper;

import com.velvabex.ggpys.MyApplication;
import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.api.account.RecordSamplesTypeLoader;
import com.velvabex.ggpys.api.account.TextSamplesLoader;
import com.velvabex.ggpys.api.account.TextSamplesTypeLoader;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamples;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamplesType;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamples;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamplesType;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.config.store.StoreConfig;

import java.util.HashMap;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * Text samples (ready-made texts to synthesize) and record samples (finished recordings), with
 * their type lists, fetched from the server (the api loaders; record samples of a type by request
 * 1024 with its typeId) and cached as JSON files in the data folder. A newer version number in
 * the remote config drops the caches. Listeners are called on the main thread.
 */
public class SamplesManager {

    public interface TextSamplesListener {
        void onSuccess(TextSamples result);

        void onFail();
    }

    public interface TextSamplesTypeListener {
        void onSuccess(TextSamplesType result);

        void onFail();
    }

    public interface RecordSamplesListener {
        void onSuccess(RecordSamples result);

        void onFail();
    }

    public interface RecordSamplesTypeListener {
        void onSuccess(RecordSamplesType result);

        void onFail();
    }

    /**
     * Request code passed to ListenQuotaChecker when fetching the record samples of one type.
     */
    static final String CODE_RECORD_SAMPLES = "1024";

    private static SamplesManager self;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * In-memory copy of the full text list, filled lazily from the cache file or by a download.
     * onRefresh clears it when the text version rises, so the deleted file is not served from
     * memory.
     */
    private TextSamples textSamples;

    private SamplesManager() {
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot create two instances.
     */
    public static synchronized SamplesManager instance() {
        if (self == null) {
            self = new SamplesManager();
        }
        return self;
    }

    private static String textSamplesPath() {
        return StoragePaths.getBasePath() + "text_samples.data";
    }

    private static String textSamplesTypePath() {
        return StoragePaths.getBasePath() + "text_samples_type.data";
    }

    private static String recordSamplesTypePath() {
        return StoragePaths.getBasePath() + "record_samples_type.data";
    }

    private static String recordSamplesPath() {
        return StoragePaths.getBasePath() + "record_samples.data";
    }

    /**
     * Drops the cached samples whose remote version is newer than the stored one ("text" is the
     * caller's reason and is not needed to decide), then loads the text samples again.
     */
    public void onRefresh(String what) {
        StoreConfig config = StoreConfig.getInstance(MyApplication.getInstance());
        int textVersion = config.getTextSampleVersion();
        // Example: the remote text version is 5 and the stored one is 4, so both text cache files
        // are dropped and 5 is stored, and the next refresh with 5 drops nothing. An equal or
        // lower remote version keeps the caches.
        if (textVersion > VoiceSettings.getInstance().getTextSamplesVersion()) {
            FileUtils.deleteFile(textSamplesPath());
            FileUtils.deleteFile(textSamplesTypePath());
            textSamples = null;
            VoiceSettings.getInstance().setTextSamplesVersion(textVersion);
        }
        int recordVersion = config.getRecordSampleVersion();
        // Only record caches are dropped here; the in-memory text copy is untouched because record
        // samples have no in-memory copy.
        if (recordVersion > VoiceSettings.getInstance().getRecordSamplesVersion()) {
            FileUtils.deleteFile(recordSamplesPath());
            FileUtils.deleteFile(recordSamplesTypePath());
            VoiceSettings.getInstance().setRecordSamplesVersion(recordVersion);
        }
        // getTextSamples rereads the cache file, so after a drop this returns null and starts a
        // download with no listener.
        if (getTextSamples() == null) {
            downloadTextSamples(null);
        }
    }

    /** All text samples from memory or the cache file; null when none are loaded yet. */
    public TextSamples getTextSamples() {
        // A missing or unreadable file leaves this null, so callers must handle null until a
        // download succeeds.
        if (textSamples == null) {
            textSamples = readCache(textSamplesPath(), TextSamples.class);
        }
        return textSamples;
    }

    /** Fetches all text samples and caches them. */
    public void downloadTextSamples(final TextSamplesListener listener) {
        new TextSamplesLoader(MyApplication.getInstance()).loadTextSamples("", new TextSamplesLoader.TextSamplesCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // A null listener leads to deliver(null), which posts nothing, so a download can
                // run purely to fill the cache.
                deliver(listener == null ? null : new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onSuccess(final TextSamples samples) {
                // A null body is routed through onFailed so that it takes the same failure path as
                // a network error.
                if (samples == null) {
                    onFailed("");
                    return;
                }
                // The cache file is written and the memory copy set on the loader's callback
                // thread, before the listener is posted.
                writeCache(textSamplesPath(), samples);
                textSamples = samples;
                deliver(listener == null ? null : new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(samples);
                    }
                });
            }
        });
    }

    /** The text samples of one type. */
    public void getTextSamplesByType(final TextSamplesListener listener, String typeId) {
        // A null typeId becomes "", the same request downloadTextSamples sends for all samples.
        // The result still neither updates the cache nor replaces textSamples, and the listener
        // must be non-null.
        new TextSamplesLoader(MyApplication.getInstance()).loadTextSamples(typeId == null ? "" : typeId, new TextSamplesLoader.TextSamplesCallback() {
            @Override
            public void onFailed(String errorMessage) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onSuccess(final TextSamples samples) {
                // The null check runs inside the posted runnable, so the listener hears onSuccess
                // or onFail only on the main thread.
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (samples != null) {
                            listener.onSuccess(samples);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    public void getTextSamplesType(final TextSamplesTypeListener listener) {
        // A cached type list is delivered without a network call and stays until onRefresh drops
        // it on a text version change.
        final TextSamplesType cached = readCache(textSamplesTypePath(), TextSamplesType.class);
        if (cached != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(cached);
                }
            });
            return;
        }
        new TextSamplesTypeLoader(MyApplication.getInstance()).loadTextSamplesType(new TextSamplesTypeLoader.TextSamplesTypeCallback() {
            @Override
            public void onFailed(String errorMessage) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onSuccess(final TextSamplesType types) {
                // A null list is not written, so the next call tries the server again instead of
                // reading a bad cache.
                if (types != null) {
                    writeCache(textSamplesTypePath(), types);
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (types != null) {
                            listener.onSuccess(types);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    public void getRecordSamplesType(final RecordSamplesTypeListener listener) {
        // Same cache-first flow as the text types; this file is dropped only when the record
        // version rises.
        final RecordSamplesType cached = readCache(recordSamplesTypePath(), RecordSamplesType.class);
        if (cached != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(cached);
                }
            });
            return;
        }
        new RecordSamplesTypeLoader(MyApplication.getInstance()).loadRecordSamplesType(new RecordSamplesTypeLoader.RecordSamplesTypeCallback() {
            @Override
            public void onFailed(String errorMessage) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onSuccess(final RecordSamplesType types) {
                if (types != null) {
                    writeCache(recordSamplesTypePath(), types);
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (types != null) {
                            listener.onSuccess(types);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /** The record samples of one type (request 1024 with the type id). */
    public void getRecordSamplesByType(final RecordSamplesListener listener, String typeId) {
        HashMap<String, Object> map = new HashMap<>();
        // The type id travels as a request parameter; null is sent as "".
        map.put("typeId", typeId == null ? "" : typeId);
        ListenQuotaChecker.checkQuota(MyApplication.getInstance(), CODE_RECORD_SAMPLES, new RequestParamsBuilder().build(map), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // A response that fails to parse is only logged and leaves result null, which the
                // listener receives as onFail.
                RecordSamples parsed = null;
                try {
                    parsed = new RequestParamsBuilder().fromJson(response, RecordSamples.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final RecordSamples result = parsed;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }

            // The two-argument failure ignores the code and reuses the one-argument path, so the
            // listener gets a single onFail.
            @Override
            public void onFailed(String code, String msg) {
                onFailed(msg);
            }
        });
    }

    // ---- helpers ----

    private static <T> T readCache(String path, Class<T> type) {
        // Both a file that isValidFile rejects and a parse exception return null, so a damaged
        // cache behaves like a missing one and the caller fetches again.
        if (!FileUtils.isValidFile(path)) {
            return null;
        }
        try {
            return new RequestParamsBuilder().fromJson(FileUtils.readTextFile(path), type);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeCache(String path, Object value) {
        try {
            // Write errors are only logged; the caller still hands the fetched value to its
            // listener.
            FileUtils.writeFile(path, JSON.toJSONString(value), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All listener calls go through here to the main-looper handler; a null runnable is skipped so
     * that listener-less calls stay silent.
     */
    private void deliver(Runnable runnable) {
        if (runnable != null) {
            main.post(runnable);
        }
    }
}
