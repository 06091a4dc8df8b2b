/*
 * Static helpers with no shared state: they crop and rotate NV21 frames, flatten an Image's planes
 * into one byte array, and transform Bitmaps. The Bitmap operations rotate, gray out, threshold to
 * black and white, and turn NV21 into a Bitmap through JPEG. The NV21 code assumes a Y plane of
 * width*height bytes followed by interleaved chroma rows of width bytes, half as many rows, total
 * width*height*3/2.
 */
package com.ixmevan.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 相机图像处理工具
 */
@SuppressWarnings("all")
public class JCameraUtils {
    //剪切NV21
    public static byte[] clipNV21(byte[] data, int srcWidth, int srcHeight, int startX, int startY,
                                  int targetWidth, int targetHeight) {
        //1 将区域x,y转换成偶数
        if (startX % 2 == 1) {
            // Rounded down to even because one chroma pair covers a 2x2 block of luma; startX 101
            // becomes 100.
            startX--;
        }
        if (startY % 2 == 1) {
            startY--;
        }
        //2 Y数据开始截取
        int endY = startY + targetHeight;
        // There is no bounds check: start plus target size must fit inside the source, or
        // arraycopy throws IndexOutOfBoundsException.
        byte[] yuv = new byte[targetWidth * targetHeight * 3 / 2];
        for (int i = startY; i < endY; i++) {
            //Y数据长度
            System.arraycopy(data, i * srcWidth + startX, yuv, (i - startY) * targetWidth, targetWidth);
        }
        //3、uv数据开始截取
        int position = startY / 2 + srcHeight;
        int endPosition = endY / 2 + srcHeight;
        for (int i = position; i < endPosition; i++) {
            //UV数据长度
            System.arraycopy(data, i * srcWidth + startX, yuv, (i - position + targetHeight) *
                    targetWidth, targetWidth);
        }
        return yuv;
    }

