/*
 * Compiles and links a GLSL ES 3.00 water program and exposes its uniform locations as public
 * fields for water3D to fill. The vertex shader sets each vertex's height from a time-scrolled 3D
 * noise texture. The fragment shader mixes a water colour, a cube-map reflection weighted by view
 * angle, diffuse light and a specular highlight. The constructor does all the compiling, so it
 * needs a current GL context, and setShader must make the program current before uniforms are set
 * or anything is drawn.
 */
package es30.canvas3D.water;

import android.opengl.GLES30;

public class waterShader {
	
	/**
	 * Program handle, which is 0 after destroy or a failed link.
	 */
	private int Shader;
	
	/**
	 * Uniform locations are -1 where the linked program has no active uniform of that name, and GL
	 * ignores uploads to -1.
	 */
	public int mProjection;
	public int mView;
	public int mPosition;
	public int mCameraPosition;
	public int textureNoise;
	public int textureSkybox;
	public int textureNormal;
	public int timerAnimation;
	public int mSunPosition;
	public int vCameraP;
	
	/**
	 * Noise coordinates scroll with timer in x, y and depth; for example timer 10 adds (0.2, 0.3)
	 * and samples depth 0.5. After the motion matrix, each vertex's z is replaced by noise.r/1.2 -
	 * 0.36, so for r in [0,1] heights run from -0.36 to about 0.47. vViewVec uses the
	 * untransformed position and vPosition the displaced one.
	 */
	private String vertexShaderCode(){return
	"   #version 300 es                                     \n" +
	"   layout(location = 0) in vec4 Position;              \n" +
	"   layout(location = 1) in vec2 TextureCoordNoise;     \n" +
	"   uniform mat4 mProjection;                           \n" +
	"   uniform mat4 mView;                                 \n" +
	"   uniform mat4 mPosition;                             \n" +
	"   uniform vec3 camPosition;                           \n" +
	"   uniform float timer;                                \n" +
	
	"   uniform mediump sampler3D textureNoise;  \n" +
	"   out vec3 vTextureCoordNoise;                        \n" +
	"   out vec3 vTextureCoordSkybox;                       \n" +
	"   out vec3 vViewVec;                                  \n" +
	"   out vec3 vPosition;                                 \n" +
	"   void main(void){                                                        \n" +
	"       vTextureCoordNoise = vec3(TextureCoordNoise.x + timer * 0.02, TextureCoordNoise.y + timer * 0.03, timer * 0.05);      \n" +
	"       vTextureCoordSkybox = Position.xyz;                                 \n" +
	"       vViewVec    = Position.xyz - camPosition;                           \n" +
	"       vec4 noise = texture(textureNoise, vTextureCoordNoise);             \n" +
	"       vec4 Pos =  mPosition * Position;                                   \n" +
	"       Pos.z = noise.r / 1.2 - 0.36;                                        \n" +
	"       vPosition = Pos.xyz;                                                \n" +
	"       gl_Position =  mProjection * mView * Pos;                            \n" + 
	"   }   ";}
	
