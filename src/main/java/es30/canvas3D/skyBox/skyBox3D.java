/*
 * Loads a sky mesh and a cube-map texture from assets and draws it behind the scene with
 * skyBoxShader, reading only the position attribute. renderModel expects the sky program to be
 * current, and turns off depth writes for the draw so geometry drawn later is not hidden by the
 * sky. free deletes the texture and both buffers.
 */
package es30.canvas3D.skyBox;

import android.opengl.GLES30;

import es30.canvas3D.vectors.camera;
import es30.common.context;
import es30.common.modelReader;
import es30.common.textureCubeReader;

public class skyBox3D {

    private int[] VMBufferBase;
    private int[] IMBufferBase;
    private int IMLength;

    private textureCubeReader textureCube;

    public skyBox3D(String ModelFromAssets, String BaseTextureFromAssets){

        VMBufferBase = new int[1];
        IMBufferBase = new int[1];

        modelReader mReader = new modelReader(context.getContext(), ModelFromAssets);
        mReader.makeFloatBuffer(mReader.getVertex(), VMBufferBase);
        IMLength = mReader.makeShortBuffer(mReader.getIndex(), IMBufferBase);

        textureCube =
                new textureCubeReader(context.getContext(), GLES30.GL_TEXTURE0,
                BaseTextureFromAssets);

    }

    public void free(){

        textureCube.free();
        GLES30.glDeleteBuffers(1, VMBufferBase, 0);
        GLES30.glDeleteBuffers(1, IMBufferBase, 0);

    }

    public void renderModel(skyBoxShader shader, camera camera){

        // Depth writes are switched back on at the end of the method; leaving them off would stop
        // every later draw from updating the depth buffer.
        GLES30.glDepthMask(false);

        /**bind matrix*/
        GLES30.glUniformMatrix4fv(shader.mProjection, 1,
                false, camera.getProjectionMatrix(), 0);
        GLES30.glUniformMatrix4fv(shader.mView, 1,
                false, camera.getViewMatrix(), 0);

        /**Bind Vertex model*/
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VMBufferBase[0]);
        GLES30.glEnableVertexAttribArray(0);
        // The vertex layout is the same 32-byte, 8-float layout as object3D, but only the first 3
        // floats are read, because the cube-map direction is derived from the position in the
        // shader.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 4 * 8,
                0);

        /**bind texture*/
        GLES30.glActiveTexture(textureCube.getIndex());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP, textureCube.getHandle()[0]);
        GLES30.glUniform1i(shader.textureCube, 0);

        /**Draw Elements*/
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, IMBufferBase[0]);
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, IMLength,
                GLES30.GL_UNSIGNED_SHORT, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES30.glDepthMask(true);

    }

}
