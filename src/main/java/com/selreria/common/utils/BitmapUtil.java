/*
 * Bitmap and drawable helpers. They check a file's JPEG header, read its EXIF orientation angle,
 * decode bitmaps from files or Base64 text, save a bitmap as JPEG and register it in the
 * MediaStore, and build rounded, press-aware background drawables. The file readers load the whole
 * file through toByteArray and then inspect the bytes in memory. getImageAngle walks the JPEG
 * markers, then the TIFF header and the first IFD, using readValue for big- or little-endian
 * integers. Decoding and saving are instance methods reached through the lazily created singleton
 * from getInstance; the byte checks and drawable builders are static.
 */
package com.selreria.common.utils;

import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.selreria.common.app.AppContext;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;

/**
 * 通用的位图操作。
 *
 */

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public class BitmapUtil {
    private Resources mResources = AppContext.context.getResources();

    /**
     * Volatile, so a thread that sees it non-null in the unlocked check in getInstance also sees a
     * fully built object.
     */
    private static volatile BitmapUtil sInstance = null;
    private BitmapFactory.Options mOptions;

    /**
     * Compared with the first three bytes of a file by isJpg.
     */
    private static final byte[] JPEG_SIGNATURE = {(byte)0xFF,
        (byte)0xD8, (byte)0xFF};

    private BitmapUtil() {
        mOptions = new BitmapFactory.Options();
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mOptions.inDither = true;
        mOptions.inSampleSize = 1;
    }

    /**
     * Double-checked locking. Once the instance exists, the first null test skips the lock. The
     * second test, inside the lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static BitmapUtil getInstance() {
        if (sInstance == null) {
            synchronized (BitmapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BitmapUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * True only when the file has at least three bytes and they equal JPEG_SIGNATURE; an empty
     * path or a missing or unreadable file gives false.
     */
    public static boolean isJpg(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] imgByte = toByteArray(fis);
            // toByteArray returns an empty array on a read error, so a failed read ends here as
            // "too short" instead of throwing.
            if (imgByte == null || imgByte.length < 3) {
                return false;
            }
            byte[] temp = new byte[] { imgByte[0], imgByte[1], imgByte[2]};
            return Arrays.equals(JPEG_SIGNATURE, temp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks. A null stream or any read error gives an
     * empty array instead of an exception, so callers cannot tell an empty file from a failure.
     * The input stream is left open for the caller to close.
     */
    private static byte[] toByteArray(InputStream input) {
        if (input == null) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return new byte[0];
        } finally {
            try {
                output.close();
            } catch (IOException ioe) {
            }
        }
        return output.toByteArray();
    }

    /**
     * Decodes the file at full size with default options; the result is null when the file cannot
     * be decoded.
     */
    public Bitmap decodeBitmap(File file) {
        String filePath = file.getAbsolutePath();
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        SoftReference<Bitmap> bmpSR = new SoftReference<>(bmp);
        return bmpSR.get();
    }

    /**
     * Treats the string as Base64 text of encoded image bytes; returns null if the decoded bytes
     * are not an image, and Base64.decode throws IllegalArgumentException on malformed text.
     */
    public Bitmap decodeBitmap(String file) {
        byte[] img = Base64.decode(file, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(img, 0, img.length);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing the file, then records it in the
     * MediaStore. Any exception, such as a missing parent directory, gives false. saveImageInfo
     * catches its own failures, so true means only that writing threw nothing.
     */
    public boolean saveBitmap(Bitmap bmp, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            saveImageInfo(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Corner radii follow GradientDrawable's order of x,y pairs for top-left, top-right,
     * bottom-right and bottom-left. So roundType 0 rounds only bottom-left, 1 only bottom-right,
     * -1 both bottom corners, and -2 all four with one radius. Any other roundType matches no
     * branch and leaves both state drawables null.
     */
    public static StateListDrawable btnSelector(float round, int normalColor, int pressedColor, int roundType) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalItem = null;
        Drawable pressedItem = null;

        if (roundType == 0) {
            normalItem = cornerDrawable(normalColor, new float[]{0, 0, 0, 0, 0, 0, round, round});
            pressedItem = cornerDrawable(pressedColor, new float[]{0, 0, 0, 0, 0, 0, round, round});
        } else if (roundType == 1) {
            normalItem = cornerDrawable(normalColor, new float[]{0, 0, 0, 0, round, round, 0, 0});
            pressedItem = cornerDrawable(pressedColor, new float[]{0, 0, 0, 0, round, round, 0, 0});
        } else if (roundType == -1) {
            normalItem = cornerDrawable(normalColor, new float[]{0, 0, 0, 0, round, round, round, round});
            pressedItem = cornerDrawable(pressedColor, new float[]{0, 0, 0, 0, round, round, round, round});
        } else if(roundType == -2){
            normalItem = cornerDrawable(normalColor, round);
            pressedItem = cornerDrawable(pressedColor, round);
        }

        // The first entry matches any state without pressed and the second only pressed, so just
        // one of the two items shows at a time.
        drawable.addState(new int[]{-android.R.attr.state_pressed }, normalItem);
        drawable.addState(new int [] { android.R.attr.state_pressed }, pressedItem);
        return drawable;
    }

    /**
     * Solid fill with the same radius on all four corners.
     */
    public static Drawable cornerDrawable(int color, float round){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(round);
        gradientDrawable.setColor(color);

        return gradientDrawable;
    }

    /**
     * round holds an x and a y radius for each corner, eight values in top-left, top-right,
     * bottom-right, bottom-left order.
     */
    public static Drawable cornerDrawable(int color, float[] round){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(round);
        gradientDrawable.setColor(color);

        return gradientDrawable;
    }

    /**
     * Same as the eight-radius version, plus a border strokeWidth pixels wide in strokeColor.
     */
    public static Drawable cornerDrawable(int color, float[] round, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(round);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(color);

        return gradientDrawable;
    }

    /**
     * isTop true rounds both bottom corners by round; false gives square plain-colour drawables
     * and ignores round.
     */
    public static StateListDrawable listItemSelector(float round, int normalColor, int pressedColor, boolean isTop) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalItem = null;
        Drawable pressedItem = null;

        if (!isTop) {
            normalItem = new ColorDrawable(normalColor);
            pressedItem = new ColorDrawable(pressedColor);
        } else {
            normalItem = cornerDrawable(normalColor, new float[]{0, 0, 0, 0, round, round, round, round});
            pressedItem = cornerDrawable(pressedColor, new float[]{0, 0, 0, 0, round, round, round, round});
        }

        drawable.addState(new int[]{-android.R.attr.state_pressed }, normalItem);
        drawable.addState(new int [] { android.R.attr.state_pressed }, pressedItem);
        return drawable;
    }

    /**
     * Chooses corners from the item's place in a list of size items. Example with size 3: position
     * 0 rounds the top corners, 1 stays square, and 2 rounds the bottom corners.
     */
    public static StateListDrawable listItemSelector(float round, int normalColor, int pressedColor,
                                                     int size, int position) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalItem = null;
        Drawable pressedItem = null;

        // The single-item case is tested first; otherwise the position == 0 branch would take it
        // and leave the bottom corners square. With size 1, position 0 gets all four corners.
        if (position == 0 && position == size - 1) {
            normalItem = cornerDrawable(normalColor,
                    new float[]{round, round, round, round, round, round, round, round});
            pressedItem = cornerDrawable(pressedColor,
                    new float[]{round, round, round, round, round, round, round, round});
        } else if (position == 0) {
            normalItem = cornerDrawable(normalColor,
                    new float[]{round, round, round, round, 0, 0, 0, 0});
            pressedItem = cornerDrawable(pressedColor,
                    new float[]{round, round, round, round, 0, 0, 0, 0});
        } else if (position == size - 1){
            normalItem = cornerDrawable(normalColor,
                    new float[]{0, 0, 0, 0,round, round, round, round});
            pressedItem = cornerDrawable(pressedColor,
                    new float[]{0, 0, 0, 0,round, round, round, round});
        } else {
            normalItem = new ColorDrawable(normalColor);
            pressedItem = new ColorDrawable(pressedColor);
        }

        drawable.addState(new int[]{-android.R.attr.state_pressed }, normalItem);
        drawable.addState(new int [] { android.R.attr.state_pressed }, pressedItem);
        return drawable;
    }

    // 获取一个View控件上的Bitmap对象
    public static Bitmap getBitmapFromView(View view) {
        // A view not yet laid out has width or height 0, which makes createBitmap throw; that is
        // caught and logged, and null is returned.
        try {
            // Create a bitmap the size of the view
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            // Draw the view into the bitmap canvas
            view.draw(new Canvas(bitmap));

            return bitmap;
        } catch (Exception e) {
            LogUtils.INSTANCE.e(e);
            return null;
        }
    }

    /**
     * Returns the rotation in degrees taken from the file's EXIF orientation: 0, 90, 180 or 270.
     * An empty path, an unreadable file or a missing orientation all give 0.
     */
    public static int getImageAngle(String filePath) {
        int rotateAngle = 0;
        if (TextUtils.isEmpty(filePath)) {
            return rotateAngle;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] data = toByteArray(is);
            rotateAngle = getImageAngle(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rotateAngle;
    }

    /**
     * Packs offset bytes from startIndex into an int. With byteAlign false the first byte is most
     * significant; with true the loop runs from the last byte back to the first, so the first byte
     * ends up least significant. Example: bytes 0x12,0x34 give 0x1234 with false and 0x3412 with
     * true. More than four bytes shift the earliest ones out.
     */
    private static int readValue(byte[] data, int startIndex, int offset,
                                 boolean byteAlign) {
        int value = 0;
        int endIndex = startIndex + offset;
        int step = 1;
        if (byteAlign) {
            startIndex += offset - 1;
            step = -1;
            endIndex = startIndex - offset;
        }

        for (int i = startIndex; i != endIndex; i += step) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * Every malformed or missing structure below ends in 0 instead of an exception.
     */
    private static int getImageAngle(byte[] jpeg) {
        if (jpeg == null)
            return 0;
        int offset = 0;
        int length = 0;
        // Each pass reads one byte that must be 0xFF and moves past it; the following byte is the
        // marker. A byte other than 0xFF, or too few bytes left, ends the loop with length 0.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // offset is not advanced, so this 0xFF is read again as the prefix on the next
                // pass.
                continue;
            }
            offset++;
            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            // Get the length and check if it is reasonable.
            length = readValue(jpeg, offset, 2, false);
            // The segment length is big-endian and counts its own two bytes, so it must be at
            // least 2 and the segment must fit in the array.
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }
            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readValue(jpeg, offset + 2, 4, false) == 0x45786966
                    && readValue(jpeg, offset + 6, 2, false) == 0) {
                // Skipping the two length bytes, the four identifier bytes and the two zero bytes
                // (8 in all) leaves offset at the TIFF header and length as the bytes left in the
                // segment.
                offset += 8;
                length -= 8;
                break;
            }
            // Skip other markers.
            offset += length;
            // Clearing length means that any exit other than the APP1 break (no bytes left, a byte
            // other than 0xFF, or SOS/EOI) skips the parsing below.
            length = 0;
        }
        // More than the 8-byte TIFF header must remain before any IFD data can exist.
        if (length > 8) {
            // Identify the byte order.
            int tag = readValue(jpeg, offset, 4, false);
            boolean littleEndian = false;
            // These four bytes set the byte order for all later reads. They are always read
            // big-endian here, so the little-endian mark is matched in its big-endian form.
            if (tag == 0x49492A00) {
                littleEndian = true;
            } else if (tag == 0x4D4D002A) {
                littleEndian = false;
            } else {
                return 0;
            }

            // Check if offset to IFD0 is reasonable.
            int count = readValue(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count of entries in IFD0.
            count = readValue(jpeg, offset - 2, 2, littleEndian);
            // Find the tag 0x0112 (Orientation) in IFD0.
            while (count-- > 0 && length >= 12) {
                tag = readValue(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = readValue(jpeg, offset + 8, 2,
                            littleEndian);
                    // Orientations 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees; any other
                    // value falls through to 0.
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }
        return 0;
    }

    /**
     * Inserts a MediaStore row for the file's absolute path, using the file name as title and
     * display name, with its current size, the JPEG MIME type, and added and modified times set to
     * now. The times are stored in seconds, so the millisecond clock is divided by 1000. Any
     * failure, such as a refused insert, is printed and ignored.
     */
    private void saveImageInfo(File file) {
        try {
            String name = file.getName();
            long dateTaken = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(ImageColumns.TITLE, name);
            values.put(ImageColumns.DISPLAY_NAME, name);
            values.put(ImageColumns.DATE_MODIFIED, dateTaken / 1000);
            values.put(ImageColumns.DATE_ADDED, dateTaken / 1000);
            values.put(ImageColumns.DATA, file.getAbsolutePath());
            values.put(ImageColumns.SIZE, file.length());
            values.put(ImageColumns.MIME_TYPE, "image/jpeg");
            AppContext.context.getContentResolver().insert(
                    Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
