/*
 * Describes one photo waiting for upload (its type, plate number, file path and upload flag) and
 * writes it into a multipart/form-data request body. writeBoundaryData emits a text part for the
 * plate number and a file part whose field name comes from getKeyWords, first re-encoding the
 * photo to a temporary JPEG through compressedUploadFile and sending the original file if that
 * fails. Static helpers read photos from PhotoDatabase, and saveToDataBase stores the current
 * state there.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.cheyooh.database.PhotoDatabase;
import com.android.cheyooh.util.BitmapUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 用于定义拍照上传时所需要的数据
 * 
 */
public class PhotoModel {
    // 拍照类型
    public static final int TYPE_VRC_FRONT = 0;
    /**
     * The four type values 0 to 3 map one-to-one onto the form field names below through
     * getKeyWords.
     */
    public static final int TYPE_VRC_BACK = 1;
    public static final int TYPE_PC_FRONT = 2;
    public static final int TYPE_PC_BACK = 3;
    private static final String KEY_VRC_FRONT = "vlf";
    private static final String KEY_VRC_BACK = "vlr";
    private static final String KEY_PC_FRONT = "epf";
    private static final String KEY_PC_BACK = "epr";
    // 上传图片所创建HTTP请求的分割标志
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String BOUNDARY = "----WebKitFormBoundaryMUvOZK7PK9dJE0vy";
    // 拍照的类型
    private int type;
    // 照片对应的车牌
    private String lpn;
    // 照片所在的手机中的绝对路径
    private String photoPath;
    // 标识是否有照片需要上传的标志
    private int shouldUpload;

    private static final String TAG = "PhotoModel";

    /**
     * Defaults: type 0 (TYPE_VRC_FRONT), no plate or path, upload flag 0.
     */
    public PhotoModel() {
        type = 0;
        lpn = null;
        photoPath = null;
        shouldUpload = 0;
    }

