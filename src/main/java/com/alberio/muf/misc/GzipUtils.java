package com.alberio.muf.misc;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class GzipUtils {

    public static final int BUFFER_SIZE = 1024;

    public static final String GZIP_SUFFIX = ".gz";

    /**
     * Gzip Compress file path.
     * Compress the file and then delete the file automatically when the gz file generate.
     * 提供文件路径，压缩成gz格式文件，并自动删除原文件
     */
    public static void compressPathAndDelete(String filePath)
            throws Exception {
        GzipUtils.compressPath(filePath, true);

    }

    /**
     * Decompress Gzip file path next to the original file, then delete the gz file.
     * 提供文件路径，解压gz文件，并自动删除原文件
     */
    public static void decompressPathAndDelete(String filePath)
            throws Exception {
        GzipUtils.decompressPathTo(filePath, true, null);
    }

    /**
     * Gzip Compress File
     * Compress the file, optionally deleting the original file when the gz file is generated.
     * 压缩文件
     *
     * @param bDel 是否删除原始文件
     */
    public static void compressFile(File file, boolean bDel, String targetPath) throws Exception {

        if (TextUtils.isEmpty(targetPath)) {
            // The default target is the source path plus ".gz"; for example "a.log" becomes
            // "a.log.gz".
            targetPath = file.getPath() + GZIP_SUFFIX;
        }
        FileInputStream in = new FileInputStream(file);
        FileOutputStream out = new FileOutputStream(targetPath);

        GzipUtils.compressStream(in, out);

        in.close();
        out.flush();
        out.close();
        // The source is deleted only after the output is closed. The result of delete is not
        // checked.
        if (bDel) {
            file.delete();
        }
    }

    /**
     * Gzip compress inStream ,then write to outStream.
     * 压缩一个流到输出流
     */
    public static void compressStream(InputStream inStream, OutputStream outStream)
            throws Exception {
        // Closing the gzip stream writes the trailer and also closes outStream. inStream is left
        // open for the caller.
        GZIPOutputStream gis = new GZIPOutputStream(outStream);
        byte[] buf = new byte[BUFFER_SIZE];
        int num;
        // Copies up to BUFFER_SIZE (1024) bytes per pass.
        while ((num = inStream.read(buf, 0, BUFFER_SIZE)) != -1) {
            gis.write(buf, 0, num);
        }
        gis.flush();
        gis.close();
    }


    /**
     * Gzip Compress file path.
     * Compress the file, deleting the original file when del is true.
     * 提供文件路径，压缩成gz格式文件
     */
    public static void compressPath(String filePath, boolean del)
            throws Exception {
        GzipUtils.compressFile(new File(filePath), del, null);

    }

    /**
     * Decompress Gzip file path, deleting the gz file when del is true.
     * filepathTo 解压到指定文件夹，可与原始文件在不同文件夹。
     */
    public static void decompressPathTo(String filepath, boolean del, String filepathTo)
            throws Exception {
        GzipUtils.decompressFile(new File(filepath), del, filepathTo);
    }


    /**
     * Decompress Gzip File
     * 解压Gzip文件
     */
    public static void decompressFile(File file, boolean bDelGz, String filePathPrefixTo) throws Exception {
        FileInputStream in = new FileInputStream(file);
        FileOutputStream out;
        // filePathPrefixTo is treated as a directory and created if needed. The output name is the
        // gz file name with ".gz" removed; for example "logs/a.log.gz" with "out" becomes
        // "out/a.log".
        if (filePathPrefixTo != null && filePathPrefixTo != "") {
            File prefixFile = new File(filePathPrefixTo);
            if (!prefixFile.exists()) {
                prefixFile.mkdirs();
            }
            out = new FileOutputStream(filePathPrefixTo + File.separator + file.getName().replace(".gz", ""));
        } else {
            // With no target directory, the output is written next to the input.
            out = new FileOutputStream(file.getPath().replace(".gz", ""));
        }

        GzipUtils.decompressStream(in, out);

        in.close();
        out.flush();
        out.close();
        if (bDelGz) {
            file.delete();
        }
    }

    /**
     * Decompress Gzip fileStream.
     * 解压Gzip文件流
     */
    public static void decompressStream(InputStream in, OutputStream out) throws Exception {
        // The constructor reads the gzip header and throws if the input is not gzip data. Closing
        // gunzip also closes in.
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = gunzip.read(buffer, 0, BUFFER_SIZE)) != -1) {
            out.write(buffer, 0, n);
        }
        gunzip.close();
    }


    /**
     * Gzip Compress File
     * Compress the file and then delete the file automatically when the gz file generate.
     * 压缩文件,并删除原文件
     */
    public static void compressFileAndDelete(File file) throws Exception {
        compressFile(file, true, null);
    }

    /**
     * Decompress Gzip file.
     * Decompress the gzip file and then delete the file automatically when the uncompressd file generate.
     * 给定一个压缩过的文件并解压。然后删除原压缩文件。
     */
    public static void decompressFileAndDelete(File file)
            throws Exception {
        decompressFile(file, true, null);

    }


    /**
     * Gzip Compress the byte array.
     * 压缩bytes[]，返回压缩后的bytes[]
     */
    public static byte[] compressBytes(byte[] pByte) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(pByte);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GzipUtils.compressStream(in, out);
        // The bytes are complete here because compressStream already closed the gzip stream, which
        // writes the trailer.
        byte[] result = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return result;

    }

    /**
     * Decompress the byte array.
     * 解压bytes[]，返回解压后的bytes[]
     */
    public static byte[] decompressBytes(byte[] pByte) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(pByte);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GzipUtils.decompressStream(in, out);
        byte[] result = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return result;

    }

    /**
     * Gzip compress file.
     * 压缩文件
     */
    public static void compressFileToPath(String filepath, String toFilePath)
            throws Exception {
        // Unlike compressFile, the target path must be given and the source is never deleted.
        FileInputStream in = new FileInputStream(filepath);
        FileOutputStream out = new FileOutputStream(toFilePath);
        GzipUtils.compressStream(in, out);

        in.close();
        out.flush();
        out.close();

    }


    /**
     * Decompress file
     * 解压文件
     */
    public static void decompressFileToPath(String fromFilePath, String toFilePath)
            throws Exception {
        FileInputStream in = new FileInputStream(fromFilePath);
        FileOutputStream out = new FileOutputStream(toFilePath);
        GzipUtils.decompressStream(in, out);
        in.close();
        out.flush();
        out.close();
    }


}