	/**
	 * The bump vector scales the noise xy by 0.2 and maps z to 0.8|z|+0.2, so z stays within 0.2
	 * to 1 before normalising and the tilt stays mild. Reflection mixes the water colour toward
	 * the sky sample by clamp(0.4 + lrp^0.8), where lrp is 1 minus the cosine between view and
	 * bump: head-on gives 0.4 and grazing nearly 1. Diffuse uses the normal map remapped from
	 * [0,1] to [-1,1]. Specular is Blinn-Phong with exponent 60 and runs only when the smoothed
	 * diffuse is nonzero. With full diffuse and no specular, the result is 0.8 water colour plus
	 * 0.5 reflection, with alpha 0.92.
	 */
	private String fragmentShaderCode(){return
	"   #version 300 es                                             \n" +
	"   #extension GL_OES_texture_3D : enable                       \n" + 
	"   precision mediump float;                                    \n" +
	
	"   uniform mediump sampler3D textureNoise;        \n" + 
	"   uniform samplerCube textureSkybox;     \n" +
	"   uniform mediump sampler3D textureNormal;       \n" +
	
	"   uniform vec3 sunPosition;                                   \n" +
	"   uniform vec3 vCameraP;                                      \n" +
	
	"   in vec3 vTextureCoordNoise;                                 \n" +
	"   in vec3 vTextureCoordSkybox;                                \n" +
	
	"   in vec3 vViewVec;                                           \n" +
	"   in vec3 vPosition;                                          \n" +
	
	"   out vec4 fragColor;                                         \n" +
	
	fragmentFunctions()+
			
	"   void main(void){                                            \n" +
	"       vec4 waterColor = vec4(0.0119, 0.467, 0.745, 1.0);             \n" +
	"       float fadeBias = 0.4;                                   \n" +
	"       float fadeExp = 0.8;                                    \n" +
	
	"       vec3 noise  = ( texture( textureNoise,  vTextureCoordNoise ) ).xyz;                             \n" +
	"       vec3 normal = normalize( texture( textureNormal, vTextureCoordNoise ) * 2.0 - 1.0 ).xyz;        \n" +
	
	"       vec3 lightVec = normalize(sunPosition - vPosition);                                             \n" +

	
	//Bildet die Wellen
	"       vec3 bump = noise;                                      \n" +
	"       bump.xy *= 0.20;                                        \n" +
	"       bump.z = 0.8 * abs(bump.z) + 0.2;                       \n" +
    "       bump = normalize(bump);                                 \n" +
    
    //Erstellt eine Reflektion
	"       vec3 reflVec = reflect(vViewVec, bump);                 \n" +
	"       vec4 refl  = texture(textureSkybox, reflVec.xyz);       \n" +
	"       float lrp = 1.0 - dot(-normalize(vViewVec), bump);      \n" +
	"       vec3 reflection =  mix(waterColor, refl, clamp(fadeBias + pow(lrp, fadeExp), 0.0, 1.0)).xyz;  \n" +
	
	    //Licht L
	"       float Lambert = 0.0;                                                \n" +
	"       shade_inp(normal, lightVec, Lambert);                               \n" +
	
	
	//Licht Id
	"       float diffuseIntencity = 0.0;                                       \n" +
	"       shade_diffuse_oren_nayer(Lambert, normal, lightVec, normalize(vCameraP - vPosition), 0.0, diffuseIntencity); \n" +
	"       float diffuseIntencityCubic = 0.0;                                      \n" +
	"       shade_cubic(diffuseIntencity, diffuseIntencityCubic);                   \n" +
	
	
	"       vec4 specular = vec4(0.0);\n" +
	"       if(diffuseIntencityCubic != 0.0){                                       \n" +
	"           vec3 cameraVector = normalize(vCameraP - vPosition);                \n" +
	"           vec3 halfVector = normalize(lightVec + cameraVector);               \n" +
	"           float nxHalf = max(0.0,dot(normalize(normal), halfVector));                    \n" +
	"           float specularPower = pow(nxHalf, 60.0);                            \n" +
	"           specular = specularPower * vec4(1.0);                               \n" +
	"       } \n" +
	
			

	//Finales Licht zusammenbauen
	"       vec3 fragFinal = vec3(0.0, 0.0, 0.0);                                         \n" +
	"       fragFinal += 0.3 * waterColor.xyz;                                            \n" +
	"       fragFinal += 0.5 * diffuseIntencityCubic * reflection.xyz;                    \n" +
	"       fragFinal += 0.5 * diffuseIntencityCubic * waterColor.xyz;                    \n" +
	"       fragFinal += 0.4 * specular.xyz;                                              \n" +
	"       fragColor = vec4(fragFinal, 0.92);                                             \n" + 
	"   }   ";}
	