    /**
     * Decodes the file at photoPath into a Bitmap and saves it as JPEG at output through
     * BitmapUtil; returns true when either the full-size or the reduced attempt completes without
     * an error. A missing file returns false before any decoding.
     */
    private boolean compressedUploadFile(String output) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(photoPath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            LogUtil.error(TAG, "Image File not exsits...");
            return false;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(fs);

            BitmapUtil.saveBitmapAsJpeg(bitmap, output);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            // 压缩像素
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height, which is a quarter of the pixels. This attempt
            // reopens the file, since the failed decode already read the first stream.
            options.inSampleSize = 2;

            try {
                // Errors closing the first stream are ignored so the retry can go ahead.
                try {
                    fs.close();
                } catch (IOException e2) {
                }
                fs = new FileInputStream(photoPath);
                Bitmap bitmap = BitmapFactory.decodeStream(fs, null, options);

                BitmapUtil.saveBitmapAsJpeg(bitmap, output);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes whichever stream is current, which after a retry is the reopened one.
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }

    /**
     * 从数据库中查找所有的照片数据的实体
     * 
     * @param context
     *            程序执行的上下文
     * @return 从数据库中查找到的所有照片实体
     */
    public static ArrayList<PhotoModel> findAllPhotoModel(Context context) {
        PhotoDatabase photoDatabase = PhotoDatabase.getInstance(context);
        return photoDatabase.findAll();
    }

    /**
     * 从数据库中查找需要上传的第一张照片
     * 
     * @param context
     *            程序执行的上下文
     * @return 数据库中查找需要上传的第一张照片
     */
    public static PhotoModel findShouldUploadPhoto(Context context) {
        PhotoDatabase photoDatabase = PhotoDatabase.getInstance(context);
        return photoDatabase.findFirstUnuploaded();
    }

    /**
     * 获取当前照片的关键字
     * 
     * @return 当前照片的关键字
     */
    public String getKeyWords() {
        String key = "";
        // A type outside 0..3 yields an empty key, which becomes an empty field name in the
        // upload.
        switch (type) {
        case TYPE_VRC_FRONT:
            key = KEY_VRC_FRONT;
            break;

        case TYPE_VRC_BACK:
            key = KEY_VRC_BACK;
            break;

        case TYPE_PC_FRONT:
            key = KEY_PC_FRONT;
            break;

        case TYPE_PC_BACK:
            key = KEY_PC_BACK;
            break;
        }
        return key;
    }

    /**
     * 获取当前照片对应的车牌号
     * 
     * @return 当前照片对应的车牌号
     */
    public String getLpn() {
        return lpn;
    }

    /**
     * 获取当前照片在手机中的绝对路径
     * 
     * @return 当前照片在手机中的绝对路径
     */
    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * 获取是否需要上传的标志
     * 
     * @return 0表示不需要上传, 1表示需要上传
     */
    public int getShouldUpload() {
        return shouldUpload;
    }

    /**
     * 获取当前照片的类型
     * 
     * @return 当前照片的类型
     */
    public int getType() {
        return type;
    }

    /**
     * 保存当前模型数据到数据库
     * 
     * @param context
     *            程序执行的上下文
     * @return 成功则返回true, 失败则返回false
     */
    public boolean saveToDataBase(Context context) {
        PhotoDatabase photoDatabase = PhotoDatabase.getInstance(context);
        return photoDatabase.save(this);
    }

    /**
     * 设置当前照片对应的车牌号
     * 
     * @param lpn
     *            当前照片对应的车牌号
     */
    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    /**
     * 设置当前照片在手机中的绝对路径
     * 
     * @param photoPath
     *            当前照片在手机中的绝对路径
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * 设置当前照片是否需要上传的标志
     * 
     * @param shouldUpload
     *            传入0表示不需要上传,传入1表示需要上传
     */
    public void setShouldUpload(int shouldUpload) {
        this.shouldUpload = shouldUpload;
    }

    /**
     * 设置当前照片的类型
     * 
     * @param type
     *            当前照片的类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置照片上传过程中 上传车牌号和图片的类型
     * 
     * @param out
     *            将数据写到输出流中
     * @throws IOException
     */
    void writeBoundaryData(DataOutputStream out) throws IOException {
        // Returns without writing anything when there is no path, no stream or no file on disk, so
        // the request simply lacks this photo's parts.
        if (photoPath == null) {
            return;
        }

        if (out == null) {
            return;
        }

        File file = new File(photoPath);
        if (!file.exists()) {
            return;
        }

        // First part: the plate number as a plain form field named "lpn"; a null plate is appended
        // as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        // 车牌号码
        stringBuilder.append(PREFIX);
        stringBuilder.append(BOUNDARY);
        stringBuilder.append(LINEND);
        stringBuilder.append("Content-Disposition: form-data; name=\"lpn\"");
        stringBuilder.append(LINEND);
        stringBuilder.append(LINEND);
        stringBuilder.append(getLpn());
        stringBuilder.append(LINEND);

        stringBuilder.append(PREFIX);
        stringBuilder.append(BOUNDARY);
        stringBuilder.append(LINEND);
        // Second part: the file field named by getKeyWords, with the original file's name as
        // filename and a JPEG content type whichever bytes follow.
        stringBuilder
                .append("Content-Disposition: form-data; name=\""
                        + getKeyWords() + "\"; filename=\"" + file.getName()
                        + "\"");
        stringBuilder.append(LINEND);
        stringBuilder.append("Content-Type: image/jpeg");
        stringBuilder.append(LINEND);
        stringBuilder.append(LINEND);

        // getBytes uses the platform default charset for the headers and plate text.
        out.write(stringBuilder.toString().getBytes());

        // A single fixed temporary path serves every photo; any previous copy is deleted before
        // compressing into it.
        String tmp = StoragePaths.appRootDir + File.separator + "tmp.jpg";
        File fileTmp = new File(tmp);
        if (fileTmp.exists()) {
            fileTmp.delete();
        }

        InputStream is = null;
        // When compression fails, the original file is sent unchanged under the same JPEG headers.
        if (compressedUploadFile(tmp)) {
            is = new FileInputStream(fileTmp);
        } else {
            is = new FileInputStream(file);
        }
        // Copies in 10240-byte chunks (10 * 1024) until read returns -1.
        byte[] bytes = new byte[10 * 1024];
        int len = 0;
        while ((len = is.read(bytes)) != -1) {
            out.write(bytes, 0, len);
        }
        is.close();
        // Ends this part with CRLF; the closing delimiter of the body (PREFIX + BOUNDARY + PREFIX)
        // is not written here, so it must follow the last part elsewhere.
        out.write(LINEND.getBytes());
    }
}
