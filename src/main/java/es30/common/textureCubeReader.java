/*
 * Loads one image laid out as a 4-column by 3-row grid of faces and uploads six cropped, and in
 * some cases rotated, cells as the faces of a cube map on the given texture unit. After the whole
 * image is flipped vertically, the crops take the original image's middle row, columns 0 to 3, as
 * -X, +Y, +X, -Y, the top of column 1 as +Z, and the bottom of column 1 as -Z. The texture is
 * generated and bound before the six uploads and stays bound on that unit. On an I/O failure, no
 * GL object is created and both the handle and the index become -1.
 */
package es30.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES30;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class textureCubeReader
{
    /**
     * A one-element array, because glGenTextures writes names into an array. getHandle returns it
     * directly.
     */
    private int[] textureHandle;
    /**
     * The GL_TEXTUREn constant as passed, or -1 after a failed load.
     */
    private int textureIndex;

    public textureCubeReader(Context context, int GL_TEXTURE_INDEX, String File)
    {
        textureHandle=new int[1];
        textureIndex=GL_TEXTURE_INDEX;
        try
        {
            InputStream is=context.getAssets().open(File);
            Bitmap bitmap=BitmapFactory.decodeStream(is);
            is.close();

            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.setScale(1, -1);
            // The flip comes first, so every crop offset below is measured in flipped coordinates:
            // row offset 0 is the original bottom row and FaceHeight*2 is the original top row.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), mirrorMatrix, false);

            // Integer division: a 1024x768 image gives 256x256 faces, and the leftover pixels of a
            // 1000x750 image are ignored. Cube faces must be square and all the same size, so the
            // image must be 4:3. Otherwise the rotated faces would also swap width and height.
            int FaceWidth=bitmap.getWidth()/4;
            int FaceHeight=bitmap.getHeight()/3;
            Bitmap cropedbitmap;

            ByteBuffer pixels;

            // The texture is bound before the face uploads, because each glTexImage2D face target
            // writes into the cube map currently bound on the active unit.
            GLES30.glGenTextures(1,textureHandle,0);
            GLES30.glActiveTexture(GL_TEXTURE_INDEX);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP,textureHandle[0]);

            // +X is column 2 of the middle row, starting at (512, 256) for 256-pixel faces. It is
            // turned 90 degrees to match cube-map face orientation.
            cropedbitmap = Bitmap.createBitmap(bitmap, FaceWidth*2,FaceHeight, FaceWidth, FaceHeight);
            Matrix rotatePositiveX = new Matrix();
            rotatePositiveX.setRotate(90);
            cropedbitmap = Bitmap.createBitmap(cropedbitmap, 0, 0, cropedbitmap.getWidth(), cropedbitmap.getHeight(), rotatePositiveX, false);
            // A new direct buffer for each face, four bytes per pixel. It is rewound after the
            // copy because copyPixelsToBuffer advances the position.
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_POSITIVE_X,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // -X is column 0 of the middle row, turned -90 degrees, opposite to +X.
            cropedbitmap=Bitmap.createBitmap(bitmap,0,FaceHeight,FaceWidth,FaceHeight);
            Matrix rotateNegativeX = new Matrix();
            rotateNegativeX.setRotate(-90);
            cropedbitmap = Bitmap.createBitmap(cropedbitmap, 0, 0, cropedbitmap.getWidth(), cropedbitmap.getHeight(), rotateNegativeX, false);
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_NEGATIVE_X,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // +Y is column 1 of the middle row and is uploaded without rotation.
            cropedbitmap=Bitmap.createBitmap(bitmap,FaceWidth,FaceHeight,FaceWidth,FaceHeight);
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_POSITIVE_Y,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // -Y is column 3 of the middle row, turned 180 degrees.
            cropedbitmap=Bitmap.createBitmap(bitmap,FaceWidth*3,FaceHeight,FaceWidth,FaceHeight);
            Matrix rotateNegativeY = new Matrix();
            rotateNegativeY.setRotate(-180);
            cropedbitmap = Bitmap.createBitmap(cropedbitmap, 0, 0, cropedbitmap.getWidth(), cropedbitmap.getHeight(), rotateNegativeY, false);
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // +Z is column 1 at row offset FaceHeight*2, which after the flip is the original top
            // row. It is not rotated.
            cropedbitmap=Bitmap.createBitmap(bitmap,FaceWidth,FaceHeight*2,FaceWidth,FaceHeight);
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_POSITIVE_Z,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // -Z is column 1 at row offset 0, which is the original bottom row, turned 180
            // degrees.
            cropedbitmap = Bitmap.createBitmap(bitmap, FaceWidth,0, FaceWidth, FaceHeight);
            Matrix rotateNegativeZ = new Matrix();
            rotateNegativeZ.setRotate(-180);
            cropedbitmap = Bitmap.createBitmap(cropedbitmap, 0, 0, cropedbitmap.getWidth(), cropedbitmap.getHeight(), rotateNegativeZ, false);
            pixels=ByteBuffer.allocateDirect(cropedbitmap.getWidth()*cropedbitmap.getHeight()*4);
            cropedbitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z,0,GLES30.GL_RGBA,cropedbitmap.getWidth(),cropedbitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);

            // Linear filtering without mipmaps and clamping on all three axes, which keeps seams
            // at face edges from sampling across faces.
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_CUBE_MAP,GLES30.GL_TEXTURE_MAG_FILTER,GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_CUBE_MAP,GLES30.GL_TEXTURE_MIN_FILTER,GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_CUBE_MAP,GLES30.GL_TEXTURE_WRAP_S,GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_CUBE_MAP,GLES30.GL_TEXTURE_WRAP_T,GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_CUBE_MAP,GLES30.GL_TEXTURE_WRAP_R,GLES30.GL_CLAMP_TO_EDGE);

            // Only the full source bitmap is recycled here. The face pixels already live in GL.
            bitmap.recycle();
        }
        catch (IOException e)
        {
            textureHandle[0]=-1;
            textureIndex=-1;
            System.out.println("**************** Texture Loading Failed ********************");
            System.out.println(File);
            System.out.println(e.toString());
            System.out.println("**********************************************************");
        }
    }

    public void free() { GLES30.glDeleteTextures(1,textureHandle,0); }
    public int[] getHandle() { return textureHandle; }
    public int getIndex() { return textureIndex; }
}
