/*
 * Builds one GLSL ES 3.00 program that draws a textured mesh lit by a single point light, and
 * records its uniform locations so a renderer can feed them. The constructor assembles the vertex
 * and fragment source and hands it to compile. compile links the program, queries each uniform
 * location and then checks the link status. If the link fails, the program is deleted and Shader
 * becomes 0. Callers make the program current with setShader before setting uniforms, and release
 * it with destroy.
 */
package es30.canvas3D.object3D;

import android.opengl.GLES30;

public class objectShader {

    /**
     * Program handle from glCreateProgram; it is 0 after destroy or after a failed link.
     */
    public int Shader;
    /**
     * Uniform locations are filled in by compile after linking. glGetUniformLocation gives -1 for
     * a name the linked program does not keep active, and GL ignores uniform calls made with
     * location -1.
     */
    public int mProjection;
    public int mView;
    public int mSunPosition;

    public int textureBase;

    public int mPosition;

    public int vCameraV;
    public int vCameraP;

    public objectShader(){

        compile(vertexShaderCode(), fragmentShaderCode());

    }

    /**
     * The position attribute is declared vec4 but fed 3 floats, so GL supplies w = 1 and mPosition
     * moves it as a point. The normal is widened with w = 0, so only the rotation and scale part
     * of mPosition applies to it. vPosition is the world-space point the fragment stage uses for
     * the light and view directions.
     */
    private String vertexShaderCode(){

        String vShader =
                "   #version 300 es                                                     \n" +
                        "   layout(location = 0) in vec4 Position;                               \n" +
                        "   layout(location = 1) in vec3 Normal;                                \n" +
                        "   out vec3 vNormal;                                                   \n" +
                        "   layout(location = 2) in vec2 textureCoord;                           \n" +
                        "   uniform mat4 mProjection;                                            \n" +
                        "   uniform mat4 mView;                                                  \n" +
                        "   uniform mat4 mPosition;                                              \n" +
                        "   out vec3 vPosition;                                                 \n" +
                        "   out vec2 vTextureCoord;                                              \n" +
                        "   void main(void){  "+
                        "       gl_Position = mProjection * mView * mPosition * Position;       \n"+
                        "       vNormal = vec3( mPosition * vec4( Normal, 0.0 ) );              \n"+
                        "       vTextureCoord = textureCoord;                                   \n"+
                        "       vPosition = vec3( mPosition * Position );                       \n"+
                        "   }";
        return vShader;
    }

    /**
     * Declarations come first, then the helper functions, then main, because GLSL requires a
     * function to be declared before it is called.
     */
    private String fragmentShaderCode(){

        String fShader =
            "   #version 300 es                                             \n" +
            "   precision mediump float;                                    \n" +
            "   uniform  mediump sampler2D textureBase;                     \n" +
            "   in vec2 vTextureCoord;                                      \n" +
            "   in vec3 vNormal;                                           \n" +
            "   uniform vec3 sunPosition;                                        \n" +
            "   in vec3 vPosition;                                        \n" +
            "   uniform vec3 vCameraP;                                         \n" +
            "   uniform vec3 vCameraV;                                         \n" +
            "   out vec4 fragColor;                                         \n";

        fShader += fragmentFunctions();

        // The output is ambient 0.4 times the texture colour, plus the shaped diffuse term times
        // 0.7 times the texture colour, plus a 0.6 grey half-vector highlight with exponent 60.
        // The highlight is added only where the diffuse term is non-zero; e.g. a normal-half
        // cosine of 0.9 gives 0.9^60 ≈ 0.0018. As a traced example, a texture value of 0.5 with
        // diffuse 1 gives 0.2 + 0.35 = 0.55 before the highlight, and alpha is forced to 1.
        fShader += "   void main(void){                                            \n"+
        "       vec4 ambientColor = vec4(0.4, 0.4, 0.4, 1.0);                               \n"+
        "       vec4 diffuseColor = vec4(0.7, 0.7, 0.7, 1.0);           \n" +
        "       vec4 specularColor = vec4(0.6, 0.6, 0.6, 1.0);          \n" +
        "       vec3 lightVec = normalize( sunPosition - vPosition.xyz );   \n"+
        "       vec4 Base = texture(textureBase, vTextureCoord);            \n"+
        "       float Lambert = 0.0;                                            \n" +
        "       shade_inp(vNormal, lightVec, Lambert);                          \n" +
        "       float diffuseIntencity = 0.0;                                   \n" +
        "       shade_diffuse_oren_nayer(Lambert, vNormal, lightVec, normalize(vCameraP - vPosition), 0.1, diffuseIntencity); \n"+
        "       float diffuseIntencityCubic = 0.0;                                      \n" +
        "       shade_cubic(diffuseIntencity, diffuseIntencityCubic);                   \n" +
        "       diffuseIntencityCubic = clamp(diffuseIntencityCubic, 0.0, 1.0);         \n" +
        "       vec4 specular = vec4(0.0);\n"+
        "       if(diffuseIntencityCubic != 0.0){                                       \n" +
        "           vec3 cameraVector = normalize(vCameraP - vPosition);                \n" +
        "           vec3 halfVector = normalize(lightVec + cameraVector);               \n" +
        "           float nxHalf = max(0.0,dot(normalize(vNormal), halfVector));                    \n" +
        "           float specularPower = pow(nxHalf, 60.0);                            \n"+
        "           specular = specularPower * specularColor;                               \n" +
        "       } \n"+
        "       vec3 fC = ambientColor.xyz * Base.rgb + diffuseIntencityCubic * diffuseColor.xyz * Base.rgb + specular.xyz ; \n"+
        "       fragColor = vec4(fC, 1.0); \n"+
        "   }";

        return fShader;
    }

