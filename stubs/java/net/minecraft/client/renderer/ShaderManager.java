// Stand-in for Minecraft's ShaderManager: loads a post chain from assets/<namespace>/post_effect/<path>.json on
// the class path, once; null when the file or one of its own fragment shaders is missing. Each pass's uniform
// blocks become uniform-only buffers filled with the file's float values.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class ShaderManager {
    private final Map<Identifier, PostChain> chains = new HashMap<>();

    /**
     * A null from load is not stored by computeIfAbsent, so a missing chain is looked up again on
     * every call.
     */
    public PostChain getPostChain(Identifier id, Set<Identifier> externalTargets) {
        return chains.computeIfAbsent(id, ShaderManager::load);
    }

    /**
     * Reads the JSON from the class path and compiles no shader, where the game compiles each
     * pass; only each uniform block's float values are kept.
     */
    private static PostChain load(Identifier id) {
        ClassLoader resources = ShaderManager.class.getClassLoader();
        try (InputStream in = resources.getResourceAsStream("assets/" + id.namespace() + "/post_effect/" + id.path() + ".json")) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<PostPass> passes = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("passes")) {
                JsonObject pass = element.getAsJsonObject();
                Identifier shader = Identifier.parse(pass.get("fragment_shader").getAsString());
                if (shader.namespace().equals(id.namespace())
                        && resources.getResource("assets/" + shader.namespace() + "/shaders/" + shader.path() + ".fsh") == null) {
                    return null;
                }
                Map<String, GpuBuffer> uniforms = new HashMap<>();
                JsonObject blocks = pass.has("uniforms") ? pass.getAsJsonObject("uniforms") : new JsonObject();
                for (Map.Entry<String, JsonElement> block : blocks.entrySet()) {
                    JsonArray values = block.getValue().getAsJsonArray();
                    GpuBuffer buffer = RenderSystem.getDevice().createBuffer(block::getKey, GpuBuffer.USAGE_UNIFORM, values.size() * 4);
                    for (int i = 0; i < values.size(); i++) buffer.contents().putFloat(i * 4, values.get(i).getAsJsonObject().get("value").getAsFloat());
                    uniforms.put(block.getKey(), buffer);
                }
                passes.add(new PostPass(uniforms));
            }
            return new PostChain(passes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