    /**
     * 实时预览的数据旋转90度
     *
     * @param src         NV21数据
     * @param imageWidth  NV21的宽
     * @param imageHeight NV21的高
     * @return 顺时针旋转90后的旋转数据
     */
    public static byte[] rotateNV21Degree90(byte src[], int imageWidth, int imageHeight) {
        // The output is imageHeight wide and imageWidth tall. Each source column i, read from
        // bottom to top, becomes output row i.
        byte[] rotated = new byte[imageWidth * imageHeight * 3 / 2];
        int y_size = imageWidth * imageHeight;
        int uvHeight = imageHeight / 2; // uv数据高为y数据高的一半
        int k = 0;
        // 旋转Y
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                rotated[k++] = src[j * imageWidth + i];
            }
        }
        // 旋转U和V
        k = y_size + y_size / 2 - 1;
        for (int i = imageWidth - 1; i > 0; i = i - 2) {
            for (int j = 0; j < uvHeight; j++) {
                rotated[k--] = src[y_size + j * imageWidth + i];
                rotated[k--] = src[y_size + j * imageWidth + (i - 1)];
            }
        }
        return rotated;
    }

    /**
     * 将将字节码数据转换为nv21数据，并进行差值旋转
     *
     * @param input       输入的数据
     * @param output      输出的数据
     * @param width       数据的宽度
     * @param height      数据的高度
     * @param rotateAngle 旋转的角度
     */
    public static void rotateNV21(byte[] input, byte[] output, int width, int height,
                                  int rotateAngle) {
        // The output keeps the input's width and height. For 90 and 270 coordinates are rescaled,
        // not transposed: with 640x480 at 90, output pixel (320,240) reads yi = 480*320/640 = 240,
        // flipped to 239. Any angle other than 90, 180 or 270 copies the frame unchanged, and
        // output must hold w*h*3/2 bytes.
        boolean swap = rotateAngle == 90 || rotateAngle == 270;
        boolean yflip = rotateAngle == 90 || rotateAngle == 180;
        boolean xflip = rotateAngle == 270 || rotateAngle == 180;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int xo = x, yo = y;
                int w = width, h = height;
                int xi = xo, yi = yo;
                if (swap) {
                    xi = w * yo / h;
                    yi = h * xo / w;
                }
                if (yflip) {
                    yi = h - yi - 1;
                }
                if (xflip) {
                    xi = w - xi - 1;
                }
                // 拷贝y数据
                output[w * yo + xo] = input[w * yi + xi];
                // 获取u、v数据对应的坐标
                int fs = w * h;
                // 计算u、v的坐标
                int qs = (yi >> 1) * (w >> 1) + (xi >> 1);
                // The four pixels of a 2x2 block share one chroma pair, so they write the same
                // slot and the last write wins.
                int qo = (yo >> 1) * (w >> 1) + (xo >> 1);
                // 拷贝u、v数据
                // 0~y的数据长度为y数据的长度
                // 偶数位是v
                // 基数位是u
                // nv21的存储方式y---vu
                // nv12的存储方式y---uv
                // 拷贝v
                output[fs + qo * 2] = input[fs + qs * 2];
                // 拷贝u
                output[fs + qo * 2 + 1] = input[fs + qs * 2 + 1];
            }
        }
    }

    //Image获取总的大小
    private static int getSerializedSize(Image image) {
        Image.Plane[] planes = image.getPlanes();
        int totalSize = 0;
        for (Image.Plane plane : planes) {
            // Capacity includes any row padding, so the sum can exceed the visible image bytes.
            totalSize += plane.getBuffer().capacity();
        }
        return totalSize;
    }

    //转换ImageReader->ByteArray
    public static byte[] Serialize(Image image) {
        // Validate image.
        if (image == null) {
            return null;
        }
        Image.Plane[] planes = image.getPlanes();
        if (image.getFormat() ==//兼容yuv处理
                ImageFormat.YUV_420_888) {
            //420 888格式的话，uv要进行互换
            planes = new Image.Plane[]{planes[0], planes[2], planes[1]};
        }
        // Prepare output buffer.
        int totalSize = getSerializedSize(image);
        byte[] imageData = new byte[totalSize];
        int offset = 0;
        for (Image.Plane plane : planes) {
            ByteBuffer rowBuffer = plane.getBuffer();
            // Rewinds so the whole buffer is copied even if it was read before.
            rowBuffer.position(0);
            int rowSize = rowBuffer.remaining();
            plane.getBuffer().get(imageData, offset, rowSize);
            offset += rowSize;
        }
        return imageData;
    }

    //旋转Bitmap
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // Returns null for a null input or when createBitmap throws. The result takes the bounds
        // of the rotated image, so a 100x200 bitmap turned 90 degrees comes out 200x100.
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (Exception ignored) {

        }
        return newBitmap;
    }

    /**
     * 将彩色图转换为灰度图
     */
    public static Bitmap convert2Gray(Bitmap img) {
        // 得到图片的长和宽
        int width = img.getWidth();
        int height = img.getHeight();

        // 创建目标灰度图像
        Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建画布
        Canvas canvas = new Canvas(bmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        //过滤饱和度
        colorMatrix.setSaturation(0.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        //使用过滤器绘制画布
        canvas.drawBitmap(img, 0, 0, paint);
        return bmap;
    }

    /**
     * 图片二值化
     */
    public static Bitmap binaryzation(Bitmap img) {
        // 得到图片的长和宽
        int width = img.getWidth();
        int height = img.getHeight();
        // 记录像素
        int color;
        int r;
        int g;
        int b;
        int a;
        // 变成灰度
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                color = img.getPixel(i, j);
                // Alpha is kept in its high byte unshifted so the OR below puts it back as it was.
                a = 0xFF000000 & color;
                r = (0x00FF0000 & color) >> 0x10;
                g = (0x0000FF00 & color) >> 0x08;
                b = 0x000000FF & color;
                // 二值化
                color = (int) (r * 0.3 + g * 0.59 + b * 0.11);
                if (color <= 160) {
                    r = g = b = 0x00;
                } else {
                    r = g = b = 0xFF;
                }
                color = a | (r << 0x10) | (g << 0x08) | b;
                img.setPixel(i, j, color);
            }
        }
        return img;
    }

    /**
     * 图片YUV-&gtBitmap
     */
    public static Bitmap takeCamera(byte[] data, int width, int height, int quality) {
        // data must be NV21 at exactly width x height; quality (0 to 100) only affects the JPEG
        // step. The stream is presized to the input length so that step rarely has to grow its
        // buffer.
        YuvImage image = new YuvImage(// 以下参数必须与相机的参数一致才能正确生成bitmap
                data, ImageFormat.NV21, width, height, null);
        // 使用输出流作为媒介进行转换
        ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
        // 压缩
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), quality, stream);
        // 输出流转bitmap
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
    }

}
