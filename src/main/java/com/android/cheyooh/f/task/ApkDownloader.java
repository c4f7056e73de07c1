/*
 * Downloads a file from a URL into the shared download directory, resuming from a partial ".temp"
 * file when one exists. execute builds a signed URL with buildUrl, then checkRemoteFile probes it
 * with a GET to learn the file name and total length, which it stores in fields the later steps
 * read. The body is then requested with a Range header starting at the temp file's length, written
 * through a RandomAccessFile, reported as a percentage to the ProgressListener, and renamed to the
 * final path unless cancel set the flag first. getLocalPath is meaningful only after
 * checkRemoteFile has set the file name.
 */
package com.android.cheyooh.f.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.SignUtil;
import com.android.cheyooh.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ApkDownloader extends BaseNetEngine {
    private ProgressListener progressListener;// 进度更新回掉函数
    /**
     * Set by checkRemoteFile from the probe response, then used both as the Range end and as the
     * divisor for progress.
     */
    private int contentLength;// 获取本次返回长度 或文件总长度
    private String fileName;
    /**
     * Read by the download loop before each buffer read, so once set no further chunk is read.
     */
    private boolean downloadCancelled; // 用户取消下载
    private String url;

    public interface ProgressListener {
        /**
         * The value is the percentage of contentLength on disk, including bytes resumed from an
         * earlier run.
         */
        void onProgress(int progress);// %
    }

    public ApkDownloader(String url, ProgressListener progressListener) {
        this.url = url;
        this.progressListener = progressListener;
    }

    /**
     * 检测服务端文件
     * 
     * @return 可以下载返回true
     */
    private boolean checkRemoteFile(String url) {
        // Returns true only for a 200 response with a positive Content-Length; any other code, a
        // length of -1, a null connection or an IOException gives false.
        boolean res = false;
        HttpURLConnection conn = openConnection(url);
        if (conn != null) {
            // fileName is assigned before the response is checked, so it is set even when the
            // check fails.
            fileName = extractFileName(url);
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    LogUtil.debug("APKDownloadNetEngine", "http code error:"
                            + code);
                } else {
                    contentLength = conn.getContentLength();
                    if (contentLength <= 0) {
                        LogUtil.debug("APKDownloadNetEngine",
                                "download file is not find....");
                    } else {
                        conn.disconnect();
                        res = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 抽取文件名称
     */
    private String extractFileName(String url) {
        int end = url.lastIndexOf("?") == -1 ? url.length() : url
                .lastIndexOf("?");
        return url.substring(url.lastIndexOf("/") + 1, end);
    }

    public String getLocalPath() {
        return StoragePaths.downloadDir + File.separator + fileName;
    }

    @Override
    protected String buildUrl(Context context) {
        // Returns null for an empty url or a missing uid; new URL(null) then throws
        // MalformedURLException in openConnection, so the check fails.
        if (!TextUtils.isEmpty(url)) {
            String uid = UserInfo.getUid(context);
            if (uid == null) {
                LogUtil.debug("APKDownloadNetEngine", "has not auto register..");
            } else {
                // Appends with "&" when the url already has a query after index 0, otherwise
                // starts one with "?".
                url += (url.indexOf("?") > 0 ? "&uid=" + uid : "?uid=" + uid);
                // 组装ver
                String ver = NetworkUtils.getVersionName(context);
                url += "&ver=" + ver;
                // 组装channel
                String channel = NetworkUtils.getChannel(context);
                String encodedChannel;
                try {
                    encodedChannel = URLEncoder.encode(channel, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedChannel = channel;
                }
                url += "&channel=" + encodedChannel;
                // 计算签名
                String key = SignUtil.sign(uid + NetworkUtils.getSignKey() + ver
                        + channel);
                // 组装key
                url += "&key=" + key;
                url += "&tagversion=" + "va";
                return url;
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        downloadCancelled = true;
    }

    @Override
    public boolean execute(Context context) {
        boolean res = false;
        // 新建目录
        File file = new File(StoragePaths.downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 核查文件可否下载
        String url = buildUrl(context);
        // Must run first, because the temp path and the Range header read fileName and
        // contentLength set here.
        if (!checkRemoteFile(url)) {
            return res;
        }
        // Caution:全局变量 fileName已更新
        try {
            long localLen;
            String path = (StoragePaths.downloadDir + File.separator
                    + fileName + ".temp");
            File tempFile = new File(path);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
                localLen = 0;
            } else {
                localLen = tempFile.length();
            }
        	
            // 如果本地文件大于远程文件。则可能为总是重新下载
            if (localLen > contentLength) {
            	tempFile.delete();
            	tempFile.createNewFile();
            	localLen = 0;
            }
            
            HttpURLConnection conn = openConnection(url);
            // For example, localLen 3000 and contentLength 10000 send "bytes=3000-10000".
            conn.setRequestProperty("Range", "bytes=" + localLen + "-"
                    + contentLength); // 设置从第localLen字节开始读
            InputStream inStream = conn.getInputStream();
            // A 200 instead of 206 means the whole body is coming, so writing restarts at offset
            // 0.
            if (localLen > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                localLen = 0; // 服务端不支持Range，返回整个文件，从头写入
            }
            byte[] buffer = new byte[1024];
            int offset = 0;
            // 以rwd形式打开文件，即不用重新调用flush
            RandomAccessFile outStream = new RandomAccessFile(tempFile,
                    "rwd");
            outStream.seek(localLen);
            long downsize = localLen;
            // 直到读完或取消为止
            while (!downloadCancelled && (offset = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, offset);
                downsize += offset;
                if (progressListener != null) {
                    // Float division keeps partial progress: 2500 of 10000 bytes gives 25, where
                    // integer division would give 0.
                    int progress = (int) (((float) downsize / contentLength) * 100);
                    progressListener.onProgress(progress);
                }
            }
            outStream.close();
            conn.disconnect();
            // 下载完成，临时文件改为最终文件名
            if (!downloadCancelled) {
                File apkFile = new File(getLocalPath());
                if (apkFile.exists())
                    apkFile.delete();
                tempFile.renameTo(apkFile);
                res = true;// 下载成功
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private HttpURLConnection openConnection(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout is 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

}
