#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Copies the effect back onto the main target.
void main() {
    fragColor = texture(InSampler, texCoord);
}
