/*
 * Loads, caches and queries the voice anchor catalogue, which is made of a type list and a list of
 * anchor details. When the manage-external-storage permission is granted, each part is read from a
 * storage file; otherwise it is read from the bundled assets. A stored version number is compared
 * with the one from StoreConfig. When the stored one is older, the storage files are deleted and
 * replaced from the network, with the assets as fallback when that fails. Loaded details become
 * Anchor objects with round-robin icons in mAnchors, which the lookup, search, price and filter
 * methods then read. The singleton's isLoading and loaded flags and the ILoadListener registered
 * through loadData tie the asynchronous loads to their callers.
 */
package com.velvabex.ggpys.bl.tts;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.AnchorDetailDownloader;
import com.velvabex.ggpys.api.account.AnchorTypesLoader;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetails;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorTypes;
import com.velvabex.ggpys.bl.common.CipherUtils;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.util.net.DownloadClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jsonconvert.core.requesthelper.RequestParamsBuilder;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import lib.base.lib.log.LogHelper;
import lib.debug.util.Output;

public class AnchorManager {
    private static final String TAG = AnchorManager.class.getSimpleName();
    /**
     * Shared instance, created and replaced only inside the synchronized instance().
     */
    private static AnchorManager mSelf;

    /**
     * 音色列表
     */
    private AnchorTypes mAnchorTypes;

    /**
     * 音色详情列表
     */
    private List<Anchor> mAnchors;

    /**
     * 加载音色详情数据的监听器
     */
    private ILoadListener mListener;

    private Map<String, Integer> mVoicePersonMap;

    /**
     * Set during loadAnchors from the vaild flag of the "al_sijia" detail, where "1" means true;
     * it stays true when that id is absent. getAnchorNameById uses it to pick its fallback.
     */
    public boolean isSiJiaEnable = true;

    /**
     * Becomes true only after a detail load succeeds; loadData checks it to decide whether to
     * report finish at once.
     */
    private boolean loaded = false;
    /**
     * Set by loadAnchors and cleared on detail success or failure. While it is true, loadData only
     * records the listener and instance() keeps the current manager.
     */
    private boolean isLoading = false;

    private Context mContext;

    /**
     * Icon pools per category, in the order man (9), woman (18), child (4), foreign man (2) and
     * foreign woman (2). The modulus literals in loadAnchors equal these lengths and must change
     * with them.
     */
    private int[][] icons = {
            {
                    R.mipmap.man_1,
                    R.mipmap.man_2,
                    R.mipmap.man_3,
                    R.mipmap.man_4,
                    R.mipmap.man_5,
                    R.mipmap.man_6,
                    R.mipmap.man_7,
                    R.mipmap.man_8,
                    R.mipmap.man_9,
            },
            {
                    R.mipmap.woman_1, R.mipmap.woman_2, R.mipmap.woman_3, R.mipmap.woman_4, R.mipmap.woman_5, R.mipmap.woman_6,
                    R.mipmap.woman_7, R.mipmap.woman_8, R.mipmap.woman_9, R.mipmap.woman_10, R.mipmap.woman_11, R.mipmap.woman_12,
                    R.mipmap.woman_13, R.mipmap.woman_14, R.mipmap.woman_15, R.mipmap.woman_16, R.mipmap.woman_17, R.mipmap.woman_18,
            },
            {
                    R.mipmap.child_1,
                    R.mipmap.child_2,
                    R.mipmap.child_3,
                    R.mipmap.child_4,
            },
            {
                    R.mipmap.f_man_1,
                    R.mipmap.f_man_2,
            },
            {
                    R.mipmap.f_woman_1,
                    R.mipmap.f_woman_2,
            }
    };

    /**
     * Key given to CipherUtils for the line-by-line encryption of the stored detail file, both
     * when writing in downAnchor and when reading in loadAnchorsDetail.
     */
    private static final String KEY = "CIPHER_KEY_PLACEHOLDER";