	/**
	 * shade_cubic passes values outside (0,1) through unchanged and smooths the rest; for example
	 * 0.25 becomes about 0.156 and 0.5 stays 0.5. The diffuse helper returns 0 when either dot
	 * product is negative. With rough 0, as main calls it, A is 1 and B is 0, so it reduces to nl,
	 * the plain Lambert term. Both angles come from acos of nonnegative values and are at most
	 * π/2, so scaling b by 0.95 keeps tan(b) finite.
	 */
	private String fragmentFunctions(){return
			"   void shade_inp(vec3 vn, vec3 lv, out float inp){    \n" +
			"       inp = dot(vn, lv);                              \n" +
			"   }  \n" +
			 "    void shade_cubic(float is, out float outis){        \n" +
			 "       if(is > 0.0 && is < 1.0)                        \n" +
			 "           outis = smoothstep(0.0, 1.0, is);           \n" +
			 "       else outis= is;                                 \n" +
			 "   }                                                   \n" +

				"   void shade_diffuse_oren_nayer(float nl, vec3 n, vec3 l, vec3 v, float rough, out float is){    \n" +
				"       vec3 h = normalize(v + l);              \n" +
				"       float nh = max(dot(n, h), 0.0);         \n" +
				"       float nv = max(dot(n, v), 0.0);         \n" +

				"       float realnl = dot(n, l);               \n" +
				"       if(realnl < 0.0) {                      \n" +
				"            is = 0.0;                          \n" +
				"       }                                       \n" +
				"        else if(nl < 0.0) {                    \n" +
				"            is = 0.0;                          \n" +
				"       }                                       \n" +
				"        else {            float vh = max(dot(v, h), 0.0);        \n" +
				"            float Lit_A = acos(realnl);            \n"+
				"            float View_A = acos(nv);               \n"+

				"           vec3 Lit_B = normalize(l - realnl*n);   \n"+
				"           vec3 View_B = normalize(v - nv*n);      \n"+

				"          float t = max(dot(Lit_B, View_B), 0.0);  \n"+
				"          float a, b;                              \n"+

				"          if(Lit_A > View_A) {                     \n"+
				"                a = Lit_A;                         \n"+
				"                b = View_A;                        \n"+
				"           }                                       \n"+
				"            else {                                 \n"+
				"                a = View_A;                        \n"+
				"                b = Lit_A;                         \n"+
				"           }                                       \n"+

				"           float A = 1.0 - (0.5*((rough*rough)/((rough*rough) + 0.33)));   \n"+
				"           float B = 0.45*((rough*rough)/((rough*rough) + 0.09));          \n"+
				"          b *= 0.95;                                                       \n"+
				"            is = nl*(A + (B * t * sin(a) * tan(b)));                       \n"+
				"       }                                                                   \n" +
				"   }  \n";}
	
	
    private void compile(String VertexShader, String FragmentShader){
    	int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER,   VertexShader);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, FragmentShader);
        Shader = GLES30.glCreateProgram();             
        GLES30.glAttachShader(Shader, vertexShader);
        GLES30.glAttachShader(Shader, fragmentShader); 
        GLES30.glLinkProgram(Shader);
        // GL only flags attached shaders for deletion, so they stay alive while the program holds
        // them.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        
        // Lookups happen before the link check, so a name the compiler drops, or any name after a
        // failed link, gives -1.
        mProjection = GLES30.glGetUniformLocation(Shader, "mProjection");
    	mView = GLES30.glGetUniformLocation(Shader, "mView");
    	mPosition = GLES30.glGetUniformLocation(Shader, "mPosition");
    	// This field reads the vertex shader's camPosition uniform.
    	mCameraPosition = GLES30.glGetUniformLocation(Shader, "camPosition");
    	mSunPosition = GLES30.glGetUniformLocation(Shader, "sunPosition");
    	textureNoise = GLES30.glGetUniformLocation(Shader, "textureNoise");
    	textureNormal= GLES30.glGetUniformLocation(Shader, "textureNormal");
    	textureSkybox = GLES30.glGetUniformLocation(Shader, "textureSkybox");
    	timerAnimation = GLES30.glGetUniformLocation(Shader, "timer");
    	vCameraP  = GLES30.glGetUniformLocation(Shader, "vCameraP");
        checkShaderError();
    }
    
    /**
     * Compile status is not read here, so a compile error shows up as the link failure that
     * checkShaderError reports.
     */
    private int loadShader(int type, String shaderCode){
        int mshader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(mshader, shaderCode);
        GLES30.glCompileShader(mshader);
        return mshader;
    }
    
    public void setShader(){
    	 // Call this with the context current before water3D.renderModel, whose glUniform calls
    	 // target the current program.
    	 GLES30.glUseProgram(Shader);
    }
    
    public void checkShaderError(){
        final int[] Status = new int[1];
        GLES30.glGetProgramiv(Shader, GLES30.GL_LINK_STATUS, Status, 0);
        // On failure it prints the link log and the pending GL error, then deletes the program, so
        // Shader becomes 0 and setShader would bind no program.
        if (Status[0] != GLES30.GL_TRUE){
            System.out.println("**************** Object Shader Failed ********************");
            System.out.println(GLES30.glGetProgramInfoLog(Shader));
            System.out.println(GLES30.glGetError());
            destroy();
            System.out.println("**********************************************************");
        }
    }
    
    public int getShader(){
        return Shader;
    }
    
    public void destroy(){
    	GLES30.glDeleteProgram(Shader);
    	// Zeroing the handle makes a second destroy delete program 0, which GL ignores.
    	Shader = 0;
    }

	public waterShader(){
        compile(vertexShaderCode(),fragmentShaderCode());
	}
}
