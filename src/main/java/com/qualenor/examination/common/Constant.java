package com.qualenor.examination.common;

import com.qualenor.examination.MyApplication;

import java.io.File;

/**
 * 常量：拍照、裁剪和压缩图片的路径（都在应用的外部文件目录下，FileProvider 可访问）
 */
public class Constant {

    /** 拍照的图片 */
    public static final String TAKE_PHOTO_PATH = new File(MyApplication.getInstance().getExternalFilesDir(null), "take_photo.jpg").getPath();
    /** 裁剪后的图片 */
    public static final String CUT_PHOTO_PATH = new File(MyApplication.getInstance().getExternalFilesDir(null), "cut_photo.jpg").getPath();
    /** 压缩图片的目录 */
    public static final String IMAGE_FILE_PATH = MyApplication.getInstance().getExternalFilesDir("image").getPath();
}
