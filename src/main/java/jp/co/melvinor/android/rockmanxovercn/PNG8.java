/*
 * Recolors an indexed-color PNG held in memory by overwriting entries of its PLTE palette and
 * recomputing that chunk's CRC. updatePaletteColors checks the signature, then walks the chunks
 * with getChunkLength and getChunkType. It stops early at an IHDR whose color type is not 3. For
 * PLTE it writes bytes built by getRGB and a fresh CRC via setCRC32. The array passed in is
 * changed in place and also returned.
 */
package jp.co.melvinor.android.rockmanxovercn;

import android.util.Log;

import java.util.zip.CRC32;

public class PNG8 {
    final static String TAG = "PNG8";
    
    /**
     * Requires at least 12 bytes, but only the first 8 are compared with the PNG signature.
     */
    public static boolean isValidPNG(byte[] image) {
        if (image.length < 12) {
            return false;
        }
        byte[] valid_signature = {(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        for (int i = 0; i < 8; i++) {
            if (image[i] != valid_signature[i]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies count bytes starting at begin; for example, begin 4 and count 4 gives src[4..7].
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++)
            bs[i - begin] = src[i];
        return bs;
    }
    
    //index: the nth rgb color to change
    //colors: the array of rgb colors
    public static byte[] updatePaletteColors(byte[] image, int index, int[] colors) {
        if (! isValidPNG(image)) {
            Log.e(TAG, "Invalid PNG file.");
            return image;
        }
        // Chunks start after the 8-byte signature. Each one is a 4-byte length, a 4-byte type, the
        // data, then a 4-byte CRC, hence the step of length + 12.
        int offset = 8;
        while (offset < image.length) {
            String type = getChunkType(image, offset);
            int length = getChunkLength(image, offset);
            if ((type.equals("IHDR")) && (getIHDRColorType(image, offset) != 3)) {
                return image;
            }
            if (type.equals("PLTE")) {
                byte[] pixels = getRGB(colors);
                for (int i = 0; i < pixels.length; i++) {
                    // Palette data begins 8 bytes into the chunk, so index 2 with two colors
                    // writes data bytes 6 through 11.
                    image[offset + 8 + index * 3 + i] = pixels[i];
                }
                CRC32 crc = new CRC32();
                // The CRC covers type plus data, so it starts 4 bytes in and spans length + 4
                // bytes. It is stored directly after the data.
                crc.update(image, offset + 4, length + 4);
                setCRC32(image, offset + 8 + length, crc.getValue());
            }
            offset += (length + 12);
        }
        return image;
    }
    
    static int getChunkLength(byte[] image, int offset) {
        int length = 0;
        // Returns 0 for offsets inside the signature or for images too short to hold a chunk.
        if (offset < 8 || image.length < 12) {
            return length;
        }
        byte[] l = new byte[4];
        for (int i = 0; i < 4; i++) {
            l[i] = image[offset + i];
        }
        // big-endian unsigned 32-bit length
        length = (l[0] & 0xff)*256*256*256 + (l[1] & 0xff)*256*256 + (l[2] & 0xff)*256 + (l[3] & 0xff);
        return length;
    }
    
    static String getChunkType(byte[] image, int offset) {
        String type = "";
        for (int i = 0; i < 4; i++)
            type += (char)image[offset + 4 + i];
        return type;
    }
    
    static int getIHDRColorType(byte[] image, int offset) {
        // Color type is byte 9 of the IHDR data; in the PNG format, 3 means palette-indexed.
        return image[offset + 8 + 9];
    }
    
    static byte[] getRGB(int[] color) {
        byte rgb[] = new byte[color.length * 3];
        int offset = 0;
        for (int i = 0; i < color.length; i++) {
            // Splits each 0xRRGGBB int by repeated division: 1122867 gives b 51, then 4386, g 34,
            // r 17. The caller's array is divided in place.
            int b = color[i] % 256;
            color[i] /= 256;
            int g = color[i] % 256;
            color[i] /= 256;
            int r = color[i];
            
            rgb[offset] = (byte)r;
            offset++;
            rgb[offset] = (byte)g;
            offset++;
            rgb[offset] = (byte)b;
            offset++;
        }
        return rgb;
    }
    
    static void setCRC32(byte[] image, int offset, long crc) {
        // The long CRC is narrowed to an int and written big-endian.
        byte[] value = Util.intToByteArray((int)crc);
        for (int i = 0; i < 4; i++) {
            image[offset + i] = value[i];
        }
    }
}
