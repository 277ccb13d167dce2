/*
 * Loads a mesh into GL vertex and index buffers plus three textures (two 3D, one cube map) and
 * draws it with waterShader's uniforms. renderModel uploads the camera, motion, timer and sun
 * values, binds each texture to its unit and issues one indexed draw. It needs the shader's
 * program in use first, since glUniform applies to the current program. free releases the textures
 * and buffers.
 */
package es30.canvas3D.water;

import android.opengl.GLES30;

import es30.canvas3D.vectors.camera;
import es30.canvas3D.vectors.sun;
import es30.canvas3D.vectors.vector;
import es30.common.context;
import es30.common.modelReader;
import es30.common.texture3DReader;
import es30.common.textureCubeReader;

public class water3D {
	
    private texture3DReader textureNoise;
    private texture3DReader textureNormal;
    private textureCubeReader textureCube;
	private int[] VMBufferBase = new int[1];
	private int[] IMBufferBase = new int[1];
	private int IMLength;
	
	public water3D(String ModelFromAssets, 
						   String sky, 
						   String noise, 
						   String normalmap){
		modelReader  mReader = new modelReader(context.getContext(),ModelFromAssets);

			mReader.makeFloatBuffer (mReader.getVertex(),VMBufferBase);
			// The returned count is later used as the number of indices drawn.
			IMLength = mReader.makeShortBuffer (mReader.getIndex(),IMBufferBase);
 
        // Noise goes to unit 0, the cube map to unit 1 and the normal map to unit 2, and the
        // sampler values set in renderModel must keep this pairing.
        textureNoise = new texture3DReader(context.getContext(),GLES30.GL_TEXTURE0,noise,16);
        textureNormal = new texture3DReader(context.getContext(),GLES30.GL_TEXTURE2,normalmap,16);
        textureCube = new textureCubeReader(context.getContext(),GLES30.GL_TEXTURE1,sky);
	}
	
	public void free(){
		textureCube.free();
		textureNoise.free();
		textureNormal.free();
		GLES30.glDeleteBuffers(1, VMBufferBase, 0);
		GLES30.glDeleteBuffers(1, IMBufferBase, 0);
	}
	
	
	
	   
    public void renderModel(waterShader shader,
    							camera cam,//Camera parameters + Projectionmatrix
    							vector motion,//View from it's position
                                float timer,
                                sun sunSource){

        GLES30.glUniformMatrix4fv(shader.mProjection, 1, false, cam.getProjectionMatrix(), 0);
        GLES30.glUniformMatrix4fv(shader.mView, 1, false, cam.getViewMatrix(), 0);
        GLES30.glUniformMatrix4fv(shader.mPosition, 1, false, motion.getVector(), 0);
        // The camera position copy is sent twice, to the vertex shader's camPosition and to the
        // fragment shader's vCameraP.
        GLES30.glUniform3fv(shader.mCameraPosition, 1, cam.getPos(), 0);
        GLES30.glUniform1f(shader.timerAnimation,timer);
        GLES30.glUniform3fv(shader.mSunPosition, 1, sunSource.getPosition(),0);
        
        GLES30.glUniform3fv(shader.vCameraP, 1, cam.getPos(), 0);
        
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VMBufferBase[0]);
        GLES30.glEnableVertexAttribArray(0);
        // Each vertex is 32 bytes (8 floats): position is floats 0–2, and attribute 1 reads two
        // floats at byte 24, so floats 3–5 are not read here.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 32, 0);
	           
			GLES30.glActiveTexture(textureNoise.getIndex());
			GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, textureNoise.getHandle()[0]);
			GLES30.glUniform1i(shader.textureNoise, 0);
			
			GLES30.glActiveTexture(textureCube.getIndex());
			GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP, textureCube.getHandle()[0]);
			GLES30.glUniform1i(shader.textureSkybox, 1);
			
			GLES30.glActiveTexture(textureNormal.getIndex());
			GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, textureNormal.getHandle()[0]);
			GLES30.glUniform1i(shader.textureNormal, 2);
		
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 32, 24);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, IMBufferBase[0]);
        // Indices are unsigned shorts, so the mesh can address at most 65536 vertices.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, IMLength, GLES30.GL_UNSIGNED_SHORT, 0);
        
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

}
