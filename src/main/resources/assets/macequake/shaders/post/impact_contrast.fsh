#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Raises the contrast round mid grey.
void main() {
    vec4 color = texture(InSampler, texCoord);
    fragColor = vec4(clamp((color.rgb - 0.5) * 1.8 + 0.5, 0.0, 1.0), 1.0);
}