    /**
     * The load starts here, before any listener exists, so its results reach a caller only if
     * loadData registers mListener before the asynchronous callbacks run.
     */
    private AnchorManager() {
        mContext = MyApplication.getInstance();
        loaded = false;

        loadAnchors();
    }

    /**
     * The singleton is rebuilt whenever it holds no anchors and no load is running. While a load
     * is running, the existing manager is returned.
     */
    public static synchronized AnchorManager instance() {
        if (mSelf == null || (!mSelf.isLoading && (mSelf.getAnchors() == null || mSelf.getAnchors().size() == 0)))
            mSelf = new AnchorManager();
        return mSelf;
    }

    /**
     * 1，判断是不是有读写权限
     * 2，如果有读写权限就从 sd 卡上读取
     * 3，如果没有读写权限，就从系统读第一次有的来
     */
    private void loadAnchorType() {
        if (CommonUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // 读取文件
            String path = StoragePaths.getAnchorTypePath();

            File file = new File(path);

            // The same stored version counter gates both the type file here and the detail file in
            // loadAnchorData.
            int current = VoiceSettings.getInstance().getAnchorDetailVersion();
            int netWork = StoreConfig
                    .getInstance(mContext)
                    .getAnchorDetailVersion();

            // For example, with stored 1 and remote 2 the file is deleted and the type list is
            // fetched. The version is saved only on success, so a failed fetch leaves it older and
            // the next load tries the network again.
            if (current < netWork) {
                // 说明sd 卡上的文件不对
                // 删除，下载最新的
                file.delete();

                // 从网络获取最新的音色列表
                AnchorTypesLoader loader = new AnchorTypesLoader(mContext);

                loader.loadAnchorTypes(new AnchorTypesLoader.AnchorTypesCallback() {
                    @Override
                    public void onSuccess(AnchorTypes types) {
                        mAnchorTypes = types;

                        // 将最新的音色列表转换为 json 保存到sd卡上
                        FileUtils.writeFile(path, JSON.toJSONString(types), false);
                        // 保存当前最新的音色列表版本
                        VoiceSettings.getInstance().setAnchorDetailVersion(netWork);

                        if (mListener != null) {
                            mListener.onLoadFinish();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (mListener != null) {
                            mListener.onLoadFail();
                        }

                    }
                });

                // The local read below is skipped; the result arrives only through the callback.
                return;
            }

            try {

                InputStream inputStream = null;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    // With no type file present, version 1 is stored before the asset is read. The
                    // detail check that loadAnchors runs next then sees the detail file as out of
                    // date whenever the remote version is above 1.
                    VoiceSettings.getInstance().setAnchorDetailVersion(1);
                    inputStream = mContext.getAssets().open("type.data");
                }

                if (inputStream != null) {
                    try {
                        InputStreamReader inputStreamReader =
                                new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String line = "";
                        // Each line is parsed and replaces mAnchorTypes, so the last line wins.
                        // The file is read as plain JSON, not encrypted, and is expected to hold a
                        // single line.
                        while ((line = reader.readLine()) != null) {
                            AnchorTypes types = new RequestParamsBuilder().fromJson(line, AnchorTypes.class);
                            mAnchorTypes = types;
                        }
                        inputStream.close();

                        // An empty or unparsable result deletes the storage file and reruns this
                        // method, which then finds no file and takes the asset branch.
                        if (mAnchorTypes == null || mAnchorTypes.getItems() == null || mAnchorTypes.getItems().size() == 0) {
                            FileUtils.deleteFile(StoragePaths.getAnchorTypePath());

                            loadAnchorType();

                            return;
                        }

                        if (mListener != null) {
                            mListener.onLoadFinish();
                        }

                    } catch (Exception e) {
                        // Read errors here are only logged, and mListener gets no callback on this
                        // path.
                        LogHelper.logError(TAG, "Read anchor file error: " + e.getMessage());
                        closeQuietly(inputStream);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (mListener != null) {
                    mListener.onLoadFail();
                }
            }
        } else {
            // Without the permission, only the bundled asset is read.
            getLocalType();
        }


    }

    /**
     * Reads the bundled type list when storage permission is absent. Unlike the storage path, a
     * successful read here does not notify mListener.
     */
    private void getLocalType() {
        try {
            InputStream inputStream = mContext.getAssets().open("type.data");
            if (inputStream != null) {
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    AnchorTypes types = new RequestParamsBuilder().fromJson(line, AnchorTypes.class);
                    mAnchorTypes = types;
                }
                inputStream.close();

                // An empty asset result deletes the storage type file and re-enters
                // loadAnchorType.
                if (mAnchorTypes == null || mAnchorTypes.getItems() == null || mAnchorTypes.getItems().size() == 0) {
                    FileUtils.deleteFile(StoragePaths.getAnchorTypePath());

                    loadAnchorType();

                    return;
                }
            }
        } catch (Exception ex) {
            LogHelper.logError(TAG, "Read anchor type file error: " + ex.getMessage());
        }
    }

    /**
     * 1，判断是不是有读写权限
     * 2，如果有读写权限就从 sd 卡上读取
     * 3，如果没有读写权限，就从系统读第一次有的来
     */
    public void loadAnchorData(ILoadAnchorListener loadAnchorListener) {
        if (CommonUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            String path = StoragePaths.getAnchorDetailPath();

            File file = new File(path);

            int current = VoiceSettings.getInstance().getAnchorDetailVersion();
            int netWork = StoreConfig
                    .getInstance(mContext)
                    .getAnchorDetailVersion();

            // The detail file is out of date, so it is deleted and refetched through downAnchor,
            // which falls back to the asset when the fetch fails.
            if (current < netWork) {
                // 说明sd 卡上的文件不是最新的
                file.delete();

                downAnchor(loadAnchorListener);

                return;
            }

            try {
                if (file.exists()) {
                    // The storage file holds encrypted lines, hence enableCipher is true; the
                    // asset in the else branch is plain text.
                    loadAnchorsDetail(loadAnchorListener, new FileInputStream(file), true);
                } else {
                    // The version is current but the file is missing, so it is downloaded from the
                    // configured URL.
                    downAnchorJson(netWork, loadAnchorListener);
                }

            } catch (Exception ex) {
                // Clearing both flags lets instance() and loadData start a new load.
                // loadAnchorListener itself is not called on this path.
                ex.printStackTrace();

                if (mListener != null) {
                    mListener.onLoadFail();
                }

                loaded = false;
                isLoading = false;
            }
        } else {
            try {
                // An IOException opening the asset is only printed, and no listener is called.
                loadAnchorsDetail(loadAnchorListener, mContext.getAssets().open("anchors.data"), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the details through the API and rewrites the storage file from the response.
     */
    private void downAnchor(ILoadAnchorListener listener) {
        AnchorDetailDownloader downloader = new AnchorDetailDownloader(mContext);

        downloader.loadAnchorDetails(new AnchorDetailDownloader.AnchorDetailsCallback() {
            @Override
            public void onSuccess(AnchorDetails details) {
                String path = StoragePaths.getAnchorDetailPath();

                // The old file is removed first because each record below is written by a separate
                // call with true as the last argument, so the file is rebuilt from this response
                // alone.
                FileUtils.deleteFile(path);

                List<AnchorDetail> arr = new ArrayList<>();

                RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();

                for (AnchorDetails.AnchorsBean bean : details.getAnchors()) {

                    // Each bean is serialised once. That JSON is both parsed into an AnchorDetail
                    // for the listener and encrypted as one line, which is the format
                    // loadAnchorsDetail reads with enableCipher true.
                    String json = requestParamsBuilder.toJson(bean);

                    arr.add(requestParamsBuilder.fromJson(json, AnchorDetail.class));

                    FileUtils.writeFile(path, CipherUtils.encrypt(json, KEY) + "\n", true);
                }

                // The version is stored only after every line has been written.
                VoiceSettings.getInstance().setAnchorDetailVersion(StoreConfig.getInstance(mContext).getAnchorDetailVersion());

                // The in-memory list is passed on directly, without reading the file back.
                listener.onLoadAnchorSuccess(arr);
            }

            @Override
            public void onFailed(String error) {
                LogHelper.logInfo(TAG, "Anchor details download error");
                try {
                    // On a failed download the plain asset details are used. The stored version is
                    // left unchanged, so the next load tries the network again.
                    loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the detail file from the StoreConfig URL and parses it, falling back to the asset
     * when the download fails or cannot start.
     */
    private void downAnchorJson(int netWork, ILoadAnchorListener loadAnchorListener) {
        FileUtils.deleteFile(StoragePaths.getAnchorDetailPath());

        Output.print("开始下载 " + StoragePaths.getAnchorDetailPath());

        String url = StoreConfig
                .getInstance(mContext)
                .getAnchorDetailUrl();

        try {
            // The file is saved as "anchors.data" in the download directory and then read back
            // with decryption on, so the served file must use the encrypted line format.
            DownloadClient.getInstance().download(new URL(url),
                    StoragePaths.getDownloadDir(),
                    "anchors.data",
                    new DownloadClient.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            Output.print("下载成功 " + StoragePaths.getAnchorDetailPath());
                            Output.print("下载成功 " + FileUtils.readFileText(StoragePaths.getAnchorDetailPath()));

                            // The version is stored before parsing, so a parse failure still
                            // leaves this version marked as current.
                            VoiceSettings.getInstance().setAnchorDetailVersion(netWork);
                            try {
                                loadAnchorsDetail(loadAnchorListener, new FileInputStream(file), true);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            Output.print("onDownloadFailed = " + e.getMessage());

                            Output.print("onDownloadFailed = " + e.getMessage());

                            try {
                                loadAnchorsDetail(loadAnchorListener, mContext.getAssets().open("anchors.data"), false);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Output.print("progress = " + progress);
                        }
                    });
        } catch (Exception ex) {
            // A bad URL or any other exception thrown while starting the download falls back to
            // the asset. onLoadAnchorFail is called only if that asset cannot be opened.
            ex.printStackTrace();

            try {
                loadAnchorsDetail(loadAnchorListener, mContext.getAssets().open("anchors.data"), false);
            } catch (IOException ioException) {
                loadAnchorListener.onLoadAnchorFail();
            }
        }
    }

    /**
     * Parses one AnchorDetail per line, decrypting each line first when enableCipher is set, and
     * passes the list to loadAnchorListener.
     */
    private void loadAnchorsDetail(ILoadAnchorListener loadAnchorListener, InputStream inputStream, boolean enableCipher) {
        List<AnchorDetail> arr = new ArrayList<>();

        if (inputStream != null) {
            try {
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    if (enableCipher) {
                        line = CipherUtils.decrypt(line, KEY);
                    }

                    AnchorDetail detail = new RequestParamsBuilder().fromJson(line, AnchorDetail.class);
                    // Lines that parse to null are skipped rather than failing the whole load.
                    if (detail != null)
                        arr.add(detail);
                }
                inputStream.close();

                // A stream with no usable lines falls back to the bundled asset, read as plain
                // text.
                if (arr.size() > 0) {

                    loadAnchorListener.onLoadAnchorSuccess(arr);

                } else {

                    loadAnchorsDetail(loadAnchorListener, mContext.getAssets().open("anchors.data"), false);

                }

            } catch (Exception e) {
                // On an error, mListener receives onLoadFail instead of loadAnchorListener, and
                // both flags are reset so a new load can start.
                LogHelper.logError(TAG, "Read anchor file error: " + e.getMessage());
                closeQuietly(inputStream);

                if (mListener != null) {
                    mListener.onLoadFail();
                }

                loaded = false;
                isLoading = false;
            }
        }
    }

    /**
     * Closes the stream and ignores an IOException, since the callers are already handling an
     * earlier error.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }

    /**
     * Never returns null: before a load it returns a new empty list, and afterwards it returns the
     * mAnchors field itself, so changes made by a caller affect the cache.
     */
    public List<Anchor> getAnchors() {
        if (mAnchors != null) {
            return mAnchors;
        } else {
            return new ArrayList<Anchor>();
        }
    }

    /**
     * 根据 id 获取音色详情信息
     * 通过ID 获取当前的音色详情
     *
     * @param id 音色id
     * @return 音色详情信息  anchor detail
     */
    public Anchor getAnchorById(String id) {

        if (mAnchors == null) {

            return null;

        }

        for (Anchor anchor : mAnchors) {
            // Ids starting with "yzs" are rewritten, and replace changes every occurrence, so
            // "yzs_a" becomes "xzs_a". The rewrite sits inside the loop but only alters id on the
            // first pass.
            if (id.startsWith("yzs")) {
                id = id.replace("yzs", "xzs");
            }

            // Returns the first anchor whose id matches, or null after the loop when none does.
            if (anchor.getDetail().getAnchor().getId().equals(id)) {
                return anchor;
            }
        }

        return null;
    }


    /**
     * 根据 name 获取音色详情信息
     *
     * @param name 音色name
     * @return 音色详情信息  anchor detail
     */
    public Anchor getAnchorByName(String name) {

        if (mAnchors == null) {

            return null;

        }

        for (Anchor anchor : mAnchors) {

            // Exact, case-sensitive name comparison that returns the first match.
            if (anchor.getDetail().getAnchor().getName().equals(name)) {
                return anchor;
            }
        }

        return null;
    }

    /**
     * 根据 id 获取音色名字信息
     * 通过ID 获取当前的音色详情
     *
     * @param id 音色id
     * @return 音色详情信息  name
     */
    public String getAnchorNameById(String id) {

        if (mAnchors != null && mAnchors.size() > 0) {
            for (Anchor anchor : mAnchors) {

                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }

                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor.getDetail().getAnchor().getName();
                }
            }
        }

        // When no anchor matches, the fallback also stores the chosen id as the voice person id in
        // VoiceSettings, so this lookup changes settings.
        if (isSiJiaEnable) {
            VoiceSettings.getInstance().setVoicePersonId("al_sijia");
            return "思佳";

        } else {

            // When the "al_sijia" anchor is not enabled, the first anchor in the list becomes the
            // fallback.
            VoiceSettings.getInstance().setVoicePersonId(mAnchors.get(0).getDetail().getAnchor().getId());
            return mAnchors.get(0).getDetail().getAnchor().getName();

        }


    }

    /**
     * 根据音色名称获取时长对应的定价
     * int[0] 价格 int[1] 对应的时长档位
     *
     * @param id 音色名称
     * @return 价格信息
     */
    public int[] getAnchorPriceById(String id, int time) {
        // The default pair of record price and tier 1 is returned unchanged when no anchor has the
        // given name or when no tier applies to time.
        int[] result = new int[]{StoreConfig.getInstance(mContext).getRecordPrice(), 1};

        // The argument is matched against anchor names, not ids.
        Anchor anchor = getAnchorByName(id);

        String priceStr;

        if (anchor != null) {
            if (anchor.getDetail().getAnchor() != null) {
                priceStr = anchor.getDetail().getAnchor().getPrice();
            } else if (mAnchors.size() > 0) {
                if (mAnchors.get(0).getDetail().getAnchor() != null) {
                    priceStr = mAnchors.get(0).getDetail().getAnchor().getPrice();
                } else {
                    priceStr = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                }
            } else {
                priceStr = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
            }

            // Tiers are "limit,price" pairs separated by "|", in ascending limit order, because
            // each tier's lower bound is the previous limit. With the literal string and time 60,
            // the test 60 > 50 and 60 ≤ 100 holds, so the result is [160, 100].
            String[] arr = priceStr.split("\\|");

            String lastValue = "0";

            int maxV = 0;
            int maxRate = 0;

            for (String s : arr) {

                String[] strings = s.split(",");

                if (time > Integer.parseInt(lastValue) && time <= Integer.parseInt(strings[0])) {
                    result[0] = Integer.parseInt(strings[1]);
                    result[1] = Integer.parseInt(strings[0]);

                    return result;
                }

                lastValue = strings[0];

                if (Integer.parseInt(strings[0]) > maxV) {
                    maxV = Integer.parseInt(strings[0]);
                    maxRate = Integer.parseInt(strings[1]);
                }
            }


            // A time above every limit gets the largest tier, so 25000 gives [1040, 20000]. A time
            // of 0 matches no tier because 0 > 0 is false, and it is not above the maximum, so the
            // default is kept.
            if (time > maxV) {

                result[0] = maxRate;
                result[1] = maxV;
            }

        }

        return result;
    }

    public void loadData(ILoadListener listener) {
        // The listener is stored before the isLoading check so that a load already running reports
        // to it.
        mListener = listener;

        if (isLoading) {
            return;
        }

        if (mAnchors == null || mAnchors.size() == 0) {
            loadAnchors();
        } else {

            // Anchors are present but types are missing, so only the types are reloaded.
            if (mAnchorTypes == null) {
                loadAnchorType();
            } else {
                // When anchors and types are present but loaded is false, no callback is made
                // here.
                if (loaded) {
                    listener.onLoadFinish();
                }
            }
        }
    }

    /**
     * Starts the type load and the detail load back to back. Both can reach
     * mListener.onLoadFinish, so a listener may hear finish more than once.
     */
    public void loadAnchors() {
        isLoading = true;

        loadAnchorType();

        loadAnchorData(new ILoadAnchorListener() {
            @Override
            public void onLoadAnchorSuccess(List<AnchorDetail> arr) {
                // Rebuilds mAnchors from scratch and keeps only details whose vaild is "1".
                mAnchors = new ArrayList<>();

                // Per-category counters that store i + 1 after the modulus, so each category
                // cycles through its pool. For example, the tenth man gets 9 % 9 = 0, which is
                // man_1 again.
                int index[] = new int[]{0, 0, 0, 0, 0, 0};

                for (AnchorDetail detail : arr) {

                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        isSiJiaEnable = "1".equals(detail.getAnchor().getVaild());
                    }

                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);

                        // Order matters: the child check comes first, so a child gets a child icon
                        // whatever isForeigner or isMan report.
                        if (anchor.isChild()) {
                            int i = index[2] % 4;
                            anchor.setIcon(icons[2][i]);
                            index[2] = i + 1;

                        } else if (anchor.isForeigner() && anchor.isMan()) {

                            int i = index[3] % 2;
                            anchor.setIcon(icons[3][i]);
                            index[3] = i + 1;

                        } else if (anchor.isForeigner() && !anchor.isMan()) {

                            int i = index[4] % 2;
                            anchor.setIcon(icons[4][i]);
                            index[4] = i + 1;

                        } else if (anchor.isMan()) {
                            int i = index[0] % 9;
                            anchor.setIcon(icons[0][i]);
                            index[0] = i + 1;
                        } else {
                            int i = index[1] % 18;
                            anchor.setIcon(icons[1][i]);
                            index[1] = i + 1;
                        }

                        mAnchors.add(anchor);
                    }
                }

                if (mListener != null) {
                    mListener.onLoadFinish();
                }

                // The flags are updated after the listener runs, so inside onLoadFinish, loaded is
                // still false and isLoading is still true.
                loaded = true;
                isLoading = false;
            }

            @Override
            public void onLoadAnchorFail() {
                if (mListener != null) {
                    mListener.onLoadFail();
                }

                loaded = false;
                isLoading = false;
            }
        });

    }

    /**
     * key is matched as plain text, so regex metacharacters such as brackets are literal. find()
     * matches anywhere in the name. mAnchors must already be loaded.
     */
    public List<Anchor> searchByName(String key) {
        List<Anchor> searchList = new ArrayList<>();
        String patternStr = Pattern.quote(key);
        // The pattern is compiled without flags, so the match is case-sensitive.
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher;
        int listCount = mAnchors.size();
        String tagName;
        for (int i = 0; i < listCount; i++) {
            tagName = mAnchors.get(i).getDetail().getAnchor().getName();
            matcher = pattern.matcher(tagName);
            if (matcher.find()) {
                searchList.add(mAnchors.get(i));
            }
        }
        return searchList;
    }

    /**
     * 获取某类音色
     *
     * @param id 分类id
     * @return 该分类下的音色详情信息
     */
    public List<Anchor> getAnchorsByType(String id) {
        List<Anchor> voiceList = new ArrayList<>();

        // When nothing is loaded, this starts a load and returns an empty list now; callers must
        // ask again after the load finishes.
        if (mAnchors == null) {
            loadAnchors();
        } else {
            String[] arr;

            for (Anchor anchor : mAnchors) {
                // The type field is comma-separated, so "2,5" matches ids "2" and "5". The break
                // stops an anchor from being added twice.
                arr = anchor.getDetail().getAnchor().getType().split(",");

                for (String s : arr) {
                    if (s.equals(id)) {
                        voiceList.add(anchor);
                        break;
                    }
                }
            }
        }

        return voiceList;
    }

    /**
     * 根据 id 获取音色在集合中的位置
     *
     * @param id 音色id
     * @return 音色详情信息 在集合中的position
     */
    public int getPositionById(String id) {
        if (mAnchors != null) {
            for (int i = 0; i < mAnchors.size(); i++) {
                if (mAnchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                    return i;
                }
            }
        }

        // A missing id also returns 0, which cannot be told apart from the first position.
        return 0;
    }

    public List<Anchor> getShowAnchors() {

        // The isShowYZS preference defaults to false, which hides anchors whose ids start with
        // "xzs_"; lookups rewrite "yzs" ids to that form.
        boolean isEnable = (boolean) PreferenceHelper.get(mContext, "isShowYZS", false);

        List<Anchor> anchors = getAnchors();

        List<Anchor> _anchors = new ArrayList<>();

        if (!isEnable) {
            _anchors.clear();

            for (int i = 0; i < anchors.size(); i++) {

                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    _anchors.add(anchors.get(i));
                }
            }

            return _anchors;
        }

        // When the preference is enabled, the list from getAnchors() is returned itself, not a
        // copy.
        return anchors;
    }

    public List<Anchor> getShowAnchorsByType(String type) {

        boolean isEnable = (boolean) PreferenceHelper.get(mContext, "isShowYZS", false);

        // getAnchorsByType may start a load and return an empty list.
        List<Anchor> anchors = getAnchorsByType(type);

        List<Anchor> _anchors = new ArrayList<>();

        if (!isEnable) {
            _anchors.clear();

            for (int i = 0; i < anchors.size(); i++) {

                if (!anchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    _anchors.add(anchors.get(i));
                }
            }

            return _anchors;
        }

        return anchors;
    }

    /**
     * Internal callback that delivers the parsed detail list, from storage, network or asset, to
     * loadAnchors.
     */
    interface ILoadAnchorListener {
        void onLoadAnchorSuccess(List<AnchorDetail> arr);

        void onLoadAnchorFail();
    }

    /**
     * Public callback registered through loadData; onLoadFinish can come from either the type load
     * or the detail load.
     */
    public interface ILoadListener {
        void onLoadFinish();

        void onLoadFail();
    }
}