    /**
     * shade_inp returns the raw dot product of the normal and the light vector. shade_cubic runs
     * values strictly inside (0, 1) through smoothstep, so 0.25 becomes 0.15625 and 0.5 stays 0.5.
     * It leaves values outside that range unchanged, and main then clamps them.
     */
    private String fragmentFunctions(){
        // shade_diffuse_oren_nayer returns 0 when the light is behind the surface. Otherwise it
        // scales nl by A + B*t*sin(a)*tan(b), where a and b are the larger and smaller of the
        // light and view angles, both in [0, π/2]. With the roughness 0.1 passed from main, A = 1
        // - 0.5*(0.01/0.34) ≈ 0.985 and B = 0.45*(0.01/0.10) = 0.045, so the result stays close to
        // plain Lambert. Scaling b by 0.95 keeps it at most 0.475π, so tan(b) stays finite.
        String fShader =
                "   void shade_inp(vec3 vn, vec3 lv, out float inp){    \n" +
                "       inp = dot(vn, lv);                              \n" +
                "   }  \n"+
                "    void shade_cubic(float is, out float outis){        \n" +
                "       if(is > 0.0 && is < 1.0)                        \n" +
                "           outis = smoothstep(0.0, 1.0, is);           \n" +
                "       else outis= is;                                 \n" +
                "   }                                                   \n"+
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
                "        else {" +
                "            float vh = max(dot(v, h), 0.0);        \n" +
                "           float Lit_A = acos(realnl);             \n" +
                "            float View_A = acos(nv);               \n" +
                "           vec3 Lit_B = normalize(l - realnl*n);   \n" +
                "            vec3 View_B = normalize(v - nv*n);     \n" +
                "          float t = max(dot(Lit_B, View_B), 0.0);  \n" +
                "           float a, b;                             \n" +
                "          if(Lit_A > View_A) {                     \n" +
                "                a = Lit_A;                         \n" +
                "                b = View_A;                        \n" +
                "           }                                       \n" +
                "            else {                                 \n" +
                "                a = View_A;                        \n" +
                "                b = Lit_A;                         \n" +
                "           }                                       \n" +
                "           float A = 1.0 - (0.5*((rough*rough)/((rough*rough) + 0.33)));   \n" +
                "            float B = 0.45*((rough*rough)/((rough*rough) + 0.09));         \n" +
                "          b *= 0.95;                                                       \n" +
                "            is = nl*(A + (B * t * sin(a) * tan(b)));                       \n" +
                "       }                                                                   \n" +
                "   }  \n";

        return fShader;
    }

    /**
     * Locations are queried after glLinkProgram because they are only assigned at link time.
     * checkShaderError runs last, so after a failed link these fields hold values from a program
     * that has been deleted.
     */
    private void compile(String VertexShader, String FragmentShader) {

        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, VertexShader);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, FragmentShader);

        Shader = GLES30.glCreateProgram();
        GLES30.glAttachShader(Shader, vertexShader);
        GLES30.glAttachShader(Shader, fragmentShader);
        GLES30.glLinkProgram(Shader);
        // Flagged for deletion, the stages go with the program when it is deleted.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        /**Uniform locations*/
        mProjection = GLES30.glGetUniformLocation(Shader, "mProjection");
        mView = GLES30.glGetUniformLocation(Shader, "mView");
        textureBase = GLES30.glGetUniformLocation(Shader, "textureBase");
        mPosition = GLES30.glGetUniformLocation(Shader, "mPosition");
        mSunPosition = GLES30.glGetUniformLocation(Shader, "sunPosition");
        vCameraV = GLES30.glGetUniformLocation(Shader, "vCameraV");
        vCameraP = GLES30.glGetUniformLocation(Shader, "vCameraP");

        checkShaderError();

    }

    /**
     * Compile status is not queried here; a stage that fails to compile makes glLinkProgram fail,
     * and checkShaderError then reports that failure with the program info log.
     */
    private int loadShader(int type, String shaderCode){

        int mshader = GLES30.glCreateShader(type);

        GLES30.glShaderSource(mshader, shaderCode);
        GLES30.glCompileShader(mshader);

        return mshader;
    }

    public void setShader(){
        GLES30.glUseProgram(Shader);
    }

    /**
     * Reads GL_LINK_STATUS. On failure it prints the program log and the current glGetError code,
     * then calls destroy, so Shader reads 0 and a later setShader binds no program.
     */
    public void checkShaderError(){
        int[] Status = new int[1];
        GLES30.glGetProgramiv(Shader, GLES30.GL_LINK_STATUS, Status, 0);
        if(Status[0] != GLES30.GL_TRUE){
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

    /**
     * Deletes the program and zeroes the handle, so a second call passes 0, which glDeleteProgram
     * ignores.
     */
    public void destroy(){
        GLES30.glDeleteProgram(Shader);
        Shader = 0;
    }

}
