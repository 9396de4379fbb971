/*
 * Downloads a URL to a local file on OkHttp's background callback thread and reports the expected
 * size, cumulative progress and a final result through IDownloadResult. downloadFile first
 * compares any existing file's length with the Content-Length header and skips the transfer when
 * they match. Otherwise saveFile streams the body to disk, and the final length check decides
 * whether onResult gets the file path or an empty string. The ETag, with its quotes stripped, is
 * passed along with the result.
 */
package com.rensavio.lib_network.api;

import android.text.TextUtils;

import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载帮助类
 *
 */
public class FileDownloader {
    private static final String TAG = FileDownloader.class.getSimpleName();


    /**
     * 文件下载方法
     *
     * @param url
     * @param filePath 下载文件保存地址
     */
    public static void downloadFile(final String url, final String filePath, final IDownloadResult iDownloadResult) {
        // Both empty-input checks return without calling the listener, so the caller gets no
        // result at all.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "url empry");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.d(TAG, "filePath empry");
            return;
        }
        //1.准备下载
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        //2.创建连接
        client.newCall(request).enqueue(new Callback() {
            // A transport failure reports the literal path "fail" with an empty ETag, so callers
            // must tell this apart from a real path.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "onFailure:" + e.getMessage() + " \n:" + url);
                e.printStackTrace();
                if (iDownloadResult != null)
                    iDownloadResult.onResult("fail", "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Without a listener nothing is written to disk; the response is only closed so
                // its connection is released.
                if (iDownloadResult == null) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    iDownloadResult.onResult("fail", "");
                    return;
                }
                long fileSize = 0;
                String ETag;
                try {

                    // A missing header gives 0, and a header of "1048576" gives 1048576; a
                    // non-numeric header throws before onReceiveSize, which leaves fileSize at 0
                    // and skips that callback.
                    String contentLength = response.header("Content-Length");
                    fileSize = contentLength == null ? 0 : Long.parseLong(contentLength);

                    iDownloadResult.onReceiveSize(fileSize);
                } catch (NumberFormatException e) {
                    LogUtil.d(TAG, "exception:" + e.getMessage());
                }
                // The ETag arrives quoted, for example "\"abc\"" becomes abc; a null header stays
                // null and is passed on as null.
                ETag = response.header("ETag");
                if (!TextUtils.isEmpty(ETag))
                    ETag = ETag.replace("\"", "");
                LogUtil.d(TAG, "header:" + JSON.toJSONString(response.headers()));
                //先检查文件是否存在
                boolean needCreate = true;
                File saveFile = new File(filePath);
                boolean exitst = saveFile.exists();
                //已经存在就结束刷新
                if (exitst) {
                    // When the size is unknown (0), an existing empty file also counts as
                    // complete; on this path the second argument is "downloaded" instead of the
                    // ETag.
                    if (saveFile.length() == fileSize)
                        needCreate = false;
                }
                if (!needCreate) {
                    LogUtil.d(TAG, "already download");
                    response.close();
                    iDownloadResult.onResult(filePath, "downloaded");
                    return;
                }

                // saveFile opens the file with FileOutputStream, which truncates it, so a partial
                // earlier file is overwritten.
                boolean saved = saveFile(response, filePath, iDownloadResult);
                response.close();
                File tempFile = new File(filePath);
                boolean sizeOk = false;
                if (tempFile.exists()) {
                    // With no usable Content-Length, a full read is accepted as success: for
                    // example fileSize 0, 500 bytes written and saved true gives sizeOk true.
                    if (tempFile.length() == fileSize || (fileSize <= 0 && saved))
                        sizeOk = true;
                }
                LogUtil.d(TAG, "fileSize:" + fileSize + " local size:" + tempFile.length());
                LogUtil.d(TAG, "onResponse:" + sizeOk);
                iDownloadResult.onResult(sizeOk ? filePath : "", ETag);
            }

        });
    }

    /**
     * Only onResult must be implemented; onDownloading receives the running byte total, not the
     * size of each chunk.
     */
    public interface IDownloadResult {
        default void onReceiveSize(long size) {
        }

        default void onDownloading(long size) {
        }

        void onResult(String filePath, String Etag);

    }

    /**
     * Returns true only when the stream reached its end and both streams closed; a null body
     * returns false without touching the file.
     */
    public static boolean saveFile(Response response, String filePath, IDownloadResult result) {
        long total = 0;
        ResponseBody body = response.body();
        if (body != null) {
            InputStream iStream = body.byteStream();
            File file = new File(filePath);
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                while ((len = iStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    total += len;
                    if (result != null)
                        result.onDownloading(total);
                }
                // Closing inside the try means a failing close counts as an IOException and
                // returns false; the second close in finally then does nothing harmful.
                fos.close();
                iStream.close();
                return true;
            } catch (IOException e) {
                LogUtil.d(TAG, "exception:" + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(fos);
                closeQuietly(iStream);
            }
        }
        return false;
    }

    /**
     * Swallows close errors so cleanup in finally cannot replace the method's return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
