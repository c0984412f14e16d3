#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Inverts the colour.
void main() {
    vec4 color = texture(InSampler, texCoord);
    fragColor = vec4(1.0 - color.rgb, 1.0);
}
