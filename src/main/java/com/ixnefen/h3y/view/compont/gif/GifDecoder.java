package com.ixnefen.h3y.view.compont.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GIF (87a/89a) decoder. read() parses the whole stream (global and local colour tables, graphic
 * control extensions, interlaced images) and makes the first frame; later frames are decompressed
 * (LZW) and composed onto the logical screen one at a time by nextBitmap(), following each
 * frame's disposal method, and wrap round to the first. Frames shown for less than 20 ms (often
 * written as 0) get 100 ms, as browsers do. A truncated stream keeps the frames read before the
 * break.
 */
public class GifDecoder {

    // LZW 码表最大长度 (12 位)
    private static final int MAX_CODES = 4096;
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;

    private byte[] mData;
    private int mPos;

    // 逻辑屏幕
    private int mWidth;
    private int mHeight;
    private int[] mGlobalColorTable;

    private final List<Frame> mFrames = new ArrayList<>();

    // 当前合成的画面 (ARGB), 以及处置方式 3 需要恢复的画面
    private int[] mCanvas;
    private int[] mSavedCanvas;
    private int mFrameIndex = -1;
    private Bitmap mImage;

    // 下一帧的图形控制扩展
    private int mGceDispose;
    private boolean mGceTransparency;
    private int mGceTransIndex;
    private int mGceDelay = -1;

    public GifDecoder() {
    }

    /**
     * Reads and closes the stream. Afterwards getFrameCount() is 0 if it held no readable GIF.
     */
    public void read(InputStream is) {
        mFrames.clear();
        mFrameIndex = -1;
        mImage = null;
        mGlobalColorTable = null;
        if (is == null) {
            return;
        }
        try {
            mData = readAll(is);
            mPos = 0;
            parse();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            // the compressed frames keep what they need
            mData = null;
        }
        if (!mFrames.isEmpty()) {
            mCanvas = new int[mWidth * mHeight];
            nextFrame();
        }
    }

    /**
     * The current frame (after read(), the first one); null without frames.
     */
    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Moves on to the next frame (after the last, the first) and returns it.
     */
    public Bitmap nextBitmap() {
        if (mFrames.size() > 1) {
            nextFrame();
        }
        return mImage;
    }

