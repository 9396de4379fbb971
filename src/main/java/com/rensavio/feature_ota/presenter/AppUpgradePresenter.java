/*
 * Fetches the latest app version from the server, then downloads and verifies the matching APK,
 * reporting each stage to the view through handleToUi. refreshData must succeed first: it stores
 * the AppVersionBean that startUpgrade reads, and without it startUpgrade does nothing. During a
 * download the callbacks share two fields. onReceiveSize sets mTotalSize, and onDownloading uses
 * mCurrentPercent so that each whole percent is reported only once.
 */
package com.rensavio.feature_ota.presenter;

import android.text.TextUtils;

import com.rensavio.feature_ota.model.AppUpgradeModel;
import com.rensavio.feature_ota.model.AppUpgradeResponcity;
import com.rensavio.lib_commonui.bean.httpbean.AppVersionBean;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.FileDownloader;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.FileUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppUpgradePresenter extends ABaseModelPresenter<AppUpgradeModel.Callback, AppUpgradeModel> implements IPresenter {

    private static final String TAG = "AppUpgradePresenter";
    private static final Object APK_SUFFIX = ".apk";
    private AppVersionBean mAppVersionBean = null;
    private long mTotalSize;
    /**
     * Starts at -1 so that the first computed percent, even 0, is different and gets reported.
     */
    private int mCurrentPercent = -1;

    @Override
    public AppUpgradeModel createModel() {
        return new AppUpgradeResponcity();
    }

    public void startUpgrade() {

        if (mAppVersionBean == null) {
            return;
        }
        final String saveDirPath = ContextUtil.getContext().getFilesDir() + "/" + Constants.FileName.APK_PATH;
        FileUtils.deleteFilesInDirectory(saveDirPath);

        String appName = getAppName();
        LogUtil.d(TAG, "getDownloadUrl:" + mAppVersionBean.getDownloadUrl());
        FileDownloader.downloadFile(mAppVersionBean.getDownloadUrl(), appName, new FileDownloader.IDownloadResult() {
            @Override
            public void onResult(String appPath, String md5) {
                // An empty path ends the callback with no UI change, and the literal "fail" path
                // signals a failed download.
                if (TextUtils.isEmpty(appPath)) {
                    return;
                }

                if (TextUtils.equals(appPath, "fail")) { //下载失败
                    handleToUi(() -> getUi().downloadFail());
                    return;
                }

                LogUtil.d(TAG, "md5==>" + md5 + " length:" + md5.length());
                String checkMd5 = FileUtils.calculateMD5(appPath);
                LogUtil.d(TAG, "checkMd5==>" + checkMd5 + " length:" + checkMd5.length());
                // The download counts as good when the file's computed MD5 equals the reported
                // one, or when the reported value is the "downloaded" marker. Otherwise the view
                // is told of the failure and the save directory path is passed to
                // FileUtils.deleteFile.
                if (!TextUtils.equals(checkMd5, md5) && !TextUtils.equals("downloaded", md5)) {
                    handleToUi(() -> getUi().downloadFail());
                    FileUtils.deleteFile(saveDirPath);
                } else {
                    handleToUi(() -> getUi().downloadFinish(appPath));
                }
            }

            @Override
            public void onReceiveSize(long totalSize) {
                mTotalSize = totalSize;
                LogUtil.d(TAG, "mTotalSize:" + mTotalSize);
                handleToUi(() -> getUi().startUpgrade());
            }

            @Override
            public void onDownloading(long currentSize) {
                // The float factor stops the division from truncating: 512 of 2048 bytes gives
                // 1.0f*512/2048*100 = 25.
                int percent = (int) (1.0f * currentSize / mTotalSize * 100);
                // Skipping repeated values means the view gets at most one update per whole
                // percent.
                if (mCurrentPercent == percent) {
                    return;
                }

                mCurrentPercent = percent;
                LogUtil.d(TAG, "mCurrentPercent:" + mCurrentPercent + " currentSize:" + currentSize + "mTotalSize:" + mTotalSize);
                handleToUi(() -> getUi().onDownloading(mCurrentPercent));
            }
        });
    }

    private String getAppName() {
        String saveDirPath = ContextUtil.getContext().getFilesDir() + "/" + Constants.FileName.APK_PATH;
        FileUtils.checkAndNewFilePath(saveDirPath);
        // After checkAndNewFilePath prepares the directory, version name 1.2.3 gives
        // <filesDir>/<APK_PATH>/V1.2.3.apk.
        return saveDirPath + "/V" + mAppVersionBean.getVersionName() + APK_SUFFIX;
    }

    public void refreshData() {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantAppId", "ai_dream_ispring");
        // 内部版本号
        map.put("versionCode", ContextUtil.getAppVersionCode());
        // 应用渠道号
        map.put("channelCode", "official");
        // 终端平台
        map.put("platform", "android");

        HttpHelper.doHttp(HttpProtocolEnum.GET_APP_LIST, map, new HttpHelper.IHttpResult<AppVersionBean>() {
            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                // A null bean is treated as already up to date, and mAppVersionBean keeps any
                // value it held before.
                if (appVersionBean == null) {
                    handleToUi(() -> getUi().latestVersion());
                    return;
                }

                mAppVersionBean = appVersionBean;
                handleToUi(() -> getUi().updateUI(mAppVersionBean));
            }
        });
    }
}
