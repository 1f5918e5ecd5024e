/*
 * Extracts, creates and lists zip archives with java.util.zip streams. unzip walks every entry and
 * places each one through resolveEntryFile, which throws for a name whose canonical path falls
 * outside the destination directory. unzipSingleEntry writes only the entry whose name matches
 * exactly. zip adds a file or a whole directory tree through the recursive addFileToZip, naming
 * entries relative to the source's parent directory. listZipEntries returns entry names as File
 * objects without reading or writing any of them on disk.
 */
package com.quateno.utils;

import com.common.android.library_common.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static final String LOG_TAG = "ZIP";

    /**
     * 解压方法
     */
    public static void unzip(String zipFile, String destDir) throws Exception {
        // Entries are read in archive order from one stream; each read returns data of the current
        // entry only.
        ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipFile));//输入源zip路径
        ZipEntry entry = null;
        File f = null;
        //循环读取zip包下的所有数据
        while ((entry = Zin.getNextEntry()) != null) {
            String entryName = entry.getName();

            if (entry.isDirectory()) {
                //获取部件的文件夹名
                entryName = entry.getName().substring(0, entry.getName().length() - 1);
                f = resolveEntryFile(destDir, entryName);
                f.mkdirs();
            } else {
                LogUtil.log(LOG_TAG, destDir + File.separator + entryName);
                // An entry that escapes destDir makes resolveEntryFile throw, which stops the
                // whole extraction at that entry.
                f = resolveEntryFile(destDir, entryName);
                if (!f.exists()) {
                    LogUtil.log(LOG_TAG, "Create the file:" + destDir + File.separator + entryName);
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                // An existing file at the target is truncated and overwritten by this stream.
                FileOutputStream out = new FileOutputStream(f);
                int l;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((l = Zin.read(buffer)) != -1) {
                    out.write(buffer, 0, l);
                    out.flush();
                }
                out.close();
            }
        }
        Zin.close();
    }

    /**
     * Canonical paths resolve ".." and symlinks before the check. With destDir "/data/out", entry
     * "../x" resolves to "/data/x", which does not start with "/data/out/", so it throws. The
     * returned File is built from the raw joined path, not the canonical one.
     */
    private static File resolveEntryFile(String destDir, String entryName) throws IOException {
        String basePath = new File(destDir + File.separator).getCanonicalPath();
        File target = new File(destDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Comparing against the base plus a separator keeps "/data/out2" from passing for base
        // "/data/out"; a base that already ends with a separator, such as the root, is used as is.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * entryName must exist in the archive, because getEntry returns null for an unknown name. The
     * ZipFile is not closed here, since the returned stream reads from it.
     */
    public static InputStream getZipEntryStream(String zipFile, String entryName) throws Exception {
        ZipFile zf = new ZipFile(zipFile);
        return zf.getInputStream(zf.getEntry(entryName));
    }


    /**
     * 压缩文件（文件夹）
     *
     * @param sourcePath  :源路径
     * @param zipFilePath :目标压缩文件的路径
     */
    public static void zip(String sourcePath, String zipFilePath) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        File sourceFile = new File(sourcePath);
        // For sourcePath "/sdcard/a/photos" the prefix is "/sdcard/a/", so entry names start with
        // "photos".
        addFileToZip(sourceFile.getAbsoluteFile().getParent() + File.separator, sourceFile.getName(), out);
        // finish writes the archive's central directory before the stream is closed.
        out.finish();
        out.close();
    }

    public static void unzipSingleEntry(String zipFile, String destDir, String entryName) throws Exception {
        ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipFile));//输入源zip路径
        ZipEntry entry = null;
        File f = null;
        //循环读取zip包下的所有数据
        while ((entry = Zin.getNextEntry()) != null) {
            // 只解压名字相同的那一项
            if (!entry.getName().equals(entryName)) {
                continue;
            }
            if (entry.isDirectory()) {
                //获取部件的文件夹名
                String dirName = entryName.substring(0, entryName.length() - 1);
                f = new File(destDir + File.separator + dirName);
                f.mkdirs();
            } else {
                LogUtil.log(LOG_TAG, destDir + File.separator + entryName);

                f = new File(destDir + File.separator + entryName);
                if (!f.exists()) {
                    LogUtil.log(LOG_TAG, "Create the file:" + destDir + File.separator + entryName);

                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(f);
                int l;
                byte[] buffer = new byte[1024];
                while ((l = Zin.read(buffer)) != -1) {
                    out.write(buffer, 0, l);
                    out.flush();
                }
                out.close();
            }
        }
        Zin.close();
    }


    /**
     * path is a prefix ending in a separator and srcFile is the name relative to it, which also
     * becomes the entry name. Files are copied in 4096-byte chunks. An empty directory is stored
     * as an entry ending in the separator, and non-empty directories recurse into each child.
     */
    private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
            throws Exception {
        if (zip == null) {
            return;
        }
        File folder = new File(path + srcFile);
        if (folder.isFile()) {
            //将文件放入zip压缩包中
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream inputStream = new FileInputStream(folder);
            zip.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
            inputStream.close();
            zip.closeEntry();
        } else {
            //如果文件是空，则创建没有内容的空文件夹
            String fileList[] = folder.list();
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(srcFile + File.separator);
                zip.putNextEntry(zipEntry);
                zip.closeEntry();
            }
            //如果有子文件或文件夹，则递归调用addFileToZip()方法
            for (int i = 0; i < fileList.length; i++) {
                addFileToZip(path, srcFile + File.separator + fileList[i], zip);
            }
        }
    }


    /**
     * 获得zip包中所有的文件和文件夹
     *
     * @param zipFile          zip文件
     * @param listDir          是否列出目录
     * @param listFileContains 是否列出文件（除目录外的所有文件）
     */
    public static List<File> listZipEntries(String zipFile, boolean listDir, boolean listFileContains) throws Exception {
        // Each File holds only the entry's relative name, not a location under any extraction
        // directory.
        List<File> files = new ArrayList<File>();

        ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipFile));//输入源zip路径
        ZipEntry entry = null;

        File f;
        //循环读取zip包下的所有数据
        while ((entry = Zin.getNextEntry()) != null) {

            String entryName = entry.getName();

            //获取部件的文件夹名
            if (entry.isDirectory()) {
                entryName = entryName.substring(0, entryName.length() - 1);

                f = new File(entryName);
                if (listDir) {
                    files.add(f);
                }
            } else {
                f = new File(entryName);
                if (listFileContains) {
                    files.add(f);
                }
            }
        }
        Zin.close();
        return files;
    }
}
