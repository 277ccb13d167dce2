/*
 * Keeps the screen size, horizontal DPI and GL texture size limits in static fields, and converts
 * between pixels, inches and the -1..1 screen range from them. Every conversion reads DPI, Width
 * or Height, so setMetrics must run first; while DPI is still zero, float division gives infinity
 * or NaN. setTextureSize reads from whichever GL context is current on the calling thread.
 */
package es30.common;

import android.content.Context;
import android.opengl.GLES30;
import android.util.DisplayMetrics;

/**
 * Static holder for display metrics and GL texture limits. The getters return zero until setMetrics
 * and setTextureSize have run.
 */
public class context
{
    private static Context context;
    private static float DPI;
    private static int Width;
    private static int Height;
    public static int maxTextureSize;
    public static int maxTexture3DSize;
    public static int maxTextureCubeSize;

    static public void setContext(Context c)
    {
        context=c;
    }
    static public Context getContext() { return context; }

    static public void setMetrics(DisplayMetrics metrics)
    {
        DPI=metrics.xdpi;
        Width=metrics.widthPixels;
        Height=metrics.heightPixels;
    }

    static public void setTextureSize()
    {
        int texSize[] = new int[1];
        // One array is reused for all three queries, and each value is copied out before the next
        // query overwrites element 0.
        GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, texSize, 0);
        maxTextureSize=texSize[0];
        GLES30.glGetIntegerv(GLES30.GL_MAX_3D_TEXTURE_SIZE, texSize, 0);
        maxTexture3DSize=texSize[0];
        GLES30.glGetIntegerv(GLES30.GL_MAX_CUBE_MAP_TEXTURE_SIZE, texSize, 0);
        maxTextureCubeSize=texSize[0];
    }

    static public int getWidth() { return Width; }
    static public int getHeight() { return Height; }
    static public float getDPI() { return DPI; }
    static public float getWidthInch() { return Width/DPI; }
    static public float getHeightInch() { return Height/DPI; }
    static public int inchToPix(float Inch) { return (int)(DPI*Inch); }
    static public float pixToInch(int Pix) { return Pix/DPI; }
    /**
     * Percent is a fraction, not 0 to 100. With Width 1080 and 0.5, the pixel count truncates to
     * 540 before the division by DPI.
     */
    static public float getPercentToInch_W(float Percent) { return pixToInch((int)(Width*Percent)); }
    static public float getPercentToInch_H(float Percent) { return pixToInch((int)(Height*Percent)); }
    /**
     * Pos4 holds x, y, width and height in inches from the top-left corner. The result is left,
     * top, right and bottom in the -1..1 range, with y pointing up. With DPI 400 and Width 800, x
     * of 1 inch gives 1*400/800*2-1 = 0, the centre.
     */
    static public float[] getInchToWorld4(float[] Pos4)
    {
        float[] Result=new float[4];
        Result[0]= Pos4[0]*DPI/Width*2-1;
        Result[1]=1- Pos4[1]*DPI/Height*2;
        Result[2]= Result[0]+ Pos4[2]*DPI/Width*2;
        Result[3]= Result[1]- Pos4[3]*DPI/Height*2;
        return Result;
    }
    static public float[] getInchToWorld2(float X,float Y)
    {
        // Only divides each value by DPI, which turns pixels into inches; nothing is mapped to the
        // -1..1 range.
        float[] Result={X/DPI,Y/DPI};
        return Result;
    }
}
