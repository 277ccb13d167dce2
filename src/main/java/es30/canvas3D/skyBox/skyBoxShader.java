/*
 * Builds a GLSL ES 3.00 program that samples a cube map in the direction of each sky vertex, with
 * a scale factor written into the vertex source as a literal. The constructor compiles and links
 * both stages. It then records the projection, view and sampler locations that
 * skyBox3D.renderModel reads, and checks the link. A failed link deletes the program and leaves
 * Shader at 0.
 */
package es30.canvas3D.skyBox;

import android.opengl.GLES30;

public class skyBoxShader {

    private int Shader;
    public int mProjection;
    public int mView;
    public int textureCube;

    /**
     * Each scale value produces its own program, because the value is baked into the source text
     * rather than passed as a uniform.
     */
    public skyBoxShader(float scale){

        compile(vertexShaderCode(scale), fragmentShaderCode());

    }

    /**
     * vNormal is taken from the unscaled position, so scale enlarges the box without changing
     * which texel each vertex looks up. For example, a scale of 50.0f concatenates as "50.0" and
     * turns vertex (1, 0, 0) into (50, 0, 0), while the lookup direction stays (1, 0, 0).
     */
    private String vertexShaderCode(float scale){

        String vShader = "   #version 300 es                                                     \n" +
                "   layout(location = 0) in vec3 Position;                               \n" +
                "   uniform mat4 mProjection;                                            \n" +
                "   uniform mat4 mView;                                                  \n" +
                "   out vec3 vNormal;                                                    \n" +
                "   void main(void){                                                      \n" +
                "       vNormal =  normalize(Position);                                   \n" +
                "       vec3 Scaled = Position * vec3("+scale+");                  \n" +
                "       gl_Position = mProjection * mView * vec4(Scaled, 1.0);            \n" +
                "   }";

            return vShader;
    }

    /**
     * The interpolated vNormal is not renormalized; cube-map sampling uses only the direction of
     * the vector, so its length does not matter.
     */
    private String fragmentShaderCode(){

        String fShader = "   #version 300 es                                             \n" +
                "   precision mediump float;                                    \n" +
                "   uniform  mediump samplerCube textureCube;                   \n" +
                "   in vec3 vNormal;                                            \n" +
                "    out vec4 fragColor;                                        \n" +
                "   void main(void){                                            \n" +
                "       fragColor = texture(textureCube, vNormal);              \n" +
                "   }";

        return fShader;
    }

    private void compile(String VertexShader, String FragmentShader) {

        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, VertexShader);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, FragmentShader);

        Shader = GLES30.glCreateProgram();
        GLES30.glAttachShader(Shader, vertexShader);
        GLES30.glAttachShader(Shader, fragmentShader);
        GLES30.glLinkProgram(Shader);
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        /**Uniform locations*/
        mProjection = GLES30.glGetUniformLocation(Shader, "mProjection");
        mView = GLES30.glGetUniformLocation(Shader, "mView");
        textureCube = GLES30.glGetUniformLocation(Shader, "textureCube");

        checkShaderError();

    }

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
     * The link check works as in objectShader: on failure it prints the info log and the error
     * code, deletes the program and zeroes Shader.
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

    public void destroy(){
        GLES30.glDeleteProgram(Shader);
        Shader = 0;
    }

}