    /**
     * How long the current frame is shown, in ms; -1 without frames.
     */
    public int nextDelay() {
        if (mFrameIndex < 0) {
            return -1;
        }
        return mFrames.get(mFrameIndex).delay;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * How long frame n is shown, in ms; -1 when there is no such frame.
     */
    public int getDelay(int n) {
        if (n < 0 || n >= mFrames.size()) {
            return -1;
        }
        return mFrames.get(n).delay;
    }

    // ------------------------------------------------------------------ 解析

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Next byte, 0–255, or -1 at the end of the data.
     */
    private int readByte() {
        return mPos < mData.length ? mData[mPos++] & 0xFF : -1;
    }

    /**
     * Little-endian 16-bit value.
     */
    private int readShort() {
        int low = readByte();
        int high = readByte();
        return (low < 0 || high < 0) ? -1 : (high << 8) | low;
    }

    private void parse() {
        if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
            return;
        }
        mPos = 6;
        // 逻辑屏幕描述符
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background colour index (disposal 2 clears to transparent)
        readByte(); // pixel aspect ratio
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        if ((packed & 0x80) != 0) {
            mGlobalColorTable = readColorTable(2 << (packed & 0x07));
        }
        resetGce();
        while (true) {
            int code = readByte();
            if (code == 0x2C) {
                // 图像描述符
                if (!readImage()) {
                    return;
                }
            } else if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readGraphicControl();
                } else {
                    // application, comment and plain-text extensions are skipped
                    skipSubBlocks();
                }
            } else if (code == 0x00) {
                // stray padding between blocks
            } else {
                // 0x3B trailer, end of data or an unknown block
                return;
            }
        }
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            if (b < 0) {
                break;
            }
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private void readGraphicControl() {
        readByte(); // block size, 4
        int packed = readByte();
        mGceDispose = (packed & 0x1C) >> 2;
        mGceTransparency = (packed & 0x01) != 0;
        int delay = readShort();
        mGceDelay = delay < 0 ? -1 : delay * 10;
        mGceTransIndex = readByte();
        skipSubBlocks();
    }

    private void resetGce() {
        mGceDispose = 0;
        mGceTransparency = false;
        mGceTransIndex = 0;
        mGceDelay = -1;
    }

    /**
     * @return false when the data ended inside the image
     */
    private boolean readImage() {
        Frame frame = new Frame();
        frame.x = readShort();
        frame.y = readShort();
        frame.width = readShort();
        frame.height = readShort();
        int packed = readByte();
        if (packed < 0 || frame.width < 0 || frame.height < 0) {
            return false;
        }
        frame.interlace = (packed & 0x40) != 0;
        if ((packed & 0x80) != 0) {
            frame.colorTable = readColorTable(2 << (packed & 0x07));
        }
        frame.minCodeSize = readByte();
        frame.data = readSubBlocks();
        if (frame.minCodeSize < 0) {
            return false;
        }
        frame.dispose = mGceDispose;
        frame.transparency = mGceTransparency;
        frame.transIndex = mGceTransIndex;
        frame.delay = mGceDelay < MIN_DELAY ? DEFAULT_DELAY : mGceDelay;
        resetGce();
        mFrames.add(frame);
        return mPos < mData.length;
    }

    private byte[] readSubBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = readByte()) > 0) {
            int n = Math.min(size, mData.length - mPos);
            out.write(mData, mPos, n);
            mPos += n;
        }
        return out.toByteArray();
    }

    private void skipSubBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            mPos = Math.min(mData.length, mPos + size);
        }
    }

    // ------------------------------------------------------------------ 合成

    private void nextFrame() {
        mFrameIndex = (mFrameIndex + 1) % mFrames.size();
        Frame frame = mFrames.get(mFrameIndex);
        if (mFrameIndex == 0) {
            // 每一轮从空白画面开始
            Arrays.fill(mCanvas, 0);
            mSavedCanvas = null;
        } else {
            dispose(mFrames.get(mFrameIndex - 1));
        }
        if (frame.dispose == 3) {
            // 本帧之后要恢复成画本帧之前的样子
            mSavedCanvas = mCanvas.clone();
        }
        drawFrame(frame);
        mImage = Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Undoes the previous frame as its disposal method asks: 2 clears its area, 3 restores what
     * was there before it; 0 and 1 leave it.
     */
    private void dispose(Frame previous) {
        if (previous.dispose == 2) {
            int right = Math.min(mWidth, previous.x + previous.width);
            int bottom = Math.min(mHeight, previous.y + previous.height);
            for (int y = previous.y; y < bottom; y++) {
                if (previous.x < right) {
                    Arrays.fill(mCanvas, y * mWidth + previous.x, y * mWidth + right, 0);
                }
            }
        } else if (previous.dispose == 3 && mSavedCanvas != null) {
            System.arraycopy(mSavedCanvas, 0, mCanvas, 0, mCanvas.length);
        }
    }

    private void drawFrame(Frame frame) {
        int[] colors = frame.colorTable != null ? frame.colorTable : mGlobalColorTable;
        if (colors == null || frame.width == 0 || frame.height == 0) {
            return;
        }
        byte[] pixels = decodeLzw(frame.data, frame.minCodeSize, frame.width * frame.height);
        // 隔行扫描: 第 1 遍 0,8,16.. 第 2 遍 4,12.. 第 3 遍 2,6.. 第 4 遍 1,3..
        int pass = 1;
        int step = 8;
        int nextLine = 0;
        for (int i = 0; i < frame.height; i++) {
            int line = i;
            if (frame.interlace) {
                while (nextLine >= frame.height && pass < 4) {
                    pass++;
                    if (pass == 2) {
                        nextLine = 4;
                    } else if (pass == 3) {
                        nextLine = 2;
                        step = 4;
                    } else {
                        nextLine = 1;
                        step = 2;
                    }
                }
                line = nextLine;
                nextLine += step;
            }
            int y = frame.y + line;
            if (y >= mHeight) {
                continue;
            }
            int src = i * frame.width;
            int dst = y * mWidth;
            for (int j = 0; j < frame.width; j++) {
                int x = frame.x + j;
                if (x >= mWidth) {
                    break;
                }
                int index = pixels[src + j] & 0xFF;
                if (frame.transparency && index == frame.transIndex) {
                    continue;
                }
                if (index < colors.length) {
                    mCanvas[dst + x] = colors[index];
                }
            }
        }
    }

    /**
     * Variable-length LZW as GIF uses it: codes packed from the low bit up, starting at
     * minCodeSize + 1 bits and growing to 12, with clear and end-of-information codes. Pixels
     * missing from short data stay 0.
     */
    private static byte[] decodeLzw(byte[] data, int minCodeSize, int pixelCount) {
        byte[] pixels = new byte[pixelCount];
        if (minCodeSize < 1 || minCodeSize > 11) {
            return pixels;
        }
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }

        int oldCode = -1;
        int first = 0;
        int datum = 0;
        int bits = 0;
        int in = 0;
        int out = 0;
        while (out < pixelCount) {
            if (bits < codeSize) {
                if (in >= data.length) {
                    break;
                }
                datum |= (data[in++] & 0xFF) << bits;
                bits += 8;
                continue;
            }
            int code = datum & codeMask;
            datum >>>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (oldCode == -1) {
                // 清除码后的第一个码必须是单个像素
                if (code >= clear) {
                    break;
                }
                pixels[out++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }

            int inCode = code;
            int top = 0;
            if (code >= available) {
                if (code > available) {
                    // corrupt data
                    break;
                }
                // the code being defined right now: previous string + its own first pixel
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;

            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if ((available & codeMask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;

            // the string was collected last pixel first
            while (top > 0 && out < pixelCount) {
                pixels[out++] = stack[--top];
            }
        }
        return pixels;
    }

    private static class Frame {
        int x;
        int y;
        int width;
        int height;
        boolean interlace;
        int[] colorTable;
        int minCodeSize;
        byte[] data;
        int dispose;
        boolean transparency;
        int transIndex;
        int delay;
    }
}
