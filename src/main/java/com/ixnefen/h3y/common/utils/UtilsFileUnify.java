/*
 * Static helpers for Android file handling: formatting a byte count as a readable size, cutting
 * paths and file names at the last separator, creating a file along with its missing parent
 * directories, deleting regular files, and reading or writing a whole file as a byte array. All
 * the path and name helpers go through getStrBySeparator, so each returns null when its input is
 * empty or lacks the separator. The stream methods close their streams through
 * UtilsObject.releaseStream and report failure by returning null rather than throwing.
 */
package com.ixnefen.h3y.common.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于文件操作的工具类
 */

public class UtilsFileUnify {
    private static final String TAG = UtilsFileUnify.class.getSimpleName();

    // 进行单位转换，通过传入的字节数，进行文件大小单位转换
    public static String convertStorage(long size) {
        // Thresholds are binary multiples (1024, 1048576, 1073741824 bytes), kept as long so the
        // GB product cannot overflow int.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Above 100 the decimal is dropped: 157286400 bytes gives "150 MB", while 1572864
            // gives "1.5 MB"; formatting uses the default locale's decimal mark.
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    // 通过path，获取父目录路径：path + name + postfix才构成的文件的totalName
    public static String getDirFromFilePath(String filePath) {
        // For "/sdcard/DCIM/IMG_8642.jpg" this gives "/sdcard/DCIM"; a bare name with no separator
        // gives null.
        return getStrBySeparator(filePath, File.separator, true);
    }

    // 通过path，获取父目录的文件名
    public static String getParentDirFromFilePath(String filepath) {
        // Two passes, one stripping the file name and one taking the last directory segment, so
        // "/sdcard/DCIM/IMG_8642.jpg" yields "DCIM"; a null dirPath also yields null, because
        // isEmpty treats null as empty.
        String dirPath = getDirFromFilePath(filepath);
        return getStrBySeparator(dirPath, File.separator, false);
    }

    // 通过拼接成的文件路径name + postfix（如：IMG_8642.jpg）
    public static String getTotalNameFromFilepath(String filepath) {
        return getStrBySeparator(filepath, File.separator, false);
    }

    // 通过totalName，获取文件的名字
    public static String getFileNameByTotalName(String fileTotalName) {
        // Splits at the last dot, so "a.tar.gz" gives "a.tar"; a name without a dot gives null,
        // not the whole name.
        return getStrBySeparator(fileTotalName, ".", true);
    }

    // 通过totalName，获取文件扩展名
    public static String getPostFixByTotalName(String fileTotalName) {
        // "a.tar.gz" gives "gz"; a name ending in a dot gives an empty string.
        return getStrBySeparator(fileTotalName, ".", false);
    }

    /**
     * 将一个字符串根据指定的分隔符进行分离,并提取出所需要的所需要的字符串
     */
    public static String getStrBySeparator(String rawStr, String separator, boolean isBefore) {
        String realStr = null;
        if (!UtilsString.isEmpty(rawStr)) {
            /* 判断是否含有分割字符 */
            if (rawStr.contains(separator)) {
                /* 分别获取起始和终结的 */
                int start, end;
                // Only the final occurrence splits the string, so earlier separators stay in the
                // "before" part.
                end = rawStr.lastIndexOf(separator);
                if (end > -1 && end < rawStr.length()) {
                    // The separator itself is excluded either way: "x/y.txt" split on "/" gives
                    // "x" when isBefore is true and "y.txt" when it is false.
                    start = isBefore ? 0 : end + 1;
                    end = isBefore ? end : rawStr.length();
                    realStr = rawStr.substring(start, end);
                }
            } else {
                Log.e(TAG, "该字符串不包含分割字符:" + separator);
            }
        }
        return realStr;
    }

    /**
     * 判断并创建目标文件
     * <p/>
     * <p/>
     * 1：根据要创建的目标文件的路径，判断文件是否存在
     * 2：存在直接退出，不执行创建文件
     * 3：不存在：1）判断文件类型，如果是目录则其本身非目录则需要创建对应目录 2）非目录，则对其所在的目录进行判断； 3）若所在目录不存在则进行判断和创建所需创建的目录文件。
     *
     * @return true 创建文件成功 false 创建文件失败
     */
    public static boolean mkFile(String targetFilePath) {
        boolean isOk = false;
        File targetFile = new File(targetFilePath);
        // An existing file or directory makes this return false, so callers cannot use it to check
        // that a file is present.
        if (!targetFile.exists()) {
            // A path ending in the separator is read as a request for a directory and is rejected.
            if (!targetFilePath.endsWith(File.separator)) {
                File parentDir = targetFile.getParentFile();
                if (parentDir != null) {
                    // The result of mkdir is ignored; if the parent cannot be made, createNewFile
                    // throws IOException, which is caught, and the method returns false.
                    mkdir(parentDir);
                }
                try {
                    if (targetFile.createNewFile()) {
                        Log.e(TAG, "创建文件成功,targetFilePath:" + targetFile.getAbsolutePath());
                        isOk = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "文件类型不允许为目录,targetFilePath is " + targetFilePath);
            }
        } else {
            Log.e(TAG, "目标文件已存在,targetFilePath is " + targetFilePath);
        }
        return isOk;
    }

    /*
    根据输入的File，进行递归创建目录文件：
    1：根据File的总别名，获取各级目录的名称
    2：判断目录是否存在，否则进行递归创建各级目录
     */
    public static boolean mkdir(File dir) {
        Log.e(TAG, "构造目录文件" + dir.getAbsolutePath());
        File parentFile = dir.getParentFile();
        // Recursion climbs to the first existing ancestor and creates each level on the way back
        // down; only the last dir.mkdir() sets the result, which is false if dir already exists.
        if (parentFile != null && !parentFile.exists()) {// 如果上级目录不存在则进行创建
            mkdir(parentFile);
        }
        return dir.mkdir();
    }

    /**
     * 删除文件
     *
     * @return true :删除文件成功 false:删除文件失败
     */
    public static boolean deleteFile(String targetFilePath) {
        boolean isOk;
        File targetFile = new File(targetFilePath);
        // Directories and missing paths both return false without any delete attempt.
        if (targetFile.isFile() && targetFile.exists()) {
            isOk = targetFile.delete();
            Log.e(TAG, "删除文件成功，targetFilePath is " + targetFilePath);
        } else {
            isOk = false;
            Log.e(TAG, "删除文件失败，targetFilePath is " + targetFilePath);
        }
        return isOk;
    }

    /**
     * 将byte[]数组写入指定文件路径
     *
     * @param bytesData:包含文件内容的byte[]数组 filePath : 文件在SDCard中的全路径名
     * @return 写入成功时返回文件路径，否则返回null
     */
    public static String writeBytes2SDCard(byte[] bytesData, String filePath) {
        String writeResult = null;
        BufferedOutputStream bosToSD = null;
        FileOutputStream fosToSD = null;
        File fileWriteSd = new File(filePath);
        try {
            // FileOutputStream truncates an existing file and does not create missing parent
            // directories, so a missing parent throws an IOException and the method returns null.
            fosToSD = new FileOutputStream(fileWriteSd);
            bosToSD = new BufferedOutputStream(fosToSD);
            bosToSD.write(bytesData);
            writeResult = filePath;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 先关闭缓冲流，使缓冲的数据写入文件后再关闭文件流
            UtilsObject.releaseStream(bosToSD, fosToSD);
        }
        return writeResult;
    }

    /**
     * io流的关闭基于嵌套式
     *
     * @param filePath:要读取的文件名
     * @return 返回读取的byte[]，否则返回null
     */
    public static byte[] getBytesThrowFilePath(String filePath) {
        byte[] bytesData = null;
        FileInputStream fis = null;
        File file = new File(filePath);
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            // Only the n bytes of each 1000-byte read are copied, so a short last chunk is exact;
            // an empty file returns an empty array, not null.
            bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            bytesData = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            UtilsObject.releaseStream(fis, bos);
        }
        return bytesData;
    }


}
