package com.velvabex.ggpys.ui.tts;

import android.content.Intent;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.model.analytics.AnalyticsHelper;
import com.velvabex.ggpys.config.store.RemoteConfig;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import textlib.core.util.Patterns;
import textlib.core.util.check.Filter;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {
    @BindView(R.id.action_multi_lv)
    ListView mMultiLv;
    ControlQueue queue;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private String keyword;
    private boolean hasStarted = false;
    private boolean autoPlay = false;
    private boolean isPendingStop = false;
    private RecordItem currentSpeech = null;
    int currentIndex = -1;
    int endMode = -1;
    String mode = "0";
    private int frameEnd = 0;
    CommonTipsDialog.Callback dialogCallback = new CommonTipsDialog.Callback() {
        @Override
        public void onConfirm() {
            SynthesizerManage.instance(MuiltActivity.this).cancel();
        }

        @Override
        public void onCancel() {
        }
    };
    boolean isNeedCallBack = false;
    List<RecordItem> speechList = new ArrayList<>();
    int count = 0;
    int position = 0;

    private int checkSensitive(String input) throws Exception {
        int textCheckSize = RemoteConfig.getInstance(this).getTextCheckSize();
        if (input.length() < textCheckSize) {
            return 0;
        } else {
            if (!Filter.isSensitive(keyword)) {
                if (input.contains(keyword)) {
                    return 1;
                }
            }
            int textcheckflag = RemoteConfig.getInstance(this).getTextCheckFlag();
            String voiceId = VoiceSettings.getInstance().getVoicePersonId();
            if (voiceId.contains("bd_")) {
                if ((textcheckflag & 1) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("xzs_")) {
                if ((textcheckflag & 4) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("al_")) {
                if ((textcheckflag & 8) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("als_")) {
                if ((textcheckflag & 64) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("tx_")) {
                if ((textcheckflag & 2) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("soft_")) {
                if ((textcheckflag & 16) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("sbc_")) {
                if ((textcheckflag & 32) == 0) {
                    return 0;
                }
            } else {
                return 0;
            }
            // 超长文本随机取前半或后半段送检
            String text = input;
            if (input.length() > textCheckSize) {
                Random r = new Random();
                int nextInt = r.nextInt(2);
                int strLen = input.length();
                int wordOffset = strLen / 2;
                if (nextInt == 0) {
                    text = input.substring(0, wordOffset);
                } else {
                    text = input.substring(wordOffset, strLen);
                }
            }

            if (text.length() > 5000) {
                text = text.substring(0, 5000);
            }
            final String finalInpuTextView;
            finalInpuTextView = text;
            //其中 accessKeyId 和 accessKeySecret 是阿里云访问密钥 AccessKey
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
            String regionId = "cn-shanghai";
            DefaultProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, accessKeySecret);
            DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");

            //构造client
            IAcsClient client = new DefaultAcsClient(profile);
            final TextScanRequest textScanRequest = new TextScanRequest();
            textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
            textScanRequest.setHttpContentType(FormatType.JSON);
            textScanRequest.setMethod(MethodType.POST); // 指定请求方法
            textScanRequest.setEncoding("UTF-8");
            textScanRequest.setRegionId(regionId);

            List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
            Map<String, Object> task1 = new LinkedHashMap<String, Object>();
            task1.put("dataId", UUID.randomUUID().toString());
            /**
             * 待检测的文本
             */

            String str = finalInpuTextView.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "")
                    .replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim();
            task1.put("content", str);
            tasks.add(task1);
            JSONObject data = new JSONObject();

            /**
             * 检测场景：antispam
             **/
            data.put("scenes", Arrays.asList("antispam"));
            data.put("tasks", tasks);

            textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

            // 设置超时时间
            textScanRequest.setConnectTimeout(3000);
            textScanRequest.setReadTimeout(6000);

            try {
                HttpResponse httpResponse = client.doAction(textScanRequest);
                if (httpResponse.isSuccess()) {
                    JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                    if (200 == scrResponse.getInteger("code")) {
                        JSONArray taskResults = scrResponse.getJSONArray("data");
                        for (Object taskResult : taskResults) {
                            if (200 == ((JSONObject) taskResult).getInteger("code")) {
                                JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                                // 跳过非 block 的结果；首个 block 结果按配置的标签判定
                                for (Object sceneResult : sceneResults) {
                                    String label = ((JSONObject) sceneResult).getString("label");
                                    String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                    String checkAli = RemoteConfig.getInstance(this).getTextCheck();
                                    if (Filter.isSensitive(checkAli)) {
                                        return 0;
                                    } else {
                                        String SensitiveWords[] = checkAli.split("\\|");
                                        if ("block".equals(suggestion)) {
                                            for (String words : SensitiveWords) {
                                                if (label.contains(words)) {
                                                    keyword = input;
                                                    return 1;
                                                }
                                            }
                                            return 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else return 0;
                } else return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    private void resetState() {
        SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(MuiltActivity.this).isWorking = false;
        frameEnd = 0;
        SynthesizerManage.instance(MuiltActivity.this).isOnlySync = false;
        SynthesizerManage.instance(MuiltActivity.this).mTaskId = "";
        FileUtils.deleteCache(StoragePaths.getCacheDir());
    }



    private void playSegment(String text, int index) {
        if (isPendingStop) {
            mHandler.sendEmptyMessage(104);
            isPendingStop = false;
        }
        SynthesizerManage.instance(MuiltActivity.this).setSynthesizerManageListener(MuiltActivity.this);
        SynthesizerManage.instance(MuiltActivity.this).isContinue = false;
        if (mode.equals("1") || mode.equals("2")) {
            SynthesizerManage.instance(MuiltActivity.this).isMulti = true;
        } else {
            SynthesizerManage.instance(MuiltActivity.this).isMulti = false;
        }
        if (index == currentIndex) {
            // 删除开头的时间标签 [x秒]
            if (!Filter.isSensitive(text)) {
                List<String> res = new ArrayList<>();
                Matcher matcher = Patterns.matcher(text);
                while (matcher.find()) {
                    res.add(matcher.group(1));
                }

                for (int i = 0; i < res.size(); i++) {
                    String rep = "[" + res.get(i) + "秒]";
                    if (text.startsWith(rep)) {
                        text = text.substring(res.get(i).length() + 3);
                    } else {
                        break;
                    }
                }
            }

            currentSpeech.text = text;
        } else if (index == endMode) {
            // 删除结尾的时间标签 [x秒]
            List<String> res = new ArrayList<>();
            Matcher matcher = Patterns.matcher(text);

            while (matcher.find()) {
                res.add(matcher.group(1));
            }

            for (int i = res.size() - 1; i > -1; i--) {
                String rep = "[" + res.get(i) + "秒]";
                if (text.endsWith(rep)) {
                    text = text.substring(0, text.length() - res.get(i).length() - 3);
                } else {
                    break;
                }
            }
            currentSpeech.text = text;
        }
        SynthesizerManage.instance(MuiltActivity.this).isOnlySync = false;
        SynthesizerManage.instance(MuiltActivity.this).mTaskId = "";
        SynthesizerManage.instance(MuiltActivity.this).start(currentSpeech);
        if (autoPlay) {
            if (queue.QueueLength() == (voicePersons.size() - 1)) {
                updatePlayButton(true);
            }
        }
    }

    private void checkAndPlay(final String text, final int index) {
        hasStarted = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (checkSensitive(text) == 0) {
                            playSegment(text, index);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showWarningDialog(MuiltActivity.this, new CommonTipsDialog.Callback() {
                                                @Override
                                                public void onConfirm() {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            },
                                            getString(R.string.sensitivity_remind));

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startQueuePlay() {
        // 先停止试听
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        Intent cancelIntent = new Intent(this, PlayerService.class);
        stopService(cancelIntent);
        CommonUtils.hideKeyboardDelayed(MuiltActivity.this, mMultiLv);
        autoPlay = true;
        queue.clear();
        for (int i = 0; i < voicePersons.size(); i++) {
            queue.enQueue(i);
        }
        isPendingStop = true;
        trimTimeTags();

        // 取出队列中第一条有内容的数据，按 svip 设置文本及长度后开始合成
        for (int i = 0; i < voicePersons.size(); i++) {
            int index = (int) queue.QueuePeek();
            if (Filter.isSensitive(voicePersons.get(index).input)) {
                queue.deQueue();
            } else {
                queue.deQueue();
                if (voicePersons.get(i).issvip) {
                    Map<String, String> maps = new HashMap<>();
                    if (AnalyticsHelper.getInstance(this).isVipTipShown()) {
                        currentSpeech.text = voicePersons.get(index).input;
                        currentSpeech.textSize = voicePersons.get(index).input.length();

                        maps.put("isSvip", "1");
                    } else {
                        maps.put("isSvip", "0");

                        int textLimit = RemoteConfig.getInstance(this).getSvipTextLimit();
                        int textsize = voicePersons.get(index).input.length();
                        String TextPlain = voicePersons.get(index).input;
                        if (textsize > textLimit) {
                            TextPlain = TextPlain.substring(0, textLimit);
                            currentSpeech.text = TextPlain;
                        } else {
                            currentSpeech.text = TextPlain;
                        }
                        currentSpeech.textSize = currentSpeech.text.length();
                    }
                    maps.put("appid", "peiyinapp");
                    UserSession.load(MuiltActivity.this);
                    maps.put("userId", UserSession.userId);
                    maps.put("voiceName", voicePersons.get(index).name);
                    maps.put("type", "muilt");
                    maps.put("textSize", currentSpeech.textSize + "");
                    StatsReporter.reportEventWithMap(this, "PLAY_SVIP", maps);
                } else {
                    currentSpeech.text = voicePersons.get(index).input;
                    currentSpeech.textSize = voicePersons.get(index).input.length();
                }

                resetState();
                onPersonSelected(index, currentSpeech.text);
                break;
            }
        }
    }
}
