#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

layout(std140) uniform WarpConfig {
    float Amount;
    float Progress;
    float Aspect;
    float Pad;
};

// Pushes the texture coordinates out from the centre by Amount, round on screen whatever its aspect.
void main() {
    vec2 offset = (texCoord - 0.5) * vec2(Aspect, 1.0);
    float radius = length(offset);
    vec2 push = radius > 0.0 ? offset / radius * Amount * 0.04 : vec2(0.0);
    fragColor = texture(InSampler, texCoord + push / vec2(Aspect, 1.0));
}
