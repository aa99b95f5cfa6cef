/*
 * Measures how many bytes a body would take once compressed in memory with the encoding named by a
 * Content-Encoding value. compressedSize picks gzip or deflate by a case-insensitive name match
 * and returns the raw length for anything else. The two helpers write the whole array through a
 * compressing stream into a ByteArrayOutputStream and report the output length. Each returns -1
 * when an IOException occurs.
 */
package com.alberio.apm.agent.impl.utils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class CompressedSizeUtil {
    private static int gzipCompressedSize(byte[] source) {
        ByteArrayOutputStream output = null;
        GZIPOutputStream gStream = null;
        try {
            output = new ByteArrayOutputStream();
            gStream = new GZIPOutputStream(output);
            gStream.write(source);
            // Closing before reading the buffer finishes the stream. Without it, the remaining
            // compressed data and the gzip trailer would be left out of the count.
            gStream.close();
            // The count includes the gzip header and trailer as well as the deflated data.
            return output.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (gStream != null)
                    gStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException was caught.
        return -1;
    }

    private static int compressedSize(byte[] source, String contentEncoding) {
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            return gzipCompressedSize(source);
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            return deflateCompressedSize(source);
        } else {
            // Any other name falls through, for example "br" or a null encoding, since
            // "gzip".equalsIgnoreCase(null) is false, and the size is the uncompressed length.
            return source.length;
        }
    }

    private static int deflateCompressedSize(byte[] source) {
        ByteArrayOutputStream output = null;
        DeflaterOutputStream dStream = null;
        try {
            output = new ByteArrayOutputStream();
            dStream = new DeflaterOutputStream(output);
            dStream.write(source);
            dStream.close();
            // Includes the zlib header and checksum that DeflaterOutputStream writes around the
            // compressed data.
            return output.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (dStream != null)
                    dStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

}
