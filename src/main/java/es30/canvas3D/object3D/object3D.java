/*
 * Loads a textured mesh from assets into a GL vertex buffer, an index buffer and a 2D texture, and
 * draws it using the uniform locations that objectShader exposes. The constructor, renderModel and
 * free all issue GLES30 calls, so they must run on the thread that owns the GL context.
 * renderModel also needs the object program already made current through setShader, because
 * glUniform calls act on the program in use. free deletes the texture and both buffers, after
 * which renderModel must not be called.
 */
package es30.canvas3D.object3D;

import android.opengl.GLES30;

import es30.canvas3D.vectors.camera;
import es30.canvas3D.vectors.sun;
import es30.canvas3D.vectors.vector;
import es30.common.context;
import es30.common.modelReader;
import es30.common.texture2DReader;

public class object3D {

    private int[] VMBufferBase;
    private int[] IMBufferBase;
    private int IMLength;

    private texture2DReader textureBase;

    public object3D(String ModelFromAssets, String Base){

        VMBufferBase =  new int[1];
        IMBufferBase =  new int[1];

        modelReader mReader = new modelReader(context.getContext(), ModelFromAssets);
        mReader.makeFloatBuffer(mReader.getVertex(), VMBufferBase);
        // The returned value becomes the index count given to glDrawElements, which reads that
        // many unsigned shorts from the index buffer.
        IMLength = mReader.makeShortBuffer(mReader.getIndex(), IMBufferBase);

        textureBase = new texture2DReader(context.getContext(), GLES30.GL_TEXTURE0, Base);

    }

    public void free(){

        textureBase.free();
        GLES30.glDeleteBuffers(1, VMBufferBase, 0);
        GLES30.glDeleteBuffers(1, IMBufferBase, 0);

    }

    public void renderModel(objectShader shader, camera camera, vector vector,
                            sun sun){

        /**bind matrix*/
        GLES30.glUniformMatrix4fv(shader.mProjection, 1,
                false, camera.getProjectionMatrix(), 0);

        GLES30.glUniformMatrix4fv(shader.mView, 1,
                false, camera.getViewMatrix(), 0);

        GLES30.glUniformMatrix4fv(shader.mPosition, 1,
                false, vector.getVector(), 0);

        GLES30.glUniform3fv(shader.mSunPosition, 1,
                sun.getPosition(), 0);

        GLES30.glUniform3fv(shader.vCameraP, 1,
                camera.getPos(), 0);

        /**Bind Vertex model*/
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VMBufferBase[0]);
        GLES30.glEnableVertexAttribArray(0);
        // Each vertex is 8 floats, so the stride is 4 * 8 = 32 bytes: position starts at byte 0,
        // the normal at 4 * 3 = 12 and the texture coordinate at 4 * 6 = 24.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 4 * 8,
                0);

        /**bind model normal*/
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VMBufferBase[0]);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 4 * 8,
                4 * 3);


        /**bind texture*/
        GLES30.glActiveTexture(textureBase.getIndex());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureBase.getHandle()[0]);
        // The sampler is pointed at unit 0, which is the unit the constructor requests with
        // GL_TEXTURE0.
        GLES30.glUniform1i(shader.textureBase, 0);

        GLES30.glEnableVertexAttribArray(2);
        GLES30.glVertexAttribPointer(2, 2, GLES30.GL_FLOAT, false, 4 * 8,
                4 * 6);

        /**Draw Elements*/

        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, IMBufferBase[0]);
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, IMLength,
                GLES30.GL_UNSIGNED_SHORT, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

}
